/*
 * Hosts the merchant's main screen: a bottom navigation bar wired to a navigation controller, a
 * toolbar whose title follows the selected tab, a notification menu item and an optional colored
 * banner. Each resume re-fetches the shop from the server, and applyAccount stores it, syncs the
 * stored promotion, refreshes the badge and avatar, and opens a blocking payment-terms dialog
 * until the shop has agreed. At creation it also fetches the push token, sends it to the server
 * and drops several messaging topic subscriptions. The status bar color is shared state: whenever
 * it is set, a visible banner's color overrides it.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.caltavan.network.ErrorType;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Other.HelpActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.RegionConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import app.api.BaseApi;
import app.api.BusinessApi;
import app.config.ApiUrlBuilder;
import app.cashback.model.Promotion;
import app.cashback.model.Shop;

public class HomeActivity extends BaseActivity {

    /**
     * Notification menu item, which stays null until the options menu is created, so
     * updateNotificationIcon checks it before use.
     */
    private MenuItem notificationItem;
    /**
     * Avatar view that onCreate adds to the fourth bottom-navigation item and showAccountHeader
     * fills.
     */
    private ImageView profileImage;
    /**
     * Stops the terms dialog from opening again on each resume while one is already up; only
     * finishTermsDialog clears it, after the server accepts the terms.
     */
    private boolean termsDialogShown = false;

    /**
     * Success path of loadAccount: stores the fresh shop, copies its referral code and business
     * name into the stored promotion, refreshes the header, and opens the terms dialog once if
     * payment terms are not yet agreed.
     */
    private void applyAccount(Shop account, String message) {
        AccountUtils utils = AccountUtils.getInstance(getContext());
        utils.setShop(account);

        // No stored promotion means the user signed out meanwhile; there is none to update.
        Promotion promotion = utils.getAccount();
        if (promotion != null) {
            promotion.setDescription(account.getReferralCode());
            promotion.setTitle(account.getBusinessName());
            utils.setAccount(promotion);
        }
        updateNotificationTopic(null);

        showAccountHeader(account);

        if (!account.isPaymentAgreed() && !termsDialogShown)
            showTermsDialog();
    }

    /**
     * Asks Firebase Messaging for the current device token; the result arrives asynchronously in
     * onPushTokenResult.
     */
    private void registerPushToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onPushTokenResult(task));
    }

    /**
     * Sets the unread badge and loads the cover image into the tab avatar. The image URL is the
     * API image base URL followed by the shop's cover path.
     */
    private void showAccountHeader(Shop account) {
        updateNotificationIcon(account.getNotificationCounter());
        Picasso.get()
                .load(new ApiUrlBuilder(getContext())
                        .getImageUrl()
                        .concat(account.getCoverUrl()))
                .into(profileImage);
    }

    /**
     * Reads the cached shop before the request so that handleLoadError can still show it if the
     * fetch fails; the outcome goes to applyAccount or handleLoadError.
     */
    private void loadAccount() {
        Shop account = AccountUtils.getInstance(getContext()).getShop();
        BusinessApi
                .create(new BaseApi(getContext(),
                        (errorType, message) -> handleLoadError(account, errorType, message)))
                .getShopById((response, message) -> applyAccount(response, message));
    }

    /**
     * Only unsubscribes. It always drops the four test topics, and it drops the four regular
     * topics too unless the stored country code is exactly "mc".
     */
    private void subscribeTopics() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("en_merchant_android_test");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("fr_merchant_android_test");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("ca_merchant_android_test");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("es_merchant_android_test");
        if (!AccountUtils.getInstance(getContext())
                .getCountryCode().equals("mc")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("en_merchant_android");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("fr_merchant_android");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("ca_merchant_android");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("es_merchant_android");
        }
    }

    /**
     * A counter of 0 picks the plain bell; any other value, negative included, picks the bell with
     * a dot. Does nothing before the menu exists.
     */
    private void updateNotificationIcon(int counter) {
        if (notificationItem != null)
            if (counter == 0)
                notificationItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_notification_outlined));
            else
                notificationItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_notification_outlined_dot));
    }

    /**
     * Builds the payment-terms dialog. Outside taps are ignored, but a back press cancels it and
     * finishes the activity, so the home screen stays usable only after the terms are accepted.
     */
    private void showTermsDialog() {
        Dialog dialog = new Dialog(getContext());
        // A transparent window background lets only the layout's own shape show.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_terms_payment);
        dialog.setCanceledOnTouchOutside(false);

        // The terms text is formatted with the URL suffix mapped to the account's country code.
        // Both texts are parsed as HTML and given LinkMovementMethod so their links can be tapped.
        String cityTermsUrl = RegionConfig.getCitySuffixes()
                .get(AccountUtils.getInstance(getContext()).getCountryCode());
        ((TextView) dialog.findViewById(R.id.text))
                .setText(Html.fromHtml(
                        getContext().getString(R.string.terms_new, cityTermsUrl)));

        ((TextView) dialog.findViewById(R.id.text))
                .setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) dialog.findViewById(R.id.text2))
                .setText(Html.fromHtml(getContext().getString(R.string.terms_payment)));

        ((TextView) dialog.findViewById(R.id.text2))
                .setMovementMethod(LinkMovementMethod.getInstance());

        // Set before show so that a resume arriving while the dialog is open does not stack a
        // second one.
        termsDialogShown = true;
        dialog.show();

        View container = dialog.findViewById(R.id.container);
        View progress = dialog.findViewById(R.id.proccess_indicator);
        Button confirmButton = dialog.findViewById(R.id.button);
        CheckBox paymentCheckbox = dialog.findViewById(R.id.checkbox_payment);

        CheckBox termsCheckbox = dialog.findViewById(R.id.checkbox);
        // Confirm is enabled only while both boxes are checked. Checking terms with payment
        // unchecked leaves it disabled, checking payment next enables it, and unchecking either
        // disables it again.
        termsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (paymentCheckbox.isChecked())
                    confirmButton.setEnabled(true);
            } else
                confirmButton.setEnabled(false);
        });

        // Mirror of the terms listener with the two boxes swapped.
        paymentCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (termsCheckbox.isChecked())
                    confirmButton.setEnabled(true);
            } else
                confirmButton.setEnabled(false);
        });

        dialog.setOnCancelListener(dialogInterface -> onTermsCancelled(dialogInterface));

        confirmButton.setOnClickListener(buttonView -> acceptTerms(progress, container, dialog, buttonView));
    }

    /**
     * When the banner is visible and connected is set, the status bar takes the banner's
     * background color. The cast relies on that background being a ColorDrawable, which
     * setBackgroundColor in showCustomBanner produces.
     */
    private void applyBannerColor(){
        TextView tv_banner = findViewById(R.id.tv_customized_banner);
        if(tv_banner.getVisibility()==View.VISIBLE && connected)
            setStatusBarColor(((ColorDrawable)tv_banner.getBackground()).getColor());
    }

    // region Terms accept dialog
    private void finishTermsDialog(Dialog dialog, String data, String message) {
        // Success callback of updatePaymentTerms: shows the server's message, clears the flag so a
        // later resume can ask again if the shop still has not agreed, and closes the dialog.
        showErrorToast(message);
        termsDialogShown = false;
        dialog.dismiss();
    }

    /**
     * Hides the dialog content behind the progress view and posts the acceptance; INVISIBLE keeps
     * the dialog's size. A failure restores the content through showTermsError, and a success
     * closes the dialog through finishTermsDialog.
     */
    private void acceptTerms(View progress,
                             View container,
                             Dialog dialog,
                             View buttonView) {
        progress.setVisibility(View.VISIBLE);
        container.setVisibility(View.INVISIBLE);
        BusinessApi
                .create(new BaseApi(getContext(),
                        (errorType, message) -> showTermsError(progress, container, errorType, message)))
                .updatePaymentTerms((data, message) -> finishTermsDialog(dialog, data, message));
    }

    /**
     * Cancelling the terms dialog leaves the screen entirely.
     */
    private void onTermsCancelled(DialogInterface dialog) {
        finish();
    }

    /**
     * Brings the dialog content back so the user can retry, and shows the error; the dialog stays
     * open and termsDialogShown stays true.
     */
    private void showTermsError(View progress,
                                View container,
                                ErrorType code,
                                String error) {
        progress.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        showErrorToast(error);
    }
    // endregion

    private void onDestinationChanged(NavController controller,
                                      NavDestination destination,
                                      Bundle arguments) {
        // Titles follow the bottom tab; any other destination keeps the title that was last set.
        int id = destination.getId();
        if (id == R.id.bottom_home) {
            setTitle(getString(R.string.welcome));
        } else if (id == R.id.bottom_sales) {
            setTitle(getString(R.string.transactions_history));
        } else if (id == R.id.bottom_customers) {
            setTitle(getString(R.string.my_customers));
        } else if (id == R.id.bottom_profile) {
            setTitle(getString(R.string.my_account));
        }
    }

    /**
     * Success callback of saveToken: persists the promotion whose subtitle now holds the token.
     */
    private void updateDeviceToken(Promotion promotion, String response, String message) {
        AccountUtils utils = AccountUtils.getInstance(getApplicationContext());
        utils.setAccount(promotion);
    }

    /**
     * On success the token is stored locally first. It is sent to the server only when a promotion
     * is stored, and the empty callback ignores server errors. A failed task changes nothing.
     */
    private void onPushTokenResult(Task<String> task) {
        if (task.isSuccessful()) {
            String token = task.getResult();

            AccountUtils accountUtils = AccountUtils.getInstance(getApplicationContext());
            accountUtils.setDeviceToken(token);

            Promotion promotion = AccountUtils.getInstance(getContext()).getAccount();
            if (promotion != null) {
                promotion.setSubtitle(token);
                BusinessApi
                        .create(new BaseApi(getApplicationContext(), (code, error) -> {
                        }))
                        .saveToken(token, (resp, message) -> updateDeviceToken(promotion, resp, message));
            }
        }
    }

    /**
     * Error path of loadAccount. An update error replaces the whole task with ForceUpdateActivity,
     * which carries the message. An authentication error goes to the shared API client's callback.
     * Any other error falls back to the shop cached before the request, and shows nothing if there
     * was none.
     */
    private void handleLoadError(Shop account, ErrorType code, String error) {
        if (code == ErrorType.UpdateError) {
            Intent intent = new Intent(getContext(), ForceUpdateActivity.class)
                    .putExtra("update_message", error);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (code == ErrorType.AuthenticationError) {
            getApiClient().getErrorCallback().onError(code, error);
        } else if (account != null) {
            showAccountHeader(account);
        }
    }

    /**
     * Shows the banner with HTML text and a background parsed from bgHex, for example "#FF0000";
     * Color.parseColor throws IllegalArgumentException on an unknown color. The status bar is
     * recolored to match only when connected is set.
     */
    public void showCustomBanner(String bannerText, String bgHex){
        AccountUtils accountUtils = new AccountUtils(this);
        TextView tv_banner = findViewById(R.id.tv_customized_banner);
        tv_banner.setVisibility(View.VISIBLE);
        tv_banner.setMovementMethod(LinkMovementMethod.getInstance());
        // The fromHtml overload that takes flags exists from API 24; older devices use the
        // single-argument one.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tv_banner.setText(accountUtils.formatText(Html.fromHtml(bannerText,Html.FROM_HTML_MODE_COMPACT)));
        else
            tv_banner.setText(accountUtils.formatText(Html.fromHtml(bannerText)));
        tv_banner.setBackgroundColor(Color.parseColor(bgHex));
        if(connected)
            setStatusBarColor(Color.parseColor(bgHex));
    }

    /**
     * The status bar goes back to bg_screen. Because the banner is now gone, the
     * setStatusBarColorRes override leaves that color alone.
     */
    public void hideCustomBanner(){
        TextView tv_banner = findViewById(R.id.tv_customized_banner);
        tv_banner.setVisibility(View.GONE);
        if(connected)
            setStatusBarColorRes(R.color.bg_screen);
    }

    // region Activity life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup the base class makes during
        // onCreate sees it.
        setContentView(R.layout.activity_home);
        super.onCreate(savedInstanceState);

        // Token registration and the topic changes run once per creation, not on each resume.
        registerPushToken();
        subscribeTopics();
        updateNotificationTopic(null);

        BottomNavigationView view = findViewById(R.id.bottomNavigationView);
        // Reaches into the Material bottom navigation view: child 0 is its menu view and child 3
        // its fourth item, where the avatar layout is added. This relies on that internal
        // structure and on the menu having at least four items.
        BottomNavigationMenuView v_group = (BottomNavigationMenuView) view.getChildAt(0);
        BottomNavigationItemView v_profile = (BottomNavigationItemView) v_group.getChildAt(3);
        View item_image = LayoutInflater.from(this).inflate(R.layout.item_image, v_group, false);
        v_profile.addView(item_image);
        profileImage = item_image.findViewById(R.id.imageView);

        NavController controller = Navigation.findNavController(this, R.id.fragment);
        // Tab taps drive the nav controller, and the destination listener then updates the toolbar
        // title.
        NavigationUI.setupWithNavController(view, controller);
        controller.addOnDestinationChangedListener((NavController navController, NavDestination destination, Bundle arguments) -> {
            onDestinationChanged(navController, destination, arguments);
        });

        // The provider is bound to this activity's lifecycle. It captures the notification item
        // and sets its badge from the cached shop's counter.
        addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_home, menu);

                notificationItem = menu.findItem(R.id.action_notification);
                AccountUtils accountUtils = AccountUtils.getInstance(getContext());
                updateNotificationIcon(accountUtils.getShop().getNotificationCounter());
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // The notification and help items open their screens; any other item returns false
                // so other handlers can take it.
                if (menuItem.getItemId() == R.id.action_notification) {
                    startActivity(new Intent(getContext(), NotificationsListActivity.class));
                    return true;
                } else if (menuItem.getItemId() == R.id.action_help) {
                    startActivity(new Intent(getContext(), HelpActivity.class));
                    return true;
                }

                return false;
            }
        }, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on each resume keeps the badge, avatar and terms check current after
        // returning from other screens.
        loadAccount();
    }

    /**
     * Empty overrides of BaseActivity hooks.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void initViews() {

    }
    // endregion

    // region from BaseActivity
    @Override
    public void setTitle(CharSequence text) {
        // Sets the title on the toolbar, and makes the toolbar the support action bar only on the
        // first call.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(text);
        toolbar.setTitleTextAppearance(getContext(), R.style.ToolbarTitleText);

        if (getSupportActionBar() == null)
            setSupportActionBar(toolbar);
    }

    @Override
    public void initData() {

    }

    /**
     * After the base sets the requested color, a visible banner overrides it, so the banner's
     * color wins.
     */
    @Override
    protected void setStatusBarColorRes(int resId) {
        super.setStatusBarColorRes(resId);
        applyBannerColor();
    }

    // endregion
}
