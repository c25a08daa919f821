/*
 * Builds and shares a merchant referral invite. generateInviteLink reads the current account and
 * shop and builds an invite page URL from the shop id, the account description as referral code
 * and the URL-encoded business name. It then asks Firebase Dynamic Links for a short link, kept in
 * inviteLink. shareInvite opens a share chooser with that stored link; while none is stored it
 * only starts generation, so sharing takes a later call once the asynchronous build succeeds.
 */
package com.velrelin.carlobusiness.views.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.CopyToClipboardActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import app.config.ApiUrlBuilder;
import app.cashback.model.Promotion;
import app.cashback.model.Shop;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class ReferralFragment extends BaseInputFragment {
    private Promotion userInfo;
    /**
     * Cached short link: null until a build succeeds, and shareInvite branches on it.
     */
    private Uri inviteLink;

    protected void copyToClipboard(String code) {
        // "clipboard" is the value of Context.CLIPBOARD_SERVICE, so this is the system
        // ClipboardManager.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService("clipboard");
        ClipData clip = ClipData.newPlainText("Referral code", code);
        clipboard.setPrimaryClip(clip);
        showToast(R.string.copied_to_clipboard);
    }

    protected void generateInviteLink() {
        Promotion userInfo = AccountUtils.getInstance(getContext()).getAccount();
        Shop shop = AccountUtils.getInstance(getContext()).getShop();
        String inviteUrl = null;

        try {
            // For shop id 42, referral code ABC and business name "Café Rosa", this appends
            // id=42&type=merchant&referral_code=ABC&fname=Caf%C3%A9+Rosa to the invite page
            // string, since URLEncoder turns the space into + and é into its UTF-8 bytes.
            inviteUrl = getString(R.string.invite_carlo_page)
                    .concat("id").concat("=").concat(String.valueOf(shop.getId())).concat("&")
                    .concat("type").concat("=").concat("merchant").concat("&")
                    .concat("referral_code").concat("=").concat(userInfo.getDescription()).concat("&")
                    .concat("fname").concat("=").concat(URLEncoder.encode(shop.getBusinessName(), "utf-8"));

            // The image_url parameter is added only when the shop has a cover; its value is the
            // image base URL followed by the encoded cover path.
            if (!TextUtils.isEmpty(shop.getCoverUrl())) {
                inviteUrl = inviteUrl.concat("&")
                        .concat("image_url").concat("=")
                        .concat(new ApiUrlBuilder(getContext()).getImageUrl()
                                .concat(URLEncoder.encode(shop.getCoverUrl(), "utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        DynamicLink.Builder dlb = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(inviteUrl))
                .setDomainUriPrefix("https://app-invites.example");

        // The Android and iOS parameters name the app each platform opens the link in, with a
        // minimum app version for each.
        DynamicLink.AndroidParameters.Builder ab = new DynamicLink.AndroidParameters.Builder("com.example.consumer");
        ab.setMinimumVersion(3);
        dlb.setAndroidParameters(ab.build());

        DynamicLink.IosParameters.Builder ib = new DynamicLink.IosParameters.Builder("com.example.consumer.ios");
        ib.setAppStoreId("APP_STORE_ID").setMinimumVersion("1.0.1");
        dlb.setIosParameters(ib.build());

        // The link is built asynchronously. inviteLink is set only on success. On failure a toast
        // is shown, but only while getContext() is non-null.
        dlb.buildShortDynamicLink().addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                if (task.isSuccessful()) {
                    inviteLink = task.getResult().getShortLink();
                } else {
                    if (getContext() != null)
                        showToast(R.string.error_occurred);
                }
            }
        });
    }

    protected void shareInvite() {
        // Rereads the account on every call, since its description is the referral code in both
        // message texts.
        userInfo = AccountUtils.getInstance(getContext()).getAccount();

        if (inviteLink == null) {
            generateInviteLink();
        } else {
            String inviteUrl = inviteLink.toString();

            // The plain text is the formatted invite message, a newline, then the short link; the
            // HTML extra formats the code and the link into one string.
            String message = getString(R.string.invite_link_message, userInfo.getDescription()).concat("\n").concat(inviteUrl);
            String extendedMessage = getString(R.string.invite_url_message, userInfo.getDescription(), inviteUrl);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.welcome_to_carlo));
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra(Intent.EXTRA_HTML_TEXT, extendedMessage);
            intent.setType("text/plain");

            // Offered as an extra chooser entry, this activity receives the whole plain message as
            // its data Uri.
            Intent clipBoardIntent = new Intent(getContext(), CopyToClipboardActivity.class);
            clipBoardIntent.setData(Uri.parse(message));

            Intent shareIntent = Intent.createChooser(intent, null);
            shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{clipBoardIntent});
            startActivity(shareIntent);

            AppEventsLogger.newLogger(getContext()).logEvent("Referred a friend");
        }
    }
}
