/*
 * Hosts the invitees navigation graph and, when opened through createIntent, jumps straight to the
 * referral fragment. onCreate sets the layout, takes the nav controller from the host fragment,
 * titles the screen and logs a screen view, then calls navigateToReferral.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;

public class InviteesListActivity extends BaseActivity {

    // region Constants
    private static final String EXTRA_REFER_CUSTOMER    = "extra_refer_customer";
    // endregion

    // region Members
    private NavController navController;
    // endregion

    // region Managers
    private void navigateToReferral() {
        // Runs only when the extra is true; a plain launch stays on the graph's start destination.
        // Popping up to nav_invitees without removing it keeps the invitees screen underneath, so
        // back returns to it.
        if (!getIntent().getBooleanExtra(EXTRA_REFER_CUSTOMER, false))
            return;
        navController.navigate(R.id.referFragment, null,
                new NavOptions.Builder()
                        .setPopUpTo(R.id.nav_invitees, false)
                        .build());
    }
    // endregion

    // region Static Creators
    public static Intent createIntent(Context context) {
        // Sets the referral flag, so the screen opens on the referral fragment.
        Intent intent = new Intent(context, InviteesListActivity.class);
        intent.putExtra(EXTRA_REFER_CUSTOMER, true);
        return intent;
    }
    // endregion

    // region Activity life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invitees_list);
        super.onCreate(savedInstanceState);

        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (host != null)
            navController = host.getNavController();

        setTitle(getString(R.string.invitees_title));

        AnalyticsTracker.forActivity(this, "Invitees List");

        navigateToReferral();
    }

    @Override
    public void onClick(View view) { }

    @Override
    protected void initViews() {  }

    @Override
    public void initData() {

    }
    // endregion
}
