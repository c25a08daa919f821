/*
 * Runs the app's API classes over HTTP against a local server, which Backend.start opens before
 * each test and stop closes after it. One BaseApi error handler records the last error type and
 * message, and each success callback writes into its own AtomicReference. The tests check these
 * after Backend.waitFor with the condition they need. signIn logs in and stores the returned
 * session in AccountUtils, which the authenticated calls depend on. Every test first sets the
 * country code to "mc".
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caltavan.network.ErrorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.cashback.model.Promotion;
import app.cashback.model.Shop;
import app.cashback.model.Transaction;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import stubserver.StubServer;
import testsupport.Backend;

/** The app's API classes against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * AtomicReference is used because the callbacks can run on a different thread from the test
     * body.
     */
    private final AtomicReference<ErrorType> errorType = new AtomicReference<>();
    private final AtomicReference<String> errorMessage = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = Backend.start();
        AccountUtils.getInstance(context).setCountryCode("mc");
    }

    @After
    public void stop() {
        server.stop();
    }

    private BaseApi api() {
        return new BaseApi(context, (type, message) -> {
            errorMessage.set(message);
            errorType.set(type);
        });
    }

    private void signIn() {
        AtomicReference<Promotion> session = new AtomicReference<>();
        BusinessApi.create(api()).login("cafe@carlo.example", "Password1", "device-1", (s, m) -> session.set(s));
        Backend.waitFor(() -> session.get() != null);
        // Storing the session is what gives later requests their token. Without it, getShopById
        // fails as in callWithoutATokenIsAnAuthenticationError.
        AccountUtils.getInstance(context).setAccount(session.get());
    }

    @Test
    public void loginThenAnAuthenticatedCall() {
        signIn();
        AtomicReference<Shop> shop = new AtomicReference<>();
        BusinessApi.create(api()).getShopById((s, m) -> shop.set(s));
        Backend.waitFor(() -> shop.get() != null);
        assertEquals("Cafe Bleu", shop.get().getBusinessName());
        assertEquals("CAFE2024", shop.get().getReferralCode());
    }

    @Test
    public void wrongPasswordReachesTheErrorCallbackAsServerError() {
        BusinessApi.create(api()).login("cafe@carlo.example", "nope", "device-1", (s, m) -> { });
        // A refused login never calls the success callback. It reaches the BaseApi error handler
        // as ServerError, carrying the server's message.
        Backend.waitFor(() -> errorType.get() != null);
        assertEquals(ErrorType.ServerError, errorType.get());
        assertEquals("Wrong email or password", errorMessage.get());
    }

    @Test
    public void callWithoutATokenIsAnAuthenticationError() {
        BusinessApi.create(api()).getShopById((s, m) -> { });
        Backend.waitFor(() -> errorType.get() != null);
        assertEquals(ErrorType.AuthenticationError, errorType.get());
    }

    @Test
    public void anOldAppVersionIsAnUpdateError() {
        // With the server's min_version set to "9.0", even a correct login comes back as
        // UpdateError, with a message mentioning update.
        server.store().put("min_version", "9.0");
        BusinessApi.create(api()).login("cafe@carlo.example", "Password1", "device-1", (s, m) -> { });
        Backend.waitFor(() -> errorType.get() != null);
        assertEquals(ErrorType.UpdateError, errorType.get());
        assertTrue(errorMessage.get().contains("update"));
    }

    @Test
    public void getParametersReachTheServer() {
        signIn();
        AtomicReference<ArrayList<Transaction>> page = new AtomicReference<>();
        // Month "10" and year "2026" go out as query parameters. All three returned rows have
        // dates ending in /10/2026, which shows the parameters reached the server.
        SalesApi.create(api()).getMerchantTransactions("10", "2026", null, 1, null, (list, m) -> page.set(list));
        Backend.waitFor(() -> page.get() != null);
        assertEquals(3, page.get().size());
        for (Transaction t : page.get()) assertTrue(t.getFormattedDate().endsWith("/10/2026"));
    }
}
