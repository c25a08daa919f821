/*
 * Tests the settings screen and the account screens it opens in Robolectric, starting the stub
 * server and signing in by hand around each test instead of through the SignedIn rule. start fixes
 * the default locale, starts the server, stores a device token and signs in; stop shuts the server
 * down and resets the locale. signsIn tries a real login through the API and reports whether the
 * server accepted it, which lets the email and password tests prove what the server stored. The
 * tests cover language changes, the notification switch, logout, email and password changes, and
 * the help and about links.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.AboutActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ChangeEmailActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ChangePasswordActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.SplashScreenActivity;
import com.velrelin.carlobusiness.views.Other.HelpActivity;
import com.velrelin.carlobusiness.views.Other.SettingsActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.api.BaseApi;
import app.api.BusinessApi;
import stubserver.StubServer;
import testsupport.Backend;

/** The settings screen and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Locale.setDefault is global to the JVM and the language test changes the app's language,
        // so each test begins from English.
        Locale.setDefault(Locale.ENGLISH);
        server = Backend.start();
        // Stored before sign-in so the language and logout tests can check that this token reaches
        // the server and is kept locally.
        AccountUtils.getInstance(app).setDeviceToken("device-7");
        Backend.signIn(app, "cafe@carlo.example", "Password1");
    }

    @After
    public void stop() {
        server.stop();
        // Reset again after the test so that a changed default locale does not carry over to later
        // tests.
        Locale.setDefault(Locale.ENGLISH);
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * The error callback records refused and the success callback records ok; the wait ends on
     * whichever comes first, and only ok counts as signed in.
     */
    private boolean signsIn(String email, String password) {
        java.util.concurrent.atomic.AtomicReference<String> outcome = new java.util.concurrent.atomic.AtomicReference<>();
        BusinessApi.create(new BaseApi(app, (t, m) -> outcome.set("refused")))
                .login(email, password, "x", (u, m) -> outcome.set("ok"));
        Backend.waitFor(() -> outcome.get() != null);
        return "ok".equals(outcome.get());
    }

    @Test
    public void changingTheLanguageReachesTheServerAndRestartsTheApp() {
        SettingsActivity screen = settings();
        // Clicking the title shows the language choices, and checking French alone starts the
        // change without any submit.
        screen.findViewById(R.id.changeLanguageTitle).performClick();
        ((RadioButton) screen.findViewById(R.id.french_radioButton)).setChecked(true);
        // The server receives the new language together with the stored device token, and the app
        // then stores the language and a notification topic built from it.
        Backend.waitFor(() -> "fr".equals(server.merchant("cafe@carlo.example").get("lang")));
        assertEquals("device-7", server.merchant("cafe@carlo.example").get("device_token"));
        Backend.waitFor(() -> "fr".equals(AccountUtils.getInstance(app).getLanguage()));
        assertEquals("fr_merchant_android", AccountUtils.getInstance(app).getNotificationTopic());
        // After a language change the app restarts at the splash screen, and a settings screen
        // built afterwards shows its French title.
        assertEquals(SplashScreenActivity.class.getName(), HomeTest.started(screen));
        SettingsActivity restarted = settings();
        assertEquals("Paramètres", ((Toolbar) restarted.findViewById(R.id.toolbar)).getTitle().toString());

        // Resets the locale and the stored language so the next change starts from English.
        Locale.setDefault(Locale.ENGLISH);
        AccountUtils.getInstance(app).setLanguage("en");
        // With min_version set in the stub store the next change is refused: the selection falls
        // back to English, the server's update_message is shown, and the server keeps fr.
        server.store().put("min_version", "9.0");
        SettingsActivity failing = settings();
        ((RadioButton) failing.findViewById(R.id.spanish_radioButton)).setChecked(true);
        Backend.waitFor(() -> ((RadioButton) failing.findViewById(R.id.english_radioButton)).isChecked());
        assertFalse(((RadioButton) failing.findViewById(R.id.spanish_radioButton)).isChecked());
        assertEquals(server.store().get("update_message"), ShadowToast.getTextOfLatestToast());
        assertEquals("fr", server.merchant("cafe@carlo.example").get("lang"));
    }

    @Test
    public void turningNotificationsOffAsksFirstThenIsStored() {
        SettingsActivity screen = settings();
        SwitchCompat notifications = screen.findViewById(R.id.notification_switch);
        assertTrue(notifications.isChecked());
        // An ACTION_DOWN is sent to the switch before setChecked, so the change follows a touch on
        // it. The server still reads on until the dialog is confirmed.
        long now = SystemClock.uptimeMillis();
        notifications.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        notifications.setChecked(false);
        assertEquals("on", server.merchant("cafe@carlo.example").get("notifications"));
        // Confirming sends off to the server and then clears the notification flag of the stored
        // shop.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        Backend.waitFor(() -> "off".equals(server.merchant("cafe@carlo.example").get("notifications")));
        Backend.waitFor(() -> !AccountUtils.getInstance(app).getShop().isNotifications());
    }

    @Test
    public void logoutEndsTheSessionButKeepsTheDeviceToken() {
        SettingsActivity screen = settings();
        // Logout asks first. After confirming, the app returns to the splash screen and the
        // session ends, and the server drops the device token while the local copy stays.
        screen.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        assertEquals(SplashScreenActivity.class.getName(), HomeTest.started(screen));
        assertFalse(AccountUtils.getInstance(app).isLoggedIn());
        assertEquals("device-7", AccountUtils.getInstance(app).getDeviceToken());
        assertNull(server.merchant("cafe@carlo.example").get("device_token"));
    }

    @Test
    public void theEmailIsChangedAfterItsChecks() {
        ChangeEmailActivity screen = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        // The current email field is filled from the signed-in account.
        assertEquals("cafe@carlo.example", ((EditText) screen.findViewById(R.id.currentEmailInput)).getText().toString());
        ((EditText) screen.findViewById(R.id.newEmailInput)).setText("bleu@carlo.example");
        ((EditText) screen.findViewById(R.id.confirmEmailInput)).setText("rouge@carlo.example");
        screen.findViewById(R.id.button_submit).performClick();
        // Mismatched new and confirm emails set error_not_match_email on the confirm layout.
        assertEquals(app.getString(R.string.error_not_match_email), ((TextInputLayout) screen.findViewById(R.id.confirmEmailLayout)).getError());
        ((EditText) screen.findViewById(R.id.confirmEmailInput)).setText("bleu@carlo.example");
        screen.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(screen::isFinishing);
        // The new email becomes the account code, and afterwards only the new email signs in.
        assertEquals("bleu@carlo.example", AccountUtils.getInstance(app).getAccount().getCode());
        assertTrue(signsIn("bleu@carlo.example", "Password1"));
        assertFalse(signsIn("cafe@carlo.example", "Password1"));
    }

    @Test
    public void thePasswordIsChangedAfterItsRules() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.currentPasswordInput)).setText("Password1");
        ((EditText) screen.findViewById(R.id.newPasswordInput)).setText("short");
        ((EditText) screen.findViewById(R.id.confirmPasswordInput)).setText("short");
        screen.findViewById(R.id.button_submit).performClick();
        // An invalid new password sets error_not_valid_pass, and a valid one with a different
        // confirmation sets error_not_match_pass.
        assertEquals(app.getString(R.string.error_not_valid_pass), ((TextInputLayout) screen.findViewById(R.id.newPasswordLayout)).getError());
        ((EditText) screen.findViewById(R.id.newPasswordInput)).setText("Croissant7");
        ((EditText) screen.findViewById(R.id.confirmPasswordInput)).setText("Croissant8");
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals(app.getString(R.string.error_not_match_pass), ((TextInputLayout) screen.findViewById(R.id.confirmPasswordLayout)).getError());
        ((EditText) screen.findViewById(R.id.confirmPasswordInput)).setText("Croissant7");
        screen.findViewById(R.id.button_submit).performClick();
        // Once the change is saved, only the new password signs in.
        Backend.waitFor(screen::isFinishing);
        assertFalse(signsIn("cafe@carlo.example", "Password1"));
        assertTrue(signsIn("cafe@carlo.example", "Croissant7"));
    }

    @Test
    public void helpAndAboutOpenFromSettings() {
        SettingsActivity screen = settings();
        // Help and about are both started from settings, and the about screen shows a contact
        // email.
        screen.findViewById(R.id.tv_help).performClick();
        assertEquals(HelpActivity.class.getName(), HomeTest.started(screen));
        screen.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), HomeTest.started(screen));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("hello@mail.example", HomeTest.text(about, R.id.tv_email));
    }
}
