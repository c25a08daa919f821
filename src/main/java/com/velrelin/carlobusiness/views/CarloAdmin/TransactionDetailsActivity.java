package com.velrelin.carlobusiness.views.CarloAdmin;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.caltavan.network.SuccessCallback;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.CarloApplication;
import com.velrelin.carlobusiness.masters.FormActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.squareup.picasso.Picasso;

import app.api.SalesApi;
import app.cashback.model.Transaction;
import app.cashback.model.TransactionStatus;

/**
 * Shows one transaction, taken from the serializable extra_transaction extra or, when that is
 * missing, fetched by the transaction_id extra before it is shown. bindTransaction fills in the
 * avatar, amounts, date and status, and shows the cancel link only for an active transaction still
 * within its time limit. The cancel link and a form submit both open a confirmation dialog.
 * Confirming calls cancelTransaction, and the success callback switches the status to canceled and
 * sets RESULT_OK. The options menu offers an issue report for the transaction.
 */
public class TransactionDetailsActivity extends FormActivity {

    /**
     * Null until the extra is read or loadTransaction returns; bindTransaction and onConfirm need
     * it set.
     */
    private Transaction transaction;
    /**
     * This is -1 when the intent carries no transaction_id.
     */
    private int transactionId;
    private TextView cancelButton;

    /**
     * The server's message is shown as a toast even on success; the RESULT_OK tells the caller
     * the list has changed.
     */
    private void onCancelResult(String response, String message) {
        showProgress(false);
        showErrorToast(message);
        // Besides relabelling the status, this hides the cancel link, so a second cancel cannot be
        // started from the screen.
        showCanceledStatus();
        setResult(RESULT_OK);
    }

    /**
     * Clearing the drawables removes the icon that showCompletedStatus sets, so it does not stay
     * next to the canceled label.
     */
    private void showCanceledStatus() {
        ((TextView) findViewById(R.id.tv_status)).setText(getString(R.string.canceled));
        ((TextView) findViewById(R.id.tv_status)).setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
        ((TextView) findViewById(R.id.tv_status)).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        cancelButton.setVisibility(View.GONE);
    }

    private void showCompletedStatus() {
        ((TextView) findViewById(R.id.tv_status)).setText(getString(R.string.completed));
        ((TextView) findViewById(R.id.tv_status)).setTextColor(ContextCompat.getColor(getContext(), R.color.green));
        ((TextView) findViewById(R.id.tv_status)).setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_payment_successful), null, null, null);
    }

    @Override
    protected void onConfirm() {
        showProgress(true);
        SalesApi salesApi = SalesApi.create(getApiClient());
        // Uses the loaded transaction's id rather than transactionId, so a transaction must have
        // been bound before confirming.
        salesApi.cancelTransaction(transaction.getId(), (response, message) -> onCancelResult(response, message));

    }

    @Override
    public void onSubmit() {
        // Shows the same confirmation dialog as the cancel link.
        showConfirmationDialog(getString(R.string.confirmation), getString(R.string.cancel_confirmation), getString(R.string.no));

    }

    @Override
    public void initViews() {
        // cancelButton is assigned in initData, which must have run before this.
        cancelButton.setOnClickListener(this);
    }

    public void loadTransaction() {
        showProgress(true);
        SalesApi salesApi = SalesApi.create(getApiClient());
        // Only the success path is handled here; transaction is replaced by the response before
        // bindTransaction runs.
        salesApi.getTransaction(transactionId, new SuccessCallback<Transaction, String>() {
            @Override
            public void onSuccess(Transaction response, String message) {
                showProgress(false);
                transaction = response;
                bindTransaction();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                showConfirmationDialog(getString(R.string.confirmation), getString(R.string.cancel_confirmation), getString(R.string.no));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transaction_details);
        super.onCreate(savedInstanceState);
        transaction = (Transaction) getIntent().getSerializableExtra("extra_transaction");
        transactionId = getIntent().getIntExtra("transaction_id", -1);

        // With only transaction_id 42 in the intent the title shows 42; an extra_transaction's own
        // id takes precedence, and with neither extra the title shows -1.
        setTitle(getString(R.string.transaction_number,
                (transaction != null) ? transaction.getId() : transactionId));
        AnalyticsTracker.forActivity(this, "Transaction Details");

        // registerDevice is called only when the intent sets reset_notification_counter to true.
        if (getIntent().getBooleanExtra("reset_notification_counter", false)) {
            registerDevice();
        }

        // A transaction passed in the intent is shown at once without a network call.
        if (transaction == null) loadTransaction();
        else bindTransaction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The whole activity is rebuilt, so onCreate runs again along with its transaction lookup.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reportIssue) {
            // Before loadTransaction returns, the requested id is used, as in the title.
            showTransactionDialog((transaction != null) ? transaction.getId() : transactionId);
        }
        // The base result is returned for every item, the report item included.
        return super.onOptionsItemSelected(item);
    }

    public void bindTransaction() {
        // Each amount goes through formatDecimal and has the account currency string appended with
        // no separator, so if formatDecimal gives 12.50 and the currency is X, the text reads
        // 12.50X.
        String cashbackUsed = formatDecimal(transaction.getCashbackUsed()).concat(AccountUtils.getInstance(this).getCurrency());
        String cashbackEarned = formatDecimal(transaction.getCashbackEarned()).concat(AccountUtils.getInstance(this).getCurrency());
        String creditedAmount = formatDecimal(transaction.getCreditedAmount()).concat(AccountUtils.getInstance(this).getCurrency());
        String amount = formatDecimal(transaction.getAmount()).concat(AccountUtils.getInstance(this).getCurrency());
        ImageView avatar = findViewById(R.id.iv_avatar);
        TextDrawable.IConfigBuilder builder = CarloApplication.getAppComponent().getAvatarBuilder();
        builder.width(avatar.getLayoutParams().width);
        builder.height(avatar.getLayoutParams().height);
        // The round placeholder takes the avatar's layout size and a color derived from the
        // customer name, so the same name always gets the same color; it is built even when a
        // picture URL is present.
        TextDrawable placeholder = builder.endConfig().buildRound(AccountUtils.getInitials(transaction.getCustomerName()), ColorGenerator.MATERIAL.getColor(transaction.getCustomerName()));

        // Picasso loads the picture only for a non-empty URL, and the placeholder drawable is not
        // passed to it.
        if (!TextUtils.isEmpty(transaction.getProfilePictureUrl())) {
            Picasso.get().load(transaction.getProfilePictureUrl()).into(avatar);
        } else avatar.setImageDrawable(placeholder);
        ((TextView) findViewById(R.id.tv_name)).setText(transaction.getCustomerName());
        ((TextView) findViewById(R.id.tv_amount)).setText(amount);
        ((TextView) findViewById(R.id.tv_date)).setText(transaction.getFormattedDate());
        ((TextView) findViewById(R.id.tv_earned)).setText(cashbackEarned);
        ((TextView) findViewById(R.id.tv_credited)).setText(creditedAmount);
        ((TextView) findViewById(R.id.tv_used)).setText(cashbackUsed);
        // Every status other than Canceled is shown as completed, Active included.
        if (transaction.getStatus() == TransactionStatus.Canceled) showCanceledStatus();
        else showCompletedStatus();

        // The link's visibility is set again after showCanceledStatus, so it shows only for an
        // Active status with isTimeLimit true.
        if (transaction.getStatus() == TransactionStatus.Active && transaction.isTimeLimit()) {
            cancelButton.setVisibility(View.VISIBLE);
        } else cancelButton.setVisibility(View.GONE);
        // OR-ing in the underline flag keeps the existing paint flags, and repeating it on a later
        // bind changes nothing.
        cancelButton.setPaintFlags(cancelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initData() {
        cancelButton = findViewById(R.id.button_cancel);
        // progressIndicator and contentView are inherited fields, filled in here from this layout.
        progressIndicator = findViewById(R.id.proccess_indicator);
        contentView = findViewById(R.id.form_container);
    }
}
