package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.caltavan.network.RequestQueueManager;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.api.BaseApi;
import app.api.BusinessApi;
import app.cashback.model.Promotion;
import stubserver.StubServer;

/** Starts the stub backend, points the app at it, and waits for Volley's answers. */
public final class Backend {

    private Backend() {
    }

    /** Also creates the app's content providers, as the platform does when the app starts. */
    public static StubServer start() throws java.io.IOException {
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.velrelin.carlobusiness.com.squareup.picasso");
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.velrelin.carlobusiness.FacebookInitProvider");
        // Each test starts online; a request left over from an earlier test may have marked it offline.
        com.velrelin.carlobusiness.masters.BaseActivity.connected = true;
        StubServer server = StubServer.start();
        // Requests read this property, so a test can point them elsewhere mid-test.
        System.setProperty("api.url", server.url());
        return server;
    }

    /** Signs in through the API and stores the session as SignInFragment does, in Monaco. */
    public static void signIn(Context context, String email, String password) {
        AccountUtils utils = AccountUtils.getInstance(context);
        utils.setCountryCode("mc");
        AtomicReference<Promotion> session = new AtomicReference<>();
        BusinessApi.create(new BaseApi(context, (type, message) -> {
            // Any error callback during sign-in fails the test at once.
            throw new AssertionError(message);
        })).login(email, password, utils.getDeviceToken(), (user, message) -> session.set(user));
        waitFor(() -> session.get() != null);
        utils.setAccount(session.get());
        utils.setShop(session.get().getShop());
    }

    /** What a pull gesture ends in: the layout's refresh listener is called. */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The private field is read by reflection because the layout offers no public way to fire
        // its listener; a rename in the library breaks this.
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is shown before the listener runs, as after a real pull.
        layout.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Takes the steps while the server holds its answers back, then waits until every request sent
     * meanwhile is answered or cancelled: what a slow network shows a user who acts in between.
     */
    public static void whileServerWaits(StubServer server, Runnable steps) {
        AtomicInteger open = new AtomicInteger();
        RequestQueue queue = RequestQueueManager.getInstance(RuntimeEnvironment.getApplication()).getQueue();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            // FINISHED also fires for cancelled requests, so the count returns to 0 either way.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet();
        };
        queue.addRequestEventListener(listener);
        // Holding the server's monitor is what holds its answers back. The wait comes after the
        // block, because inside it no answer could be sent.
        synchronized (server) {
            steps.run();
        }
        waitFor(() -> open.get() == 0);
        // The listener is removed so that later requests do not change a count nobody reads.
        queue.removeRequestEventListener(listener);
    }

    /** Takes the steps while the server refuses every request as from an outdated app, until the screen says so. */
    public static void whileServerRefuses(StubServer server, Runnable steps) {
        // put returns the previous value, and that value is put back afterwards.
        Object version = server.store().put("min_version", "99.0");
        steps.run();
        waitFor(() -> server.store().get("update_message").equals(ShadowToast.getTextOfLatestToast()));
        server.store().put("min_version", version);
    }

    /** Runs the main looper until the condition holds (Volley delivers on it), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is on the wall clock; the looper's clock does not move here.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the server");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives Volley's network threads time to answer.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs anything posted once the condition held, such as the UI updates that
        // follow an answer.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
