/*
 * Settings screen for a shop: it switches the app language, turns notifications on or off, opens
 * the help, about, e-mail and password screens, and logs out. Language and notification changes go
 * to the server through BusinessApi, with the failure callback given to BaseApi and the success
 * callback given to the request. Success applies or saves the new value, and failure puts the
 * controls back to their earlier state. The switchTouched flag tells a user's tap apart from
 * setChecked calls made in code, and revertingLanguage does the same for the radio group.
 */
package com.velrelin.carlobusiness.views.Other;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.caltavan.network.ErrorType;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.AboutActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ChangeEmailActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ChangePasswordActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.SplashScreenActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;

import app.api.BaseApi;
import app.api.BusinessApi;
import app.cashback.model.Shop;

import java.util.Locale;

public class SettingsActivity extends BaseActivity {
    /**
     * The codes are built once in setUpLanguageOptions; currentLanguage is the language the screen
     * started with and is the reference both for restarting and for reverting.
     */
    private String englishCode, frenchCode, spanishCode, catalanCode, currentLanguage;
    RadioGroup languageRadioGroup;
    RadioButton englishRadioButton, frenchRadioButton, spanishRadioButton, catalanRadioButton;
    SwitchCompat notificationSwitch;
    /**
     * Shop cached from AccountUtils; after a successful notification change its flag is updated
     * and the object is written back.
     */
    Shop settings;
    /**
     * Set by the touch listener, which runs before the checked-change listener, so only a change
     * that follows a touch sends a request; it is cleared once handled.
     */
    boolean switchTouched;
    /**
     * Tracks the switch's checked state; the switch listener writes it, and a failed update flips
     * it back.
     */
    boolean notificationsEnabled = true;
    /**
     * Set while a failed change puts the old language back, so that doing so sends nothing.
     */
    private boolean revertingLanguage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);

        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.action_settings));
        AnalyticsTracker.forActivity(this, String.valueOf(getTitle()));

        // This runs after super.onCreate and uses the radio buttons and switch, which are assigned
        // only in initData, so initData must have run by then.
        setUpLanguageOptions();
    }

    public void setUpLanguageOptions(){
        settings = AccountUtils.getInstance(getContext()).getShop();
        // On a device set to French this is "fr", so only frenchRadioButton gets checked; a
        // language outside the four leaves every button unchecked.
        currentLanguage = Locale.getDefault().getLanguage();
        // Building the codes through Locale gives them the same form as
        // Locale.getDefault().getLanguage(), so the equals checks below compare like with like.
        englishCode = new Locale("en").getLanguage();
        frenchCode = new Locale("fr").getLanguage();
        spanishCode = new Locale("es").getLanguage();
        catalanCode = new Locale("ca").getLanguage();

        // These initial checks happen before the listener is attached, so showing the current
        // language sends no request.
        englishRadioButton.setChecked(currentLanguage.equals(englishCode));
        frenchRadioButton.setChecked(currentLanguage.equals(frenchCode));
        spanishRadioButton.setChecked(currentLanguage.equals(spanishCode));
        catalanRadioButton.setChecked(currentLanguage.equals(catalanCode));

        languageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (revertingLanguage) return;
                if (checkedId == R.id.english_radioButton) {
                    changeLanguage(englishCode);
                    return;
                }
                if (checkedId == R.id.french_radioButton) {
                    changeLanguage(frenchCode);
                    return;
                }
                if (checkedId == R.id.spanish_radioButton) {
                    changeLanguage(spanishCode);
                    return;
                }
                // Any other id, such as -1 when the group is cleared, sends nothing.
                if (checkedId == R.id.catalan_radioButton) {
                    changeLanguage(catalanCode);
                }
            }
        });

        // switchTouched is still false here, so if the switch listener is already attached this
        // only syncs notificationsEnabled and sends nothing.
        notificationSwitch.setChecked(settings.isNotifications());
    }

    /**
     * Shows the progress indicator and sends the chosen code along with the stored device token;
     * languageCode is captured by the success lambda so that the callback applies the same code.
     */
    private void changeLanguage(final String languageCode) {
        String token = AccountUtils.getInstance(getContext()).getDeviceToken();
        this.progressIndicator.setVisibility(View.VISIBLE);
        BaseApi baseApi = new BaseApi(this.getContext(), (error, errorMessage) -> onLanguageChangeFailed(error, errorMessage));
        BusinessApi.create(baseApi).changeLanguage(languageCode, token, (response, successMessage) -> onLanguageChangeSucceeded(languageCode, response, successMessage));
    }

    private void onLanguageChangeSucceeded(String languageCode, String response, String successMessage) {
        progressIndicator.setVisibility(View.GONE);
        // Updates the notification topic with the new code and applies the locale before any
        // restart, so the restarted app uses it.
        updateNotificationTopic(languageCode);
        setLocale(languageCode);
        showErrorToast(successMessage);
        // Restarts only when the choice differs from the starting language: started in "en" and
        // picked "es", the launch intent with clear-task flags rebuilds every screen in Spanish;
        // picking "en" again only shows the message.
        if (!currentLanguage.equals(languageCode)) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void onLanguageChangeFailed(ErrorType errorType, String errorMessage) {
        boolean old = currentLanguage.equals(englishCode);
        // The flag is raised before the checks are restored and lowered after, so the group
        // listener ignores these calls instead of sending another request.
        revertingLanguage = true;
        englishRadioButton.setChecked(old);
        frenchRadioButton.setChecked(currentLanguage.equals(frenchCode));
        spanishRadioButton.setChecked(currentLanguage.equals(spanishCode));
        catalanRadioButton.setChecked(currentLanguage.equals(catalanCode));
        revertingLanguage = false;
        progressIndicator.setVisibility(View.GONE);
        showErrorToast(errorMessage);
    }

    @Override
    protected void onConfirm() {
        progressIndicator.setVisibility(View.VISIBLE);
        // The switch stays disabled until a callback re-enables it, so a second toggle can't start
        // during the request.
        notificationSwitch.setEnabled(false);
        BaseApi baseApi = new BaseApi(this.getContext(), (error, errorMessage) -> onNotificationUpdateFailed(error, errorMessage));
        BusinessApi.create(baseApi).turnNotifications(notificationsEnabled, (response, successMessage) -> onNotificationUpdateSucceeded(response, successMessage));
    }

    @Override
    protected void onCancel() {
        // Sets the switch to the opposite of the stored value. For example, if the user turned
        // notifications off, the flag is false and the switch goes back on; switchTouched was
        // already cleared, so the listener only sets the flag to true and sends nothing.
        notificationSwitch.setChecked(!notificationsEnabled);
    }

    private void onNotificationUpdateSucceeded(String response, String successMessage) {
        progressIndicator.setVisibility(View.GONE);
        settings.setNotifications(notificationsEnabled);
        AccountUtils.getInstance(getContext()).setShop(settings);
        showErrorToast(successMessage);
        notificationSwitch.setEnabled(true);
        // Runs after the new value has been saved.
        updateNotificationTopic(null);
    }

    private void onNotificationUpdateFailed(ErrorType error, String errorMessage) {
        progressIndicator.setVisibility(View.GONE);
        // Flips the flag back and then the switch to it (its listener sets the same value), so the
        // two stay matched with the state before the tap.
        notificationsEnabled = !notificationsEnabled;
        notificationSwitch.setChecked(notificationsEnabled);
        showErrorToast(errorMessage);
        notificationSwitch.setEnabled(true);
    }

    @Override
    public void initViews() {
        findViewById(R.id.changeLanguageTitle).setOnClickListener(this::toggleLanguageOptions);
        findViewById(R.id.changeEmailTitle).setOnClickListener(this::openChangeEmail);
        findViewById(R.id.changePassTitle).setOnClickListener(this::openChangePassword);
        // The touch listener returns false, so the switch still handles the touch and toggles;
        // switchTouched is set before the checked change arrives.
        this.notificationSwitch.setOnCheckedChangeListener(this::onNotificationSwitchChanged);
        notificationSwitch.setOnTouchListener(this::onSwitchTouched);
        findViewById(R.id.tv_help).setOnClickListener(this::openHelp);
        findViewById(R.id.tv_about).setOnClickListener(this::openAbout);
        findViewById(R.id.tv_logout).setOnClickListener(this::confirmLogout);
    }

    private void toggleLanguageOptions(View view) {
        float rotation = 0.0f;
        // Each tap flips the group's visibility: opening rotates the arrow to 180 degrees, and
        // closing turns it back to 0, over 200 ms.
        if (languageRadioGroup.getVisibility() == View.VISIBLE) {
            languageRadioGroup.setVisibility(View.GONE);
        } else {
            languageRadioGroup.setVisibility(View.VISIBLE);
            rotation = 180.0f;
        }
        findViewById(R.id.arrow_imageView).animate().rotation(rotation).setDuration(200).start();
    }

    private void openHelp(View view) {
        startActivity(new Intent(getContext(), HelpActivity.class));
    }

    private void openAbout(View view) {
        startActivity(new Intent(getContext(), AboutActivity.class));
    }

    private void openChangeEmail(View view) {
        startActivity(new Intent(this, ChangeEmailActivity.class));
    }

    private void openChangePassword(View view) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    private void confirmLogout(View view) {
        this.showConfirmDialog(getString(R.string.logout_name), getString(R.string.logout_confirmation), new ConfirmDialogListener() {
            @Override public void onConfirm() {
                progressIndicator.setVisibility(View.VISIBLE);
                // The logout reply only starts the local logout; its content is not used.
                BusinessApi.create(getApiClient()).logout((response, successMessage) -> onLogoutResult(response, successMessage));
            }

            private void onLogoutResult(String response, String successMessage) {
                // The device token is read here, before logoutAndRestart clears the session, so it
                // can be stored again afterwards.
                logoutAndRestart(AccountUtils.getInstance(getContext()).getDeviceToken());
            }
            @Override public void onCancel() {}
        });
    }

    /**
     * Shows a custom confirm dialog with a transparent window background; each button dismisses
     * the dialog before calling the matching listener method.
     */
    private void showConfirmDialog(String title, String body, ConfirmDialogListener listener) {
        Dialog dialog = new Dialog(this.getContext());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.textView)).setText(title);
        ((TextView) dialog.findViewById(R.id.text)).setText(body);
        dialog.show();
        // These lookups work because setContentView has already filled the dialog.
        dialog.findViewById(R.id.button_submit).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onConfirm();
        });
        dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onCancel();
        });
    }

    interface ConfirmDialogListener {
        void onConfirm();
        void onCancel();
    }

    // Clears the stored account data, keeps the given value and restarts from the splash screen
    private void logoutAndRestart(String message){
        AccountUtils.getInstance(getContext()).clearSession();
        // The token read before clearSession is put back, so it survives the logout.
        AccountUtils.getInstance(getContext()).setDeviceToken(message);
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // The clear-task flags drop every screen in the back stack, so Back can't return to
        // settings after logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SettingsActivity.this.startActivity(intent);
    }

    @Override
    public void initData() {
        languageRadioGroup = findViewById(R.id.language_radioGroup);
        frenchRadioButton = findViewById(R.id.french_radioButton);
        englishRadioButton = findViewById(R.id.english_radioButton);
        spanishRadioButton = findViewById(R.id.spanish_radioButton);
        catalanRadioButton = findViewById(R.id.catalan_radioButton);
        notificationSwitch = findViewById(R.id.notification_switch);
        this.progressIndicator = findViewById(R.id.proccess_indicator);
    }

    @Override
    public void onClick(View v) { /*not used*/ }

    private void onNotificationSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is updated on every change, including calls made in code, while the branch
        // below acts only after a touch.
        notificationsEnabled = isChecked;
        if (this.switchTouched) {
            if (!isChecked) {
                showConfirmation(getString(isChecked ? R.string.on_confirmation : R.string.off_confirmation));
            } else {
                // Turning notifications on sends the request at once, with no confirmation.
                onConfirm();
            }
            this.switchTouched = false;
        }
    }

    private boolean onSwitchTouched(View v, MotionEvent event) {
        this.switchTouched = true;
        // Returning false leaves the touch unconsumed, so the switch still toggles.
        return false;
    }

}
