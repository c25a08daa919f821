/*
 * Drives the payment-request screen in Robolectric against the stub server that the SignedIn rule
 * starts, then checks both the screen and the merchant record the server keeps. open builds and
 * resumes the activity and waits for the first step's referral-code field. submit fills both
 * fields and presses submit, and requests reads the stored payment requests back. The tests cover
 * a confirmed request, a recreate while sending, a code prefilled from the intent, the input
 * checks on both steps, and back navigation between the steps.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.RequestPaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.cashback.model.PaymentViewModel;
import testsupport.Backend;
import testsupport.SignedIn;

/** Request a payment from a customer by their referral code. */
@RunWith(RobolectricTestRunner.class)
public class RequestPaymentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Signs in before each test and exposes the stub server whose stored data the assertions read.
     */
    @Rule
    public final SignedIn signedIn = new SignedIn();

    /**
     * setup runs create, start and resume, but the test still waits until the referral-code field
     * exists before returning, so callers never look it up too early.
     */
    private RequestPaymentActivity open(Intent intent) {
        RequestPaymentActivity screen = Robolectric.buildActivity(RequestPaymentActivity.class, intent).setup().get();
        Backend.waitFor(() -> screen.findViewById(R.id.et_referral_code) != null);
        return screen;
    }

    /**
     * Sets the text directly, so no key events are sent; each call replaces both fields before
     * clicking submit.
     */
    private void submit(Activity screen, String code, String amount) {
        ((EditText) screen.findViewById(R.id.et_referral_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
        screen.findViewById(R.id.button_submit).performClick();
    }

    /**
     * The stub server keeps each merchant as a map of plain Objects, so the payment_requests entry
     * needs an unchecked cast to a list of maps.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> requests() {
        return (List<Map<String, Object>>) signedIn.server.merchant("cafe@carlo.example").get("payment_requests");
    }

    @Test
    public void aRequestIsConfirmedThenSentAsPending() {
        RequestPaymentActivity screen = open(new Intent(app, RequestPaymentActivity.class));
        // An amount of 8.5 is expected as 8,5 € in the confirm text and as 8.50 in storage, so
        // display and storage use different formats.
        submit(screen, "MARC77", "8.5");
        // The confirm dialog appears only after the code has been looked up, so the test polls for
        // it instead of reading it at once.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Marc Durand", ((TextView) confirm.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("marc@mail.example", ((TextView) confirm.findViewById(R.id.tv_email)).getText().toString());
        assertEquals("Request 8,5 € from Marc Durand?", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        assertNotNull(((ImageView) confirm.findViewById(R.id.imageView)).getDrawable());
        confirm.findViewById(R.id.button_submit).performClick();
        // Finishing with RESULT_OK and the sent toast both follow the server's reply, and the
        // stored request starts as pending.
        Backend.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("The payment request was sent", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", requests().get(0).get("status"));
        assertEquals("8.50", requests().get(0).get("amount"));
    }

    @Test
    public void aRotationWhileTheRequestIsSentSendsItOnce() {
        // The controller is kept, not just the activity, so the screen can be recreated in the
        // middle of the send.
        org.robolectric.android.controller.ActivityController<RequestPaymentActivity> screen =
                Robolectric.buildActivity(RequestPaymentActivity.class, new Intent(app, RequestPaymentActivity.class)).setup();
        Backend.waitFor(() -> screen.get().findViewById(R.id.et_referral_code) != null);
        submit(screen.get(), "MARC77", "3");
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Counted once the dialog is showing, so only the confirm click can add a request.
        int before = requests().size();
        // The confirm click and the recreate both run inside whileServerWaits; afterwards exactly
        // one more request must be stored, so the recreated activity must not send it again.
        Backend.whileServerWaits(signedIn.server, () -> {
            ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
            screen.recreate();
        });
        assertEquals(before + 1, requests().size());
    }

    @Test
    public void aCustomersRowFillsTheCode() {
        // The referral_code_extra extra fills the code field as soon as the first step is shown.
        RequestPaymentActivity screen = open(new Intent(app, RequestPaymentActivity.class).putExtra("referral_code_extra", "ANA123"));
        assertEquals("ANA123", ((TextView) screen.findViewById(R.id.et_referral_code)).getText().toString());
    }

    @Test
    public void wrongCodesAndAmountsAreRefusedAndNothingIsSent() {
        RequestPaymentActivity screen = open(new Intent(app, RequestPaymentActivity.class));
        int before = requests().size();
        // Each invalid case gets its own submit: an empty code sets an error on the field, a zero
        // or empty amount gives invalid_amount, and a lone dot gives error_numbers_only.
        submit(screen, "", "5");
        assertEquals(app.getString(R.string.error_field_required), ((EditText) screen.findViewById(R.id.et_referral_code)).getError().toString());
        submit(screen, "MARC77", "0.00");
        assertEquals(app.getString(R.string.invalid_amount), ShadowToast.getTextOfLatestToast());
        submit(screen, "MARC77", "");
        assertEquals(app.getString(R.string.invalid_amount), ShadowToast.getTextOfLatestToast());
        submit(screen, "MARC77", ".");
        assertEquals(app.getString(R.string.error_numbers_only), ShadowToast.getTextOfLatestToast());
        // An unknown code does reach the server, whose message is shown as a toast while the
        // screen stays on the first step and nothing is stored.
        submit(screen, "NOBODY", "5");
        Backend.waitFor(() -> "No customer has this referral code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.et_referral_code));
        assertEquals(before, requests().size());

        // A ViewModelProvider on the activity returns the activity's own PaymentViewModel, so
        // setStep(1) moves the real screen to the amount step without a valid code.
        ViewModelProvider models = new ViewModelProvider(screen);
        models.get(PaymentViewModel.class).setStep(1);
        Backend.waitFor(() -> screen.findViewById(R.id.enterPrice_textView) != null);
        ((EditText) screen.findViewById(R.id.et_amount)).setText("0");
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals(app.getString(R.string.invalid_amount), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_amount)).setText(".");
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals(app.getString(R.string.error_numbers_only), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesOneStepBackThenCloses() {
        RequestPaymentActivity screen = open(new Intent(app, RequestPaymentActivity.class));
        // Starts on the amount step so that back has a step to return to.
        new ViewModelProvider(screen).get(PaymentViewModel.class).setStep(1);
        Backend.waitFor(() -> screen.findViewById(R.id.enterPrice_textView) != null);
        // The first back returns to the code step and keeps the activity open; only the second
        // back finishes it.
        screen.onBackPressed();
        Backend.waitFor(() -> screen.findViewById(R.id.et_referral_code) != null);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
