package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub backend, points the app at it, and waits for Volley's answers. */
public final class Backend {

    private Backend() {
    }

    public static StubServer start() throws java.io.IOException {
        StubServer server = StubServer.start();
        System.setProperty("api.url", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds (Volley delivers on it), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the server");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
