/*
 * Shows the referral screen for the shop saved in AccountUtils. It builds the invite text from an
 * HTML string resource filled with the shop's referral percentage, and it displays the shop's
 * referral code. Building the invite link, sharing it and copying to the clipboard come from
 * ReferralFragment; this class decides when each is called. Tapping submit shares the invite, and
 * tapping the code copies it.
 */
package com.velrelin.carlobusiness.views.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;

import app.cashback.model.Shop;

public class ReferFragment extends ReferralFragment {

    private void onSubmitClicked(View v){

        shareInvite();
    }


    //handle the referral code has been clicked
    private void onReferralCodeClicked(Shop shop, View view) {
        copyToClipboard(shop.getReferralCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AnalyticsTracker.forActivity(getActivity(), "Refer friends");

        View root = inflater.inflate(R.layout.fragment_refer, container, false);

        AccountUtils accountUtils = AccountUtils.getInstance(getContext());
        // The shop is read once here, and the code-tap listener below keeps this instance.
        Shop shop = accountUtils.getShop();

        ((TextView) root.findViewById(R.id.invite_message)).setText(HtmlCompat.fromHtml(getString(R.string.refer_message, shop.getReferralPercentage()), HtmlCompat.FROM_HTML_MODE_LEGACY));
        ((TextView) root.findViewById(R.id.tv_referral_code)).setText(shop.getReferralCode());


        // The no-data text appears only when arguments exist and their "ARD_SHOW" flag is true.
        // Without arguments it is hidden.
        root.findViewById(R.id.textView_nodata).setVisibility(getArguments()!=null && getArguments().getBoolean("ARD_SHOW") ? View.VISIBLE : View.GONE);

        // Called once per view creation, before the share button is wired.
        generateInviteLink();

        root.findViewById(R.id.button_submit).setOnClickListener((v) -> onSubmitClicked(v));
        root.findViewById(R.id.tv_referral_code).setOnClickListener((v) -> onReferralCodeClicked(shop,v));
        return root;
    }
}
