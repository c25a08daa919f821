/*
 * Runs a payment request as a series of numbered steps held in a PaymentViewModel. Steps 1 and 2
 * navigate to the amount and referral code screens. Step 3 checks the referral code on the server,
 * and step 4 shows a confirm dialog filled with the returned customer. Step 5 sends the request
 * and closes the screen with RESULT_OK. onRequestSent advances to step 4 and the confirm button to
 * step 5, and onStateChanged performs whatever step is current.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.masters.CarloApplication;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.velrelin.carlobusiness.views.Utils.RegionConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.api.SalesApi;
import app.cashback.model.Customer;
import app.cashback.model.PaymentViewModel;

import androidx.core.text.HtmlCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

public class RequestPaymentActivity extends BaseActivity {

    private PaymentViewModel viewModel;
    /**
     * Set when the screen is rebuilt, e.g. after a rotation: the retained step is delivered again,
     * and its request or dialog has already run.
     */
    private boolean restoredStep;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_request);
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        AnalyticsTracker.forActivity(this, "Request a payment");
        setTitle(getString(R.string.request_a_payment));
        readReferralCode();
        // Set before observing so that the first value delivered to this observer sees it; a fresh
        // start has no saved state and handles its first step normally.
        restoredStep = savedInstanceState != null;
        viewModel.getStep().observe(this, this::onStateChanged);
    }

    private void readReferralCode() {
        // Copies the referral_code_extra string into the view model through setSelectedMethod; the
        // value is null when the extra is absent.
        if (getIntent() != null) {
            String referralCode = getIntent().getStringExtra("referral_code_extra");
            viewModel.setSelectedMethod(referralCode);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void initData() {
    }

    private void sendRequest() {
        // Step 3: shows the progress view and checks the referral code already stored in the
        // payment request; onRequestSent continues on success.
        showProgress(true);
        SalesApi.create(getApiClient()).checkReferralCode(viewModel.getPaymentRequest().getReferralCode(), this::onRequestSent);
    }

    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(getContext());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationPopupSlide;
        }
        dialog.setContentView(R.layout.dialog_confirm_request);
        // The message is filled with the formatted amount, the customer name and the currency
        // symbol looked up by the account's country code, then read as HTML.
        String message = getString(R.string.request_confirmation,
                formatAmount(viewModel.getPaymentRequest().getAmount()),
                viewModel.getPaymentRequest().getUserName(), RegionConfig.getCurrencySymbols().get(AccountUtils.getInstance(getContext()).getCountryCode()));
        ((TextView) dialog.findViewById(R.id.text)).setText(HtmlCompat.fromHtml(message, 0));

        ((TextView) dialog.findViewById(R.id.tv_name)).setText(viewModel.getPaymentRequest().getUserName());
        ((TextView) dialog.findViewById(R.id.tv_email)).setText(viewModel.getPaymentRequest().getUserEmail());
        final ImageView imageView = dialog.findViewById(R.id.imageView);
        final TextDrawable.IConfigBuilder builder = CarloApplication.getAppComponent().getAvatarBuilder();
        // The avatar is drawn at the image view's layout size.
        builder.width(imageView.getLayoutParams().width);
        builder.height(imageView.getLayoutParams().height);

        // Initials avatar used while loading and when the picture cannot be shown
        final TextDrawable placeholder = builder.endConfig().buildRound(AccountUtils.getInitials(viewModel.getPaymentRequest().getUserName()), ColorGenerator.MATERIAL.getColor(viewModel.getPaymentRequest().getUserName()));
        // Any exception or OutOfMemoryError while starting the image load falls back to the
        // initials avatar.
        try {
            Picasso.get()
                    .setIndicatorsEnabled(true);
            RequestCreator requestCreator = Picasso.get()
                    .load(viewModel.getPaymentRequest().getProfilePictureUrl());
            requestCreator.placeholder(placeholder);
            requestCreator.error(placeholder);
            requestCreator.into(imageView);
        } catch (Exception | OutOfMemoryError e) {
            imageView.setImageDrawable(placeholder);
        }

        dialog.show();

        // Confirm moves to step 5; cancel only closes the dialog and leaves the step at 4.
        dialog.findViewById(R.id.button_submit).setOnClickListener(v -> RequestPaymentActivity.this.onConfirm(dialog, v));
        dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> dialog.dismiss());
    }

    private void onRequestSent(Customer customer, String message) {
        // Copies name, picture and email from the checked customer into the payment request, which
        // the confirm dialog reads, then hides progress and moves to step 4.
        viewModel.getPaymentRequest().setUserName(customer.getName());
        viewModel.getPaymentRequest().setProfilePictureUrl(customer.getProfilePictureUrl());
        viewModel.getPaymentRequest().setUserEmail(customer.getEmail());
        showProgress(false);
        viewModel.setStep(4);
    }

    private void onConfirm(Dialog dialog, View v) {
        viewModel.setStep(5);
        dialog.dismiss();
    }

    private void onStateChanged(Integer integer) {
        if (restoredStep) {
            restoredStep = false;
            return;
        }
        // Values other than 1 to 5 do nothing. Both navigation steps slide in from the left and
        // out to the right.
        NavOptions.Builder builder = new NavOptions.Builder();
        builder.setEnterAnim(android.R.anim.slide_in_left);
        builder.setExitAnim(android.R.anim.slide_out_right);
        switch (integer) {
            case 1:
                Navigation.findNavController(this, R.id.fragment).navigate(R.id.requestAmountFragment, null, builder.build());
                break;
            case 2:
                Navigation.findNavController(this, R.id.fragment).navigate(R.id.referralCodeFragment, null, builder.build());
                break;
            case 3:
                sendRequest();
                break;
            case 4:
                showConfirmDialog();
                break;
            case 5:
                submitPayment();
                break;
        }
    }

    private void onPaymentDone(String status, String message) {
        // The server message is shown whatever the status, and RESULT_OK is set before finishing
        // in every case.
        showErrorToast(message);
        setResult(RESULT_OK);
        finish();
    }

    private void submitPayment() {
        // Step 5: sends the stored referral code and amount; progress stays shown until
        // onPaymentDone finishes the screen.
        showProgress(true);
        SalesApi.create(getApiClient()).sendPaymentRequest(viewModel.getPaymentRequest().getReferralCode(), viewModel.getPaymentRequest().getAmount(), this::onPaymentDone);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it follows the same root check as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showProgress(boolean show) {
        // The progress bar and the fragment container are never shown together.
        if (show) {
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.fragment).setVisibility(View.GONE);
        } else {
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        }
    }

    private boolean isAtRootScreen() {
        // True when the navigation host has no current destination or is on the graph's start
        // destination; onBackPressed then finishes the activity instead of popping a screen.
        NavController navController = Navigation.findNavController(this, R.id.fragment);
        return (navController.getCurrentDestination() == null) || (navController.getGraph().getStartDestination() == navController.getCurrentDestination().getId());
    }

    @Override
    public void onBackPressed() {
        if (isAtRootScreen()) finish();
        else super.onBackPressed();
    }
}
