/*
 * Base screen that inflates the layout id stored by setContentView only during onCreate. Before
 * that it forces font scale 1 and applies the saved language; afterwards it builds the request
 * client and calls initData and initViews. A process-wide connected flag is fed by system network
 * callbacks or the connectivity broadcast while the screen is started, and by ConnectivityEvent
 * posts while it exists. Each source ends in updateConnectionBanner on the UI thread, which adds
 * or removes an offline banner and sets the status-bar colour. Request errors go to handleError,
 * which resets loading views and then either reopens the splash screen or shows a toast.
 */
package com.velrelin.carlobusiness.masters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.BaseApi;
import app.api.BusinessApi;

import com.caltavan.network.ErrorCallback;
import com.caltavan.network.ErrorType;
import com.caltavan.network.RequestContext;
import com.caltavan.network.SuccessCallback;
import com.caltavan.network.events.EventBus;
import com.caltavan.network.events.EventListener;
import com.caltavan.network.events.types.ConnectivityEvent;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.ReportIssueFragment;
import com.velrelin.carlobusiness.views.CarloAdmin.SplashScreenActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.RegionConfig;
import com.google.firebase.messaging.FirebaseMessaging;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set by the overridden setContentView and inflated in onCreate, so subclasses must call
     * setContentView before super.onCreate.
     */
    int layoutResId;
    /**
     * Milliseconds that a ConnectivityEvent keeps the app marked offline before the countdown in
     * updateConnectionBanner sets connected back to true.
     */
    static int connectionTimeout = 10000;
    /**
     * Static, so every screen shares it. While it is false the banner is shown and showErrorToast
     * displays nothing.
     */
    public static boolean connected = true;

    private Context context;
    private RequestContext apiClient;

    protected View progressIndicator;
    protected View contentView;

    /**
     * At most one pending reconnect countdown per screen. It is cancelled when a direct network
     * update arrives or when a new countdown replaces it.
     */
    private CountDownTimer reconnectTimer;

    /**
     * Used from API 24 on. onAvailable and onLost set the shared flag and redraw the banner
     * without starting a timer.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            connected = true;
            refreshConnectionState();
        }

        @Override
        public void onLost(Network network) {
            connected = false;
            refreshConnectionState();
        }
    };

    /**
     * Fallback before API 24: every connectivity broadcast rereads the active network and treats
     * null as offline.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = connectivityManager.getActiveNetworkInfo() != null;
            refreshConnectionState();
        }
    };

    /**
     * Uses French grouping with a no-break space between thousands and a comma before decimals, so
     * "1234567.5" gives 1 234 567,5. The French number format keeps at most three fraction digits,
     * so "0.12345" gives 0,123. new BigDecimal throws NumberFormatException for text that is not a
     * decimal number.
     */
    public static String formatAmount(String amount) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.FRANCE);

        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        char thousand = '\u00A0'; // space
        symbols.setGroupingSeparator(thousand);
        symbols.setDecimalSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);

        return formatter.format(new BigDecimal(amount));
    }

    /**
     * Held in a field so that subscribe in onCreate and unsubscribe in onDestroy pass the same
     * object, which EventBus uses as its map key. A new method reference written at each call
     * would not match.
     */
    private final EventListener<ConnectivityEvent> connectionListener = this::onConnectionLost;

    /**
     * Error callback handed to RequestContext in initApiClient. It first undoes any loading state
     * the screen may show (refresh spinner, disabled submit button, progress view) and then reacts
     * to the error type.
     */
    private void handleError(ErrorType type, String message){
        if(findViewById(R.id.swipeToRefresh) != null)
            ((SwipeRefreshLayout)findViewById(R.id.swipeToRefresh)).setRefreshing(false);

        if(findViewById(R.id.button_submit) != null)
            findViewById(R.id.button_submit).setEnabled(true);

        // With both views present, showProgress fades them; with only the indicator, it is hidden
        // directly.
        if (contentView != null && progressIndicator != null) {
            showProgress(false);
        } else if (progressIndicator != null) {
            progressIndicator.setVisibility(View.GONE);
        }

        // Any exception from this second call is swallowed, so a screen lacking contentView or
        // progressIndicator still reaches the redirect or toast below.
        try {
            showProgress(false);
        } catch (Exception x) { }

        // An authentication error clears the stored session and restarts at the splash screen in a
        // new task with the back stack cleared. Its message is shown even while offline, unlike
        // showErrorToast.
        if(type == ErrorType.AuthenticationError) {
            AccountUtils.getInstance(getContext()).clearSession();

            Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);

            Toast.makeText(getApplicationContext(), Html.fromHtml(message), Toast.LENGTH_LONG).show();

        } else showErrorToast(message);
    }

    /**
     * Bus listener that marks the app offline and schedules the banner with the 10000 ms
     * countdown, after which connected is set back to true.
     */
    private void onConnectionLost(ConnectivityEvent event) {
        connected = false;
        scheduleConnectionUpdate(connectionTimeout);
    }

    /**
     * Shows or removes the offline banner; a non-null waitTime starts a timer that sets it back
     * online, only when the banner actually changed.
     */
    private void updateConnectionBanner(Integer waitTime) {
        FrameLayout decorView = findViewById(android.R.id.content);

        if (decorView != null) {
            // True only when the banner's presence disagrees with the flag, for example offline
            // with no banner, or online with the banner still shown. A repeated update in the same
            // state leaves this false and starts no new timer.
            boolean statusChanged = (connected && decorView.findViewById(R.id.tv_connection) != null) ||
                    (!connected && decorView.findViewById(R.id.tv_connection) == null);
        
            if (connected) {
                View connectionView = findViewById(R.id.tv_connection);
                decorView.removeView(connectionView);
                setStatusBarColorRes(R.color.bg_screen);
            } else {
                View connectionView = decorView.findViewById(R.id.tv_connection);

                // Inflating only when the banner is absent keeps a single banner, however many
                // offline updates arrive.
                if (connectionView == null) {
                    View.inflate(this, R.layout.layout_connection_banner, decorView);
                }

                setStatusBarColorRes(R.color.orange);
            }

            if (waitTime != null && statusChanged) {
                if (reconnectTimer != null)
                    reconnectTimer.cancel();

                // Counts down waitTime milliseconds; the one-second ticks do nothing. With the
                // 10000 ms from onConnectionLost, the banner stays about ten seconds unless a
                // network callback reaches refreshConnectionState first, which cancels this timer.
                reconnectTimer = new CountDownTimer(waitTime, 1000) {
                    @Override
                    public void onTick(long l) {}

                    @Override
                    public void onFinish() {
                        // Sets rather than toggles: with several screens open each one's timer ends,
                        // and all of them mean back online.
                        connected = true;
                        refreshConnectionState();
                    }
                };

                reconnectTimer.start();
            }
        }
    }

    /**
     * Paired with unregisterConnectivityListener in onStop, so system updates reach only started
     * screens. Both methods choose the mechanism by the same API check, so the unregister always
     * matches what was registered.
     */
    private void registerConnectivityListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.registerDefaultNetworkCallback(networkCallback);
        } else {
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /**
     * Direct update from a system source: no timer is started, and any pending countdown is
     * cancelled.
     */
    private void refreshConnectionState() {
        scheduleConnectionUpdate(null);
    }

    /**
     * A null waitTime marks a real state change, so a pending countdown is cancelled first.
     * runOnUiThread lets callers on any thread use this and runs the update at once when already
     * on the UI thread.
     */
    private void scheduleConnectionUpdate(Integer waitTime) {
        if (waitTime == null && reconnectTimer != null)
            reconnectTimer.cancel();

        runOnUiThread(() -> updateConnectionBanner(waitTime));
    }

    private void unregisterConnectivityListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(networkCallback);
        } else {
            unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * The argument becomes the dialog's body text. The heading comes from the confirmation string
     * and the cancel button uses the cancel string.
     */
    protected void showConfirmation(String title) {
        showConfirmationDialog(getString(R.string.confirmation), title, getString(R.string.cancel));
    }

    /**
     * Builds the dialog from the context field, so onCreate must have run. Each button dismisses
     * the dialog first and then calls the onConfirm or onCancel hook.
     */
    protected void showConfirmationDialog(final String title, final String desc, String cancel) {

        final Dialog dialog = new Dialog(context);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_confirm);

        TextView title_view = dialog.findViewById(R.id.textView);
        title_view.setText(title);

        TextView text = dialog.findViewById(R.id.text);
        text.setText(desc);

        Button cancel_btn = dialog.findViewById(R.id.cancel_button);
        cancel_btn.setText(cancel);

        dialog.show();

        // if button is clicked, close the custom dialog
        dialog.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm();
            }
        });

        dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onCancel();
            }
        });

    }

    /**
     * Empty hooks for subclasses, called after the confirmation dialog has been dismissed.
     */
    protected void onConfirm() {

    }

    protected void onCancel() {

    }

    /**
     * Called in onCreate after initData, with the layout already inflated.
     */
    protected abstract void initViews();

    /**
     * Called in onCreate after the request client exists and before initViews.
     */
    public abstract void initData();

    /**
     * Errors from requests made through this client go to handleError. onCreate calls this;
     * subclasses may override it or replace the client with setApiClient.
     */
    public void initApiClient() {
        apiClient = new RequestContext(this, this::handleError);
    }

    /**
     * Same formatting as formatAmount, but for a BigDecimal, so 1234.5 gives 1 234,5.
     */
    public String formatDecimal(BigDecimal value) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.FRANCE);

        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        char thousand = '\u00A0'; // space
        symbols.setGroupingSeparator(thousand);
        symbols.setDecimalSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);

        formatter.format(value);

        return formatter.format(value);
    }

    /**
     * Null until onCreate runs, then this activity.
     */
    public Context getContext() {
        return context;
    }

    public RequestContext getApiClient() {
        return apiClient;
    }

    /**
     * The recipient comes from the support address map, looked up by the account's country code.
     * If no app can take the intent, a short toast is shown.
     */
    protected void sendFeedbackEmail() {

        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            // A mailto: URI with ACTION_SENDTO limits the chooser to email apps.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{RegionConfig.getSupportEmails().get(AccountUtils.getInstance(getContext()).getCountryCode())});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Carlo app feedback");

            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_app)));
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires a layout containing R.id.toolbar. It installs that toolbar as the action bar with a
     * back arrow, which onOptionsItemSelected turns into finish().
     */
    @Override
    public void setTitle(CharSequence title) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextAppearance(getContext(), R.style.ToolbarTitleText);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one report
     * dialog exists. The transaction goes on the back stack so Back removes the dialog. The
     * transaction id reaches ReportIssueFragment as the "transaction_id" argument.
     */
    protected void showTransactionDialog(final int transaction_id) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        final ReportIssueFragment reportIssueFragment = new ReportIssueFragment();
        Bundle args = new Bundle();
        args.putInt("transaction_id", transaction_id);
        reportIssueFragment.setArguments(args);
        reportIssueFragment.show(ft, "dialog");
    }

    /**
     * Sends resetNotificationCounter with empty callbacks, so neither its result nor its error has
     * any effect here.
     */
    protected void registerDevice() {

        BusinessApi.create(new BaseApi(getContext(), new ErrorCallback() {
            @Override
            public void onError(ErrorType errorType, String message) {

            }
        })).resetNotificationCounter(new SuccessCallback<String, String>() {
            @Override
            public void onSuccess(String response, String message) {

            }
        });
    }

    /**
     * Reapplies the language saved in AccountUtils. onCreate calls it before inflating, so the
     * layout picks up localized resources.
     */
    protected void applyStoredLocale() {
        final String lang = AccountUtils.getInstance(context).getLanguage();
        setLocale(lang);
    }

    /**
     * Saves the language, makes it the JVM default and updates this activity's resource
     * configuration. Views already inflated keep their old text; only later resource lookups
     * change.
     */
    protected void setLocale(String lang) {
        AccountUtils.getInstance(context).setLanguage(lang);
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Only records the id, because inflation happens in onCreate through super.setContentView.
     * Calling this after onCreate has no visible effect.
     */
    @Override
    public void setContentView(int layoutResId) {
        this.layoutResId = layoutResId;
        return;
    }

    /**
     * Any exception while dispatching a touch is swallowed and the event is reported as not
     * handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
        }
        return false;
    }

    public void setApiClient(RequestContext apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Nothing is shown while the shared connected flag is false, and a null message is skipped.
     * The text is rendered as HTML.
     */
    protected void showErrorToast(String error) {
        if (!connected) return;

        if (error != null)
            Toast.makeText(getApplicationContext(), Html.fromHtml(error), Toast.LENGTH_SHORT).show();
    }

    /**
     * When show is true, contentView is hidden and progressIndicator shown; when false, the
     * reverse. Both views must be non-null, and contentView is not assigned in this class, so
     * subclasses set it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    protected void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);

        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        contentView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        progressIndicator.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * With newLang null, this follows the shop's notification setting on the current topic. With a
     * language, it subscribes to the topic built for that language when notifications are on. In
     * that case it always leaves the topic that getNotificationTopic returns at this moment.
     */
    protected void updateNotificationTopic(String newLang) {
        boolean isNotificationsOn = AccountUtils.getInstance(getContext()).getShop().isNotifications();

        if (newLang == null) {
            // New language hasn't been set, just change sub to updated notification status
            if (isNotificationsOn) {
                FirebaseMessaging.getInstance().subscribeToTopic(AccountUtils.getInstance(getContext()).getNotificationTopic());
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(AccountUtils.getInstance(getContext()).getNotificationTopic());
            }
        } else {
            if (isNotificationsOn) {
                FirebaseMessaging.getInstance().subscribeToTopic(AccountUtils.getInstance(getContext()).buildNotificationTopic(newLang, null));
            }

            FirebaseMessaging.getInstance().unsubscribeFromTopic(AccountUtils.getInstance(getContext()).getNotificationTopic());
        }
    }

    /**
     * Order matters: font scale and locale are applied before inflating, context is set before
     * anything uses getContext, and the layout is inflated before the progressIndicator lookup.
     * The request client is built before initData and initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyFontScale(getResources().getConfiguration());

        context = this;
        applyStoredLocale();

        super.setContentView(layoutResId);

        progressIndicator = findViewById(R.id.proccess_indicator);

        initApiClient();
        initData();
        initViews();

        // Stays subscribed from creation until onDestroy, so screens that are stopped still go
        // offline on a ConnectivityEvent.
        EventBus.getInstance().subscribe(ConnectivityEvent.class, connectionListener, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(connectionListener);
    }

    /**
     * Forces font scale 1 and sets scaledDensity equal to density, so sp sizes render like dp
     * whatever the system font size. For example, density 2.0 gives scaledDensity 2.0.
     */
    public void applyFontScale(Configuration configuration) {
        configuration.fontScale = (float) 1;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        configuration.densityDpi = getResources().getDisplayMetrics().densityDpi;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerConnectivityListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterConnectivityListener();
    }

    /**
     * Takes a color resource id; setStatusBarColor below takes an already resolved color value.
     */
    protected void setStatusBarColorRes(int colorRes) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorRes));
    }

    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

}
