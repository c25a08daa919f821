/*
 * Drives the merchant payment flow as a state machine keyed on integers that an activity-scoped
 * ScanViewModel publishes through selectedTab. Step 1 launches the ZXing scanner, and a scanned
 * code is looked up on the server and stored as the QR result with step 4. Step 4 either ends the
 * activity when there is no cashback or adds ScanCashbackFragment. Step 6 opens a confirmation
 * dialog whose submit publishes step 8, which generates a transaction from the QR code and the
 * filter amount. Step 9 hands it to PaymentSummaryActivity, and lookup failures publish step 14,
 * which shows ScanInvalidCodeFragment.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.caltavan.network.ErrorCallback;
import com.caltavan.network.ErrorType;
import com.caltavan.network.SuccessCallback;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Fragments.ScanCashbackFragment;
import com.velrelin.carlobusiness.views.Fragments.scan.ScanInvalidCodeFragment;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.velrelin.carlobusiness.views.Utils.RegionConfig;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import app.api.BaseApi;
import app.api.SalesApi;
import app.cashback.model.QrCodeResult;
import app.cashback.model.ScanViewModel;
import app.cashback.model.Transaction;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Currency;
import java.util.Locale;

public class ScanActivity extends BaseActivity {
    private ScanViewModel scanViewModel;

    @Override
    protected void initViews() {

    }

    @Override
    public void initData() {
        // contentView is the container that the fragments for steps 4 and 14 are added to.
        contentView = findViewById(R.id.fragment);

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * A new dialog is built each time step 6 arrives; its text combines the formatted filter
     * amount with the currency symbol for the account's country code and is parsed as HTML, so the
     * string resource may carry markup.
     */
    private void showCashbackDialog() {
        final Dialog dialog = new Dialog(getContext());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopupSlide;
        }
        dialog.setContentView(R.layout.dialog_scan_confirm);

        String confirmationText = getString(R.string.scan_confirm_cashback, formatAmount(scanViewModel.getFilter()), RegionConfig.getCurrencySymbols().get(AccountUtils.getInstance(getContext()).getCountryCode()));
        // Html.fromHtml with flags exists only from API 24; earlier releases use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) dialog.findViewById(R.id.text)).setText(Html.fromHtml(confirmationText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) dialog.findViewById(R.id.text)).setText(Html.fromHtml(confirmationText));
        }

        dialog.show();
        dialog.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing 8 makes the observer call submitPayment, so the payment starts only
                // after this confirmation.
                scanViewModel.setSelectedTab(8);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void submitPayment() {
        showProgress(true);
        // Network and timeout errors keep the screen and hide the progress view so the merchant
        // can try again; every other error type closes the activity after the toast.
        SalesApi salesApi = SalesApi.create(new BaseApi(getContext(), new ErrorCallback() {
            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                showErrorToast(errorMessage);
                if (errorType == ErrorType.NetworkError || errorType == ErrorType.TimeOutError) {
                    showProgress(false);
                } else {
                    finish();
                }
            }
        }));
        // Sends the scanned QR code with the filter amount; the flow moves to step 9 only after
        // the server returns the transaction.
        salesApi.generateTransaction(scanViewModel.getQrResult().getQrCode(), scanViewModel.getFilter(), new SuccessCallback<Transaction, String>() {
            @Override
            public void onSuccess(Transaction response, String message) {
                AppEventsLogger logger = AppEventsLogger.newLogger(getContext());
                // The purchase event is always logged in the currency of Locale.FRANCE, whatever
                // the account's country.
                logger.logPurchase(response.getAmount(), Currency.getInstance(Locale.FRANCE));
                // compareTo ignores scale, so a cashback of 0.00 counts as zero and logs no event,
                // while 2.50 logs Used Cashback with 2.5.
                if (response.getCashbackUsed().compareTo(new BigDecimal(0)) != 0) {
                    logger.logEvent("Used Cashback", response.getCashbackUsed().doubleValue());
                }

                // The server's message travels with the transaction in its error message
                // field.
                response.setErrorMessage(message);
                scanViewModel.setTransaction(response);
                scanViewModel.setSelectedTab(9);
            }
        });
    }

    /**
     * The message becomes the view model's search text for the invalid-code screen, and the error
     * type is not used.
     */
    private void showScanError(ErrorType errorType, String message) {
        scanViewModel.setSearchText(message);
        scanViewModel.setSelectedTab(14);
    }

    private void startQrScanner() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt(getString(R.string.scan_qr_code));
        integrator.setCameraId(0);
        // No beep sounds on a successful scan; the barcode image is kept with the result, and
        // rotation is allowed.
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that do not belong to the scanner,
        // and those go on to the base class.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {

            // Null contents mean the scanner returned without a code, so the activity shows a
            // toast and closes.
            if (scanResult.getContents() == null) {
                showErrorToast(getString(R.string.scan_canceled));
                finish();
            } else {
                try {
                    // The scanned text is URL-encoded before the lookup; a failing lookup goes
                    // through showScanError to step 14, and a success parses the JSON body into a
                    // QrCodeResult with Gson and publishes step 4.
                    SalesApi.create(new BaseApi(getContext(), (type, message) -> showScanError(type, message)))
                            .getCustomerQrCodeDetails(URLEncoder.encode(scanResult.getContents(), "utf-8"), new SuccessCallback<String, String>() {
                                @Override
                                public void onSuccess(String response, String message) {
                                    QrCodeResult qrCodeResult = new GsonBuilder().create().fromJson(response, QrCodeResult.class);
                                    scanViewModel.setQrResult(qrCodeResult);
                                    scanViewModel.setSelectedTab(4);

                                }

                            });

                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        super.onCreate(savedInstanceState);
        AnalyticsTracker.forActivity(this, "Scanner");
        setTitle(getString(R.string.payment));
        // ViewModelProvider(this) scopes the view model to this activity, so any component that
        // asks for it with this activity as owner gets the same selected tab, QR result and
        // transaction.
        scanViewModel = new ViewModelProvider(this).get(ScanViewModel.class);
        // Each step published by the view model drives the next screen action
        scanViewModel.getSelectedTab().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer tabIndex) {
                switch (tabIndex) {
                    case 4:
                        // A cashback equal to zero, whether written 0 or 0.00, ends the flow here;
                        // any other value adds the cashback fragment to the container.
                        if (new BigDecimal("0").compareTo(scanViewModel.getQrResult().getCashback()) == 0) {
                            finish();
                        } else {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.fragment, new ScanCashbackFragment());
                            fragmentTransaction.commit();
                        }
                        break;
                    case 1:
                        startQrScanner();
                        break;
                    case 6:
                        showCashbackDialog();
                        break;
                    case 8:
                        submitPayment();
                        break;
                    case 9:
                        Intent intent = new Intent(getContext(), PaymentSummaryActivity.class);
                        // The transaction travels as an intent extra; calling finish afterwards
                        // keeps the back button from returning to the scanner.
                        intent.putExtra("transaction", scanViewModel.getTransaction());
                        startActivity(intent);
                        finish();
                        break;
                    case 14:
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.fragment, new ScanInvalidCodeFragment());
                        fragmentTransaction.commit();
                        break;

                    // Values other than 1, 4, 6, 8, 9 and 14 are ignored.
                    default:
                        break;
                }
            }
        });
    }
}
