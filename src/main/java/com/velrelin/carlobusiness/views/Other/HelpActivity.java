/*
 * Help screen that opens outside pages for the website, WhatsApp, FAQ, privacy policy, terms,
 * payment terms and server status, and starts a feedback email, each from its own button.
 * initViews wires each button to a handler; most handlers fire an ACTION_VIEW intent for a URL
 * taken from string resources. The website, WhatsApp, privacy and terms targets depend on the
 * account's country code.
 */
package com.velrelin.carlobusiness.views.Other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.velrelin.carlobusiness.views.Utils.RegionConfig;

public class HelpActivity extends BaseActivity {

    /**
     * when the view is created, set the appropriate layout and title and track the screen
     *
     * @param savedInstanceState Provides a Bundle for values that a class can save and retrieve as they
     *                           used for creating and starting a class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.help));
        AnalyticsTracker.forActivity(this, "Help");
    }

    @Override
    protected void initViews() {
        // Resolved once when the views are set up and captured by the privacy and terms listeners,
        // so both use the suffix for the country code at that moment.
        String citySuffix = RegionConfig.getCitySuffixes().get(AccountUtils.getInstance(getContext()).getCountryCode());

        findViewById(R.id.btn_website).setOnClickListener(this::openWebsite);
        findViewById(R.id.btn_whatsApp).setOnClickListener(this::openWhatsApp);
        findViewById(R.id.btn_email).setOnClickListener(this::openEmail);
        findViewById(R.id.tv_faq).setOnClickListener(this::openFaq);
        findViewById(R.id.tv_privacy).setOnClickListener(v -> openPrivacyPolicy(citySuffix, v));
        findViewById(R.id.tv_terms).setOnClickListener(v -> openTerms(citySuffix, v));
        findViewById(R.id.tv_payment_terms).setOnClickListener(this::openPaymentTerms);
        findViewById(R.id.tv_check_server_status).setOnClickListener(this::openStatusPage);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }


    private void openWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(new AccountUtils(this).getCountryCode().equals("val") ?
                        R.string.url_website_valladolid : R.string.url_website)));
        startActivity(intent);
    }

    private void openWhatsApp(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(RegionConfig.getWhatsAppLinks().get(AccountUtils.getInstance(getContext()).getCountryCode())));
        startActivity(intent);
    }

    private void openEmail(View view) {
        // Email goes through sendFeedbackEmail rather than an intent built here.
        sendFeedbackEmail();
    }

    private void openFaq(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_faq)));
        startActivity(intent);
    }

    private void openPrivacyPolicy(String region, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_privacy, region)));
        startActivity(intent);
    }

    private void openTerms(String region, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_terms, region)));
        startActivity(intent);
    }

    private void openPaymentTerms(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_terms_lemonway)));
        startActivity(intent);
    }

    private void openStatusPage(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_status_page)));
        startActivity(intent);
    }
}
