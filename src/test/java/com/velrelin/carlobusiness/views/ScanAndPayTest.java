/*
 * Runs the scan-and-charge flow in Robolectric against the stub server from the SignedIn rule,
 * answering the scanner request that ScanActivity starts in place of the camera. scan builds the
 * screen and replies either with a code and RESULT_OK or with an empty result and RESULT_CANCELED.
 * balance reads a customer's stored balance by QR code. The tests check the amount rules, the
 * confirm dialog and summary screen, the unknown-code and no-cashback endings, leaving the
 * scanner, and cancelling a payment from the summary.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.PaymentSummaryActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ScanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cashback.model.Transaction;
import testsupport.Backend;
import testsupport.SignedIn;

/** Scan a customer's QR code and charge their cashback. The camera's result comes back as zxing returns it. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndPayTest {

    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    /** Opens the scan screen and returns the given code from the scanner (null: the user left it). */
    private ScanActivity scan(String code) {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // setup starts the scanner for a result, and the recorded request is answered with its own
        // intent so the activity's result handler matches it.
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        Intent result = new Intent();
        // When there is no code, the reply carries no extra and RESULT_CANCELED.
        if (code != null) result.putExtra(Intents.Scan.RESULT, code);
        shadowOf(scan).receiveResult(scanner.intent, code != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        return scan;
    }

    private String balance(String qr) {
        return (String) signedIn.server.customerByQr(qr).get("balance");
    }

    @Test
    public void aKnownCodeIsChargedAfterTheAmountRulesAndConfirmation() {
        ScanActivity scan = scan("QR-ANA-1");
        Backend.waitFor(() -> scan.findViewById(R.id.editText_amount) != null);
        // The scanned customer's balance is shown containing 25, which bounds the amounts tried
        // next.
        assertTrue(((TextView) scan.findViewById(R.id.textView_balance)).getText().toString().contains("25"));
        EditText amount = scan.findViewById(R.id.editText_amount);

        // 30 exceeds the balance and gives balance_validation_1, checked as a prefix because the
        // toast adds more text. 0 and 1.005 both give balance_validation_3, and a lone dot gives
        // error_numbers_only.
        amount.setText("30");
        scan.findViewById(R.id.button_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.balance_validation_1)));
        amount.setText("0");
        scan.findViewById(R.id.button_submit).performClick();
        assertEquals(app.getString(R.string.balance_validation_3), ShadowToast.getTextOfLatestToast());
        amount.setText("1.005");
        scan.findViewById(R.id.button_submit).performClick();
        assertEquals(app.getString(R.string.balance_validation_3), ShadowToast.getTextOfLatestToast());
        amount.setText(".");
        scan.findViewById(R.id.button_submit).performClick();
        assertEquals(app.getString(R.string.error_numbers_only), ShadowToast.getTextOfLatestToast());
        // None of the rejected amounts reaches the server, so the balance stays 25.00.
        assertEquals("25.00", balance("QR-ANA-1"));

        // Charging 10 and confirming takes the balance from 25.00 to 15.00 and starts the summary
        // screen.
        amount.setText("10");
        scan.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_submit).performClick();
        Intent summary = StartAndSignTest.nextStarted(scan);
        assertEquals(PaymentSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("15.00", balance("QR-ANA-1"));

        PaymentSummaryActivity screen = Robolectric.buildActivity(PaymentSummaryActivity.class, summary).setup().get();
        assertEquals(app.getString(R.string.summary_payment_successful), HomeTest.text(screen, R.id.tv_status));
        assertEquals("Ana Lopez", HomeTest.text(screen, R.id.tv_name));
    }

    @Test
    public void anUnknownCodeShowsTheServersMessageAndCloseEndsTheFlow() {
        ScanActivity scan = scan("QR-NOBODY");
        Backend.waitFor(() -> scan.findViewById(R.id.invalid_code_text) != null);
        assertEquals("This QR code is not valid", HomeTest.text(scan, R.id.invalid_code_text));
        scan.findViewById(R.id.close_button).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aCustomerWithoutCashbackEndsTheFlow() {
        ScanActivity scan = scan("QR-PAUL-4");
        // For this customer no amount input is awaited; the screen finishes by itself once the
        // lookup returns.
        Backend.waitFor(scan::isFinishing);
    }

    @Test
    public void leavingTheScannerEndsTheFlowWithAToast() {
        // A cancelled scan finishes the screen at once, with the scan_canceled toast.
        ScanActivity scan = scan(null);
        assertEquals(app.getString(R.string.scan_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void cancellingAFreshPaymentRestoresTheBalance() {
        ScanActivity scan = scan("QR-JULIE-3");
        Backend.waitFor(() -> scan.findViewById(R.id.editText_amount) != null);
        ((EditText) scan.findViewById(R.id.editText_amount)).setText("12.50");
        // 12.50 is charged and leaves 27.50, so the balance before was 40.00.
        scan.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        Intent summary = StartAndSignTest.nextStarted(scan);
        assertEquals("27.50", balance("QR-JULIE-3"));

        PaymentSummaryActivity screen = Robolectric.buildActivity(PaymentSummaryActivity.class, summary).setup().get();
        // Cancel first asks with cancel_confirmation.
        screen.findViewById(R.id.button_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cancel_confirmation), ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        confirm.findViewById(R.id.button_submit).performClick();
        // Once the cancel reaches the server the balance is back to 40.00, which is 27.50 plus the
        // 12.50 charged.
        Backend.waitFor(() -> "40.00".equals(balance("QR-JULIE-3")));
        // The summary intent's transaction extra gives the id used to find the stored record and
        // check its canceled flag.
        Transaction paid = (Transaction) summary.getSerializableExtra("transaction");
        assertEquals(1L, ((java.util.Map<?, ?>) ((java.util.List<?>) signedIn.server.merchant("cafe@carlo.example").get("transactions")).stream()
                .filter(t -> Long.valueOf(paid.getId()).equals(((java.util.Map<?, ?>) t).get("id"))).findFirst().get()).get("canceled"));
    }
}
