/*
 * Runs the app as a JUnit test. It starts the stub backend, builds the launcher, waits for the
 * activity it starts, and builds that one from the same intent. It then prints the screen's class
 * name, its title, and the text of each shown TextView in tree order. The title is the toolbar's
 * when the layout has R.id.toolbar, else the activity's. The server is stopped in finally, even
 * when a step fails.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (see README): the launcher activity under Robolectric against the stub
 * backend; prints the screen it reaches, its title and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = Backend.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric does not launch started activities, so the target is built from the
            // intent's class name, and the intent is passed so its extras reach the screen.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // The condition is true at once, so waitFor skips its loop and only idles the main
            // looper once, delivering what the new screen posted.
            Backend.waitFor(() -> true);
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            System.out.println("Title: " + (toolbar != null ? toolbar.getTitle() : screen.getTitle()));
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth first; a view that is not shown is skipped with its whole subtree, and empty texts are
     * not printed.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
