package com.velrelin.carlobusiness.views.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.CopyToClipboardActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.facebook.s0.v;
import com.google.firebase.j.b;
import com.google.firebase.j.d_2;
import com.google.firebase.j.e_2;
import com.google.firebase.j.f_2;

import app.config.ApiUrlBuilder;
import app.cashback.model.Promotion;
import app.cashback.model.Shop;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds the built invite link so later shares reuse it instead of building a new one.
 */
public abstract class ReferralFragment extends BaseInputFragment {
    private Promotion userInfo;
    private Uri inviteLink;

    protected void copyToClipboard(String code) {
        ClipboardManager clipboard = (ClipboardManager) y().getSystemService("clipboard");
        ClipData clip = ClipData.newPlainText("Referral code", code);
        clipboard.setPrimaryClip(clip);
        showToast(R.string.copied_to_clipboard);
    }

    /**
     * Builds the invite URL. Only the business name and cover path are URL-encoded; the shop id
     * and referral code are appended as they are. If the exception is thrown inside the first
     * assignment, inviteUrl stays null when it is passed on below.
     */
    protected void generateInviteLink() {
        Promotion userInfo = AccountUtils.getInstance(y()).getAccount();
        Shop shop = AccountUtils.getInstance(y()).getShop();
        String inviteUrl = null;

        try {
            inviteUrl = b0(R.string.invite_carlo_page)
                    .concat("id").concat("=").concat(String.valueOf(shop.getId())).concat("&")
                    .concat("type").concat("=").concat("merchant").concat("&")
                    .concat("referral_code").concat("=").concat(userInfo.getDescription()).concat("&")
                    .concat("fname").concat("=").concat(URLEncoder.encode(shop.getBusinessName(), "utf-8"));

            // The image_url parameter is added only when the shop has a non-empty cover URL. Its
            // value is the image base URL followed by the encoded cover path.
            if (!TextUtils.isEmpty(shop.getCoverUrl())) {
                inviteUrl = inviteUrl.concat("&")
                        .concat("image_url").concat("=")
                        .concat(new ApiUrlBuilder(y()).getImageUrl()
                                .concat(URLEncoder.encode(shop.getCoverUrl(), "utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        com.google.firebase.j.c dlb = e_2.b().a()
                .e(Uri.parse(inviteUrl))
                .c("https://app-invites.example");

        b.a ab = new b.a("com.example.consumer");
        ab.b(3);
        dlb.b(ab.a());

        d_2.a ib = new d_2.a("com.example.consumer.ios");
        ib.b("APP_STORE_ID").c("1.0.1");
        dlb.d(ib.a());

        // The link is built asynchronously. inviteLink is set only on success. On failure a toast
        // is shown, but only while y() is non-null.
        dlb.a().b(o(), new com.google.android.gms.tasks.c<f_2>() {
            @Override
            public void a(com.google.android.gms.tasks.g_2<f_2> task) {
                if (task.q()) {
                    inviteLink = task.m().v();
                } else {
                    if (y() != null)
                        showToast(R.string.error_occurred);
                }
            }
        });
    }

    protected void shareInvite() {
        userInfo = AccountUtils.getInstance(y()).getAccount();

        // With no link yet, this call only starts building it and shares nothing. Sharing happens
        // on a later call, once the callback has set inviteLink.
        if (inviteLink == null) {
            generateInviteLink();
        } else {
            String inviteUrl = inviteLink.toString();

            String message = c0(R.string.invite_link_message, userInfo.getDescription()).concat("\n").concat(inviteUrl);
            String extendedMessage = c0(R.string.invite_url_message, userInfo.getDescription(), inviteUrl);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, b0(R.string.welcome_to_carlo));
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra(Intent.EXTRA_HTML_TEXT, extendedMessage);
            intent.setType("text/plain");

            // A copy-to-clipboard entry is offered in the chooser, with the plain message carried
            // as the intent data.
            Intent clipBoardIntent = new Intent(y(), CopyToClipboardActivity.class);
            clipBoardIntent.setData(Uri.parse(message));

            Intent shareIntent = Intent.createChooser(intent, null);
            shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{clipBoardIntent});
            V1(shareIntent);

            v.f(y()).b("Referred a friend");
        }
    }
}
