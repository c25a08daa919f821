/*
 * Shows the support email for the city code held by AccountUtils, and opens a message to that
 * address when the button is tapped.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.velrelin.carlobusiness.views.Utils.RegionConfig;

/**
 * The contact page: the support address of the stored city, and a button that writes to it.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.about));
        // Logs this screen under a fixed name.
        AnalyticsTracker.forActivity(this, "Contact us");
    }

    @Override
    public void initData() {
    }

    /**
     * The address is looked up in the RegionConfig map by the stored city code. A code with no
     * entry gives null, which leaves the text view empty.
     */
    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_email)).setText(
                RegionConfig.getSupportEmails().get(AccountUtils.getInstance(getContext()).getCountryCode()));
        findViewById(R.id.btn_email).setOnClickListener(this);
    }

    /**
     * btn_email is the only view given this activity as its click listener, so any click that
     * arrives here sends the feedback email.
     */
    @Override
    public void onClick(View view) {
        sendFeedbackEmail();
    }
}
