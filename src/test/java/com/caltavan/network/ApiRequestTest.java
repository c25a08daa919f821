/*
 * Tests ApiRequest by calling its Volley hooks directly, with no network. envelope hands a parsed
 * JSON body to deliverResponse. httpError builds a VolleyError from a status and body, then runs
 * it through parseNetworkError and deliverError. Every request carries a TextParser, a success
 * callback that stores the data, and an error callback that stores the type and message.
 */
package com.caltavan.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.data.parser.TextParser;

/**
 * Drives ApiRequest as Volley's dispatcher does: parseNetworkError then deliverError for failures,
 * deliverResponse for a 2xx body.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ErrorType errorType;
    private String errorMessage;
    private String data;

    private ApiRequest<String> request(HttpMethod method) {
        // The URL already has a query, ?format=json, and that decides how GET parameters are
        // joined onto it.
        return new ApiRequest<>(context, "http://127.0.0.1/api/business/x?format=json", method, new TextParser(),
                (result, message) -> data = result, (type, message) -> {
                    errorType = type;
                    errorMessage = message;
                });
    }

    private void envelope(String json) throws Exception {
        errorType = null;
        data = null;
        // A new request is built for each envelope. errorMessage is not reset here, so each
        // assertion on it follows a case that sets it.
        request(HttpMethod.Get).deliverResponse(new JSONObject(json));
    }

    private void httpError(int status, String body) {
        errorType = null;
        ApiRequest<String> request = request(HttpMethod.Get);
        VolleyError error = new VolleyError(new NetworkResponse(status, body.getBytes(), false, 0, Collections.emptyList()));
        request.deliverError(request.parseNetworkError(error));
    }

    @Test
    public void envelopesMapToDataOrErrorTypes() throws Exception {
        // With status true and data present, the data goes to the success callback, and an object
        // in data is handed over as its JSON text.
        envelope("{\"status\":true,\"message\":\"ok\",\"data\":\"hello\"}");
        assertEquals("hello", data);
        envelope("{\"status\":true,\"message\":\"ok\",\"data\":{\"a\":1}}");
        assertEquals("{\"a\":1}", data);
        // status true without data gives NoData. With status false, error_code 401 maps to
        // AuthenticationError, 400 to UpdateError, and no code to ServerError, and each keeps the
        // server's message.
        envelope("{\"status\":true,\"message\":\"ok\"}");
        assertEquals(ErrorType.NoData, errorType);
        envelope("{\"status\":false,\"message\":\"expired\",\"error_code\":401}");
        assertEquals(ErrorType.AuthenticationError, errorType);
        assertEquals("expired", errorMessage);
        envelope("{\"status\":false,\"message\":\"update\",\"error_code\":400}");
        assertEquals(ErrorType.UpdateError, errorType);
        envelope("{\"status\":false,\"message\":\"Wrong password\"}");
        assertEquals(ErrorType.ServerError, errorType);
        assertEquals("Wrong password", errorMessage);
        // A success envelope without a message gives ParsingError, and the success callback is not
        // called, so data stays null.
        envelope("{\"status\":true,\"data\":\"x\"}");
        assertEquals(ErrorType.ParsingError, errorType);
        assertNull(data);
    }

    @Test
    public void httpErrorsMapToErrorTypes() {
        // For 401 the body is ignored and the app's own authentication string is reported. For
        // other statuses the JSON body's message is used, with 400 giving UpdateError and 500
        // giving ServerError.
        httpError(401, "anything");
        assertEquals(ErrorType.AuthenticationError, errorType);
        assertEquals(context.getString(com.velrelin.carlobusiness.R.string.error_authentication), errorMessage);
        httpError(400, "{\"status\":false,\"message\":\"Please update the app\"}");
        assertEquals(ErrorType.UpdateError, errorType);
        assertEquals("Please update the app", errorMessage);
        httpError(500, "{\"status\":false,\"message\":\"Shop closed\"}");
        assertEquals(ErrorType.ServerError, errorType);
        assertEquals("Shop closed", errorMessage);
        // A body that is not JSON gives ParsingError together with the app's generic server error
        // string.
        httpError(500, "<html>oops</html>");
        assertEquals(ErrorType.ParsingError, errorType);
        assertEquals(context.getString(com.velrelin.carlobusiness.R.string.error_server), errorMessage);
    }

    @Test
    public void getParametersFollowTheFormatQuery() {
        ApiRequest<String> get = request(HttpMethod.Get);
        // GET parameters are appended after the existing format query with &, in the order they
        // were added.
        get.addParam("month", "5");
        get.addParam("year", "2026");
        assertEquals("http://127.0.0.1/api/business/x?format=json&month=5&year=2026", get.getUrl());
        ApiRequest<String> post = request(HttpMethod.Post);
        post.addParam("email", "a@x.example");
        // POST parameters stay off the URL and go into getParams, which Volley sends as the form
        // body.
        assertEquals("http://127.0.0.1/api/business/x?format=json", post.getUrl());
        assertEquals("a@x.example", post.getParams().get("email"));
    }
}
