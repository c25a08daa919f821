/*
 * Shows the outcome of a single transaction passed in the "transaction" intent extra.
 * loadTransaction reads the extra, calls registerDevice and fills the screen. The screen shows the
 * success or failure state, amounts with the account currency, and an avatar. showTransaction also
 * dismisses the system notification with the transaction's id. The cancel button appears only for
 * an active, time-limited transaction. Its click opens a confirmation dialog, and the overridden
 * onConfirm cancels the transaction through SalesApi and closes the screen.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.network.SuccessCallback;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.CarloApplication;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.api.SalesApi;
import app.cashback.model.Transaction;
import app.cashback.model.TransactionStatus;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

public class PaymentSummaryActivity extends BaseActivity {

    private Transaction transaction;
    private Button cancelButton;

    @Override
    protected void onConfirm() {
        showProgress(true);
        SalesApi.create(getApiClient()).cancelTransaction(transaction.getId(), new SuccessCallback<String, String>() {
            @Override
            public void onSuccess(String json, String message) {
                showErrorToast(message);
                finish();
            }
        });
    }

    public void loadTransaction() {
        // A missing extra leaves transaction null, and showTransaction then fails on its first
        // access.
        transaction = (Transaction) getIntent().getSerializableExtra("transaction");
        registerDevice();
        showTransaction();
    }

    public void showTransaction() {
        // isScanned chooses between the success texts with the customer's name and the failure
        // texts with the transaction's error message.
        if (transaction.isScanned()) {
            setTitle(getString(R.string.summary_payment_successful));
            ((ImageView) findViewById(R.id.iv_status)).setImageResource(R.drawable.ic_generate_success);
            ((TextView) findViewById(R.id.tv_status)).setText(getString(R.string.summary_payment_successful));
            ((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.summary_successful, transaction.getCustomerName()));
        } else {
            setTitle(getString(R.string.summary_payment_failed));
            ((ImageView) findViewById(R.id.iv_status)).setImageResource(R.drawable.ic_generate_failed);
            ((TextView) findViewById(R.id.tv_status)).setText(getString(R.string.summary_payment_failed));
            ((TextView) findViewById(R.id.tv_info)).setText(transaction.getErrorMessage());
        }
        ((TextView) findViewById(R.id.tv_date)).setText(transaction.getFormattedDate().concat(" | ").concat(transaction.getFormattedTime()));
        ((TextView) findViewById(R.id.tv_name)).setText(transaction.getCustomerName());
        ((TextView) findViewById(R.id.tv_amount)).setText(formatDecimal(transaction.getAmount()).concat(AccountUtils.getInstance(getContext()).getCurrency()));
        ((TextView) findViewById(R.id.tv_earned)).setText(formatDecimal(transaction.getCashbackEarned()).concat(AccountUtils.getInstance(getContext()).getCurrency()));
        ((TextView) findViewById(R.id.tv_used)).setText(formatDecimal(transaction.getCashbackUsed()).concat(AccountUtils.getInstance(getContext()).getCurrency()));
        ((TextView) findViewById(R.id.tv_credit)).setText(formatDecimal(transaction.getCreditedAmount()).concat(AccountUtils.getInstance(getContext()).getCurrency()));

        ImageView avatar = findViewById(R.id.iv_avatar);
        TextDrawable.IConfigBuilder builder = CarloApplication.getAppComponent().getAvatarBuilder();
        builder.width(avatar.getLayoutParams().width);
        builder.height(avatar.getLayoutParams().height);
        // The placeholder is a round badge with the customer's initials. Its colour comes from
        // ColorGenerator.MATERIAL keyed on the name, so the same name always gets the same colour.
        // It is sized to the avatar's layout width and height.
        TextDrawable placeholder = builder.endConfig().buildRound(AccountUtils.getInitials(transaction.getCustomerName()), ColorGenerator.MATERIAL.getColor(transaction.getCustomerName()));
        // A null or empty picture URL shows only the placeholder. Otherwise Picasso shows the
        // placeholder while loading and again if the load fails.
        if (TextUtils.isEmpty(transaction.getProfilePictureUrl())) {
            avatar.setImageDrawable(placeholder);
        } else {
            RequestCreator creator = Picasso.get()
                    .load(transaction.getProfilePictureUrl());
            creator.placeholder(placeholder);
            creator.error(placeholder);
            creator.into(avatar);
        }

        // Cancelling is offered only while the transaction is Active and isTimeLimit is true;
        // every other case hides the button.
        if (transaction.getStatus() == TransactionStatus.Active && transaction.isTimeLimit()) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes the system notification posted under this transaction's id. getSystemService
            // may return null, hence the check.
            notificationManager.cancel(transaction.getId());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_submit) {
            finish();
        } else if (view.getId() == R.id.button_cancel) {
            // The dialog's negative button is labelled with R.string.no.
            showConfirmationDialog(getString(R.string.confirmation), getString(R.string.cancel_confirmation), getString(R.string.no));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_summary);

        super.onCreate(savedInstanceState);

        // The title logged here is the one in place before loadTransaction calls setTitle in
        // showTransaction.
        AnalyticsTracker.forActivity(this, (String.valueOf(getTitle())));
        loadTransaction();

    }

    @Override
    protected void initViews() {
        findViewById(R.id.button_submit).setOnClickListener(this);
        // cancelButton must already be bound by initData, or this call throws.
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        cancelButton = findViewById(R.id.button_cancel);
        progressIndicator = findViewById(R.id.proccess_indicator);
        contentView = findViewById(R.id.form_container);
    }

}
