/*
 * Sends one screen-view hit to the application's global analytics tracker. forActivity picks a
 * fixed screen name through instanceof checks for known activity types and otherwise uses the
 * pageName it is given. The constructor then sets the screen name with a fixed prefix and sends
 * the hit at once, so each construction records exactly one view.
 */
package com.velrelin.carlobusiness.views.Utils;

import android.app.Activity;

import com.velrelin.carlobusiness.masters.CarloApplication;
import com.velrelin.carlobusiness.views.CarloAdmin.AboutActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.InviteFriendsActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.InviteesListActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.NotificationsListActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.PaymentSummaryActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ReferralReportActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ResetPasswordActivity;
import com.velrelin.carlobusiness.views.Other.SettingsActivity;

public class AnalyticsTracker {
    /**
     * Static and shared: each construction replaces it with the application's global tracker.
     */
    private static com.google.android.gms.analytics.Tracker tracker;

    public AnalyticsTracker(Activity activity, String pageName) {
        this.tracker = ((CarloApplication)activity.getApplication()).getGlobalTracker();
        // For SettingsActivity this becomes "Merchant-Screen~Settings".
        this.tracker.setScreenName("Merchant-Screen~" + pageName);
        this.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    public static AnalyticsTracker forActivity(Activity activity, String pageName) {
        String name;
        if (activity instanceof ReferralReportActivity) {
            name = "Referral Report";
        } else if (activity instanceof NotificationsListActivity) {
            name = "Notifications";
        } else if (activity instanceof InviteesListActivity) {
            name = "Invitees List";
        } else if (activity instanceof HomeActivity) {
            name = "Home";
        } else if (activity instanceof InviteFriendsActivity) {
            name = "Invite Customers";
        } else if (activity instanceof PaymentSummaryActivity) {
            name = "Transaction Successful";
        } else if (activity instanceof AboutActivity) {
            name = "Contact us";
        } else if (activity instanceof ResetPasswordActivity) {
            name = "Reset Password";
        } else if (activity instanceof SettingsActivity) {
            name = "Settings";
        } else name = pageName;
        return new AnalyticsTracker(activity, name);
    }
}
