/*
 * Robolectric tests that walk a signed-out user through the launcher, the city picker, sign-up,
 * sign-in, password reset and the offline banner, against a stub HTTP server. Each test gets its
 * own server from Backend.start in the @Before method, which also points the app's api.url
 * property at it, and the @After method stops it. Robolectric only records the activities a screen
 * starts, so tests read the recorded intent with nextStarted and build the next screen themselves.
 * Server answers arrive on the main looper, which Backend.waitFor runs until a condition holds or
 * 10 seconds pass. The chosen city and the session live in AccountUtils, which tests both read and
 * set directly.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.CityActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ResetPasswordActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.SignActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.SplashScreenActivity;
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

import java.time.Duration;

import app.cashback.model.Promotion;
import stubserver.StubServer;
import testsupport.Backend;

/** The signed-out user's jobs: start, city, sign up, sign in, reset password, offline banner. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test, set in start and stopped in stop; tests ask it which merchants
     * it has stored.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = Backend.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits up to 10 s (then AssertionError) until the activity has asked to start another, then
     * removes and returns that intent; peek leaves it queued while waiting and get consumes it, so
     * a second call returns the following start.
     */
    static Intent nextStarted(Activity activity) {
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Replaces the text of the EditText with that id; a view of another type throws
     * ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private SignActivity signScreen() {
        // The city is chosen before the screen is built;
        // aCityIsChosenFromTheSignScreenAndFromTheSignInForm shows that a SignActivity built with
        // no city starts CityActivity at once.
        AccountUtils.getInstance(app).setCountryCode("mc");
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        // Returns only once the sign-up button is in the view tree, so callers can click it right
        // away.
        Backend.waitFor(() -> activity.findViewById(R.id.signUpButton) != null);
        return activity;
    }

    private SignActivity signInForm() {
        SignActivity activity = signScreen();
        activity.findViewById(R.id.signInText).performClick();
        // The reset-password link is the sign, waited for here, that the sign-in form is showing.
        Backend.waitFor(() -> activity.findViewById(R.id.resetPassword_textView) != null);
        return activity;
    }

    @Test
    public void launcherOpensTheSignScreenOrHomeWhenSignedIn() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // With no stored account, the launcher goes to the sign screen.
        assertEquals(SignActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // Storing an account makes a second launcher go to Home instead, and the city code read
        // afterwards is "mc".
        AccountUtils.getInstance(app).setAccount(new Promotion(1, "token", "a@x.example", null));
        Activity signedIn = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(signedIn).getComponent().getClassName());
        assertEquals("mc", AccountUtils.getInstance(app).getCountryCode());
    }

    @Test
    public void aCityIsChosenFromTheSignScreenAndFromTheSignInForm() {
        SignActivity first = Robolectric.buildActivity(SignActivity.class).setup().get();
        // No city is set yet, so the sign screen starts the picker at once; the picker is built by
        // hand because the started intent is only recorded.
        assertEquals(CityActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        CityActivity picker = Robolectric.buildActivity(CityActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.list);
        // Clicking row 1 stores "val" as the city code, sets RESULT_OK and finishes the picker.
        shadowOf(list).performItemClick(1);
        assertEquals("val", AccountUtils.getInstance(app).getCountryCode());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        SignActivity sign = signInForm();
        sign.findViewById(R.id.btn_city).performClick();
        // From the sign-in form, the picker is started for a result, with from_signing set to
        // true.
        Intent request = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(CityActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("from_signing", false));
        // The test stores "aix" itself and then delivers RESULT_OK; the form then reads the stored
        // code and shows Aix-en-Provence's name.
        AccountUtils.getInstance(app).setCountryCode("aix");
        shadowOf(sign).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.city_aix_en_provence), ((TextView) sign.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void signUpNeedsValidFieldsAndBothTermsThenRegisters() {
        SignActivity sign = signScreen();
        sign.findViewById(R.id.signUpButton).performClick();
        Backend.waitFor(() -> sign.findViewById(R.id.businessName_editText) != null);
        AutoCompleteTextView city = sign.findViewById(R.id.et_city);
        // A tap (down, then up) on the city field opens its drop-down; idling the looper runs what
        // the tap posted before a row is chosen.
        city.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        city.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(city.isPopupShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Completing row 3 gives Aix-en-Provence and stores the code "aix".
        city.setListSelection(3);
        city.performCompletion();
        assertEquals(app.getString(R.string.city_aix_en_provence), city.getText().toString());
        assertEquals("aix", AccountUtils.getInstance(app).getCountryCode());

        type(sign, R.id.businessName_editText, "Bakery Sol");
        type(sign, R.id.email_editText, "sol@bakery.example");
        // The confirmation differs from the email, so submitting shows the mismatch error on the
        // confirm field and no merchant is registered.
        type(sign, R.id.confirmEmail_editText, "other@bakery.example");
        type(sign, R.id.password_ediText, "Bread2026");
        sign.findViewById(R.id.button_submit).performClick();
        assertEquals(app.getString(R.string.error_not_match_email), ((TextInputLayout) sign.findViewById(R.id.input_email_confirm)).getError());
        assertNull(server.merchant("sol@bakery.example"));

        // This confirmation differs from the email only in case and is accepted, so the comparison
        // ignores case; the terms dialog opens next.
        type(sign, R.id.confirmEmail_editText, "SOL@bakery.example");
        sign.findViewById(R.id.button_submit).performClick();
        android.app.Dialog terms = ShadowDialog.getLatestDialog();
        Button agree = terms.findViewById(R.id.button);
        // Agree stays disabled until both the terms box and the payment box are checked; either
        // one alone is not enough.
        assertFalse(agree.isEnabled());
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        assertFalse(agree.isEnabled());
        ((CheckBox) terms.findViewById(R.id.checkbox_payment)).setChecked(true);
        assertTrue(agree.isEnabled());
        agree.performClick();

        // Accepting registers the merchant, opens Home and signs in with the email as the account
        // code.
        assertEquals(HomeActivity.class.getName(), nextStarted(sign).getComponent().getClassName());
        assertNotNull(server.merchant("sol@bakery.example"));
        assertTrue(AccountUtils.getInstance(app).isLoggedIn());
        assertEquals("sol@bakery.example", AccountUtils.getInstance(app).getAccount().getCode());
    }

    @Test
    public void signInOpensHomeAndAWrongPasswordShowsTheServersMessage() {
        SignActivity sign = signInForm();
        // The seeded merchant with a wrong password: the server's error text is shown word for
        // word as a toast, and no session is stored.
        type(sign, R.id.email_editText, "cafe@carlo.example");
        type(sign, R.id.password_ediText, "wrong-one");
        sign.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtils.getInstance(app).isLoggedIn());

        // The right password opens Home, and the stored account's description is "CAFE2024" from
        // the seeded merchant.
        type(sign, R.id.password_ediText, "Password1");
        sign.findViewById(R.id.button_submit).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(sign).getComponent().getClassName());
        assertTrue(AccountUtils.getInstance(app).isLoggedIn());
        assertEquals("CAFE2024", AccountUtils.getInstance(app).getAccount().getDescription());
    }

    @Test
    public void resetPasswordReachesTheServerThenCloses() {
        SignActivity sign = signInForm();
        sign.findViewById(R.id.resetPassword_textView).performClick();
        // The link only starts the reset screen; the test builds that screen itself to fill in the
        // form.
        assertEquals(ResetPasswordActivity.class.getName(), nextStarted(sign).getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.email_editText, "cafe@carlo.example");
        reset.findViewById(R.id.button_submit).performClick();
        // The screen finishes after the answer; by then the server has flagged the merchant and a
        // toast has been shown.
        Backend.waitFor(reset::isFinishing);
        assertEquals(Boolean.TRUE, server.merchant("cafe@carlo.example").get("password_reset_requested"));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theConnectionBannerShowsWhileOffline() {
        SignActivity sign = signScreen();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls onLost on every network callback registered with the shadow ConnectivityManager,
        // as when the network drops; the banner view tv_connection is then added, and onAvailable
        // removes it again.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onLost(null);
        Backend.waitFor(() -> sign.findViewById(R.id.tv_connection) != null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onAvailable(null);
        Backend.waitFor(() -> sign.findViewById(R.id.tv_connection) == null);
    }

    @Test
    public void afterAFailedRequestWithTwoScreensOpenTheBannerGoesWhenItsTimerEnds() {
        SignActivity sign = signInForm();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // This is set after the reset screen was built, yet its request fails, so the address is
        // read when a request is sent, not when the screen is made.
        System.setProperty("api.url", "http://127.0.0.1:1/");
        type(reset, R.id.email_editText, "cafe@carlo.example");
        reset.findViewById(R.id.button_submit).performClick();
        // One failed request puts the banner on both open screens, not only on the screen that
        // sent it.
        Backend.waitFor(() -> sign.findViewById(R.id.tv_connection) != null && reset.findViewById(R.id.tv_connection) != null);

        System.setProperty("api.url", server.url());
        // Moving the main looper's clock on by 11 s runs the banner's timer, which removes the
        // banner from both screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(sign.findViewById(R.id.tv_connection));
        assertNull(reset.findViewById(R.id.tv_connection));
        // With the address restored, requests reach the server again: an unknown email gets the
        // server's own message as a toast.
        type(reset, R.id.email_editText, "nobody@carlo.example");
        reset.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No account with this email", ShadowToast.getTextOfLatestToast());
    }
}
