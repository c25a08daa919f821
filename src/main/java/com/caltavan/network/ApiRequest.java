/*
 * Sends a Volley request and expects a JSON envelope holding "status", "message", "data" and
 * sometimes "error_code". Each outcome is turned into an ErrorType or a typed result and handed to
 * the callbacks. enqueue() hands the request to RequestQueueManager. On success,
 * parseNetworkResponse turns the bytes into a JSONObject and deliverResponse reads its status. On
 * failure, parseNetworkError rewrites the VolleyError and the listener built in the constructor
 * sorts it into a category. Parameters travel in the URL for GET and DELETE, and through getParams
 * otherwise.
 */
package com.caltavan.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caltavan.network.events.EventBus;
import com.caltavan.network.events.types.ConnectivityEvent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T> extends Request<JSONObject>
{
  /**
   * Starts as the constructor URL and grows with each addParam for GET and DELETE; getUrl returns
   * it, so Volley sends the extended URL.
   */
  private String url = "";
  
  /**
   * Every added pair, kept for every method and returned by getParams.
   */
  private Map<String, String> params;
  /**
   * Filled by setAuthToken and returned by getHeaders.
   */
  private Map<String, String> headers;
  ErrorCallback errorCallback;
  private ResponseParser<T> parser;
  private SuccessCallback<T, String> successCallback;
  private Context context;
  private long sentTime;
  
  public ApiRequest(final Context appContext, String url, HttpMethod method, ResponseParser<T> responseParser, SuccessCallback<T, String> successHandler, final ErrorCallback errorHandler)
  {
    // Maps HttpMethod to Volley's methods; anything else is a POST.
    super(method == HttpMethod.Get ? Method.GET : method == HttpMethod.Put ? Method.PUT : method == HttpMethod.Delete ? Method.DELETE : Method.POST, url, new Response.ErrorListener()
    {
      // Volley runs parseNetworkError before this, so a 401 arrives here as AuthFailureError and a
      // 400 with status false arrives as UpdateError.
      @Override
      public void onErrorResponse(VolleyError error)
      {
        // Subclasses are tested before parents: AuthFailureError and ServerError extend
        // NetworkError, so reordering would send them to the network branch. NoConnectionError
        // extends it too and takes the network branch, not the timeout one below.
        if ((error instanceof AuthFailureError)) {
          errorHandler.onError(ErrorType.AuthenticationError, appContext.getString(com.velrelin.carlobusiness.R.string.error_authentication));
        } else if ((error instanceof UpdateError)) {
          errorHandler.onError(ErrorType.UpdateError, error.getMessage());
        } else if ((error instanceof ServerError)) {
          errorHandler.onError(ErrorType.ServerError, appContext.getString(com.velrelin.carlobusiness.R.string.error_server));
        } else if ((error instanceof NetworkError)) {
          // The connectivity event is posted before the callback runs.
          EventBus.getInstance().post(ConnectivityEvent.create());
          // Network errors carry a null message, so onError must accept null.
          errorHandler.onError(ErrorType.NetworkError, null);
        } else if ((error instanceof ParseError)) {
          errorHandler.onError(ErrorType.ParsingError, appContext.getString(com.velrelin.carlobusiness.R.string.error_server));
        } else if (((error instanceof TimeoutError)) || ((error instanceof NoConnectionError))) {
          errorHandler.onError(ErrorType.TimeOutError, appContext.getString(com.velrelin.carlobusiness.R.string.error_timeout));
        } else {
          // A 500 whose body is {"status":false,"message":"Busy"} has become a plain VolleyError
          // in parseNetworkError, so it lands here with "Busy" instead of in the ServerError
          // branch.
          errorHandler.onError(ErrorType.ServerError, error.getMessage());
        }
      }
    });
    this.url = url;
    this.context = appContext;
    // Both maps start empty; addParam's first-parameter check depends on that.
    this.params = new HashMap<>();
    this.headers = new HashMap<>();
    this.successCallback = successHandler;
    this.errorCallback = errorHandler;
    this.parser = responseParser;
    // setShouldCache(false) is called again in enqueue().
    setShouldCache(false);
    
    // 40000 ms timeout; the policy's hasAttemptRemaining() returns false.
    setRetryPolicy(new NoRetryPolicy(40000, 1, 1.0F));
    // This is a static Volley flag, so building any ApiRequest turns off debug logging for the
    // whole process.
    VolleyLog.DEBUG = false;
  }
  
  @Override
  public String getUrl()
  {
    return this.url;
  }
  
  @Override
  protected VolleyError parseNetworkError(VolleyError volleyError)
  {
    // Errors without a response body, such as timeouts, pass through unchanged.
    if ((volleyError.networkResponse != null) && (volleyError.networkResponse.data != null)) {
      // Any 401 becomes AuthFailureError whatever its body says.
      if (volleyError.networkResponse.statusCode == 401) {
        volleyError = new AuthFailureError();
      } else {
        try
        {
          // The bytes are decoded with the platform default charset, not the response's charset.
          String resObj = new String(volleyError.networkResponse.data);
          
          JSONObject errObj = new JSONObject(resObj);
          // A missing "status" key throws and becomes ParseError; with status true the original
          // error is kept.
          if (!errObj.getBoolean("status"))
          {
            String errorMessage = errObj.getString("message");
            if (volleyError.networkResponse.statusCode == 400) {
              volleyError = new UpdateError(errorMessage);
            } else {
              volleyError = new VolleyError(errorMessage);
            }
          }
        }
        catch (JSONException e)
        {
          // A non-JSON body, for example an HTML error page, ends up reported as ParsingError with
          // the error_server text.
          volleyError = new ParseError();
        }
      }
    }
    return volleyError;
  }
  
  @Override
  protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
  {
    try
    {
      // The charset comes from the Content-Type header; Volley's HttpHeaderParser falls back to
      // ISO-8859-1 when none is given.
      String jsonString = new String(response.data, 
        HttpHeaderParser.parseCharset(response.headers));

      try
      {
        return Response.success(new JSONObject(jsonString), 
          HttpHeaderParser.parseCacheHeaders(response));
      }
      catch (JSONException e)
      {
        return Response.error(new ParseError(e));
      }
    }
    catch (UnsupportedEncodingException e)
    {
      return Response.error(new ParseError(e));
    }
  }
  
  /**
   * Stamps the send time, then queues the request under its current URL.
   */
  public void enqueue()
  {
    this.sentTime = System.currentTimeMillis();
    setShouldCache(false);
    // The URL is the tag: addRequest drops the cache entry kept under it.
    RequestQueueManager.getInstance(getContext()).addRequest(this, this.url);
  }
  
  /**
   * For GET and DELETE the pair is also appended to the URL without encoding; addParam("a","1")
   * then addParam("b","2") gives url?a=1&b=2, or url?format=json&a=1&b=2 when the URL already has
   * a query. Calling it twice with one key appends both.
   */
  public void addParam(String key, String value)
  {
    // This is read before the put, so only the very first pair can open the query with "?".
    boolean firstParam = this.params.isEmpty();
    this.params.put(key, value);
    // GET and DELETE carry their parameters in the URL
    if ((getMethod() == Method.GET) || (getMethod() == Method.DELETE))
    {
      if (firstParam && !this.url.contains("?")) {
        this.url += "?";
      } else {
        this.url += "&";
      }
      this.url += key + "=" + value;
    }
  }
  
  /**
   * Volley calls this with the parsed envelope; every path ends in exactly one callback.
   */
  @Override
  protected void deliverResponse(JSONObject response)
  {
    try
    {
      if (response.getBoolean("status"))
      {
        // A missing "data" key and a literal "0" both count as no data; an object or array value
        // is passed on as its JSON text.
        String strData = response.optString("data", "0");
        // A null parser also reports NoData, even when data is present.
        if ((strData.equals("0")) || (this.parser == null))
        {
          this.errorCallback.onError(ErrorType.NoData, "Empty data !");
        }
        else
        {
          T data = this.parser.parse(strData);
          // A missing "message" throws after parsing, so the success callback is skipped and
          // ParsingError is reported.
          String message = response.getString("message");
          this.successCallback.onSuccess(data, message);
        }
      }
      else
      {
        String error = response.getString("message");
        // A missing error_code reads as 0 and falls to ServerError.
        if (response.optInt("error_code", 0) == 401) {
          this.errorCallback.onError(ErrorType.AuthenticationError, error);
        } else if (response.optInt("error_code", 0) == 400) {
          this.errorCallback.onError(ErrorType.UpdateError, error);
        } else {
          this.errorCallback.onError(ErrorType.ServerError, error);
        }
      }
    }
    catch (JSONException e)
    {
      // This covers a missing status or message key and any JSONException thrown by the parser.
      this.errorCallback.onError(ErrorType.ParsingError, this.context.getString(com.velrelin.carlobusiness.R.string.error_server));
    }
  }
  
  public Context getContext()
  {
    return this.context;
  }
  
  /**
   * Adds an "Authorization: Bearer <token>" header; it must run before Volley sends the request,
   * since Volley reads getHeaders at send time.
   */
  public void setAuthToken(String authToken)
  {
    try
    {
      String token = "Bearer " + authToken;
      getHeaders().put("Authorization", token);
    }
    catch (Exception e) {}
  }
  
  @Override
  public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError
  {
    return this.headers == null ? super.getHeaders() : this.headers;
  }
  
  @Override
  public Map<String, String> getParams()
  {
    // Volley form-encodes these into the body for POST and PUT; GET and DELETE already carry them
    // in the URL.
    return this.params;
  }

}
