package testsupport;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A test's stub backend, with the seeded merchant signed in; stopped after the test. */
public class SignedIn extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = Backend.start();
        Backend.signIn(RuntimeEnvironment.getApplication(), "cafe@carlo.example", "Password1");
    }

    @Override
    protected void after() {
        // JUnit calls after() even when the test fails, so no server outlives its test.
        server.stop();
    }
}
