package com.velrelin.carlobusiness.views.CarloAdmin;

import android.os.Bundle;
import android.widget.EditText;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.FormActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import app.api.BusinessApi;
import app.cashback.model.Promotion;
import app.cashback.model.Shop;

/**
 * Edits the stored shop's profile fields and sends them with updateShopProfile.
 */
public class EditProfileActivity extends FormActivity {

    private static final int[] FIELDS = {R.id.businessName_editText, R.id.description_editText, R.id.phone_editText,
            R.id.email_editText, R.id.website_editText, R.id.facebook_editText, R.id.instagram_editText, R.id.address_editText};

    private Shop shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_profile);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.edit_profile));
    }

    @Override
    protected void onBindViews() {
        shop = AccountUtils.getInstance(getContext()).getShop();
        String[] values = {shop.getBusinessName(), shop.getDescription(), shop.getPhone(), shop.getEmail(),
                shop.getWebsite(), shop.getFacebookUrl(), shop.getInstagramUrl(), shop.getAddress()};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private String field(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void onSubmit() {
        shop.setBusinessName(field(R.id.businessName_editText));
        shop.setDescription(field(R.id.description_editText));
        shop.setPhone(field(R.id.phone_editText));
        shop.setEmail(field(R.id.email_editText));
        shop.setWebsite(field(R.id.website_editText));
        shop.setFacebookUrl(field(R.id.facebook_editText));
        shop.setInstagramUrl(field(R.id.instagram_editText));
        shop.setAddress(field(R.id.address_editText));
        showProgress(true);
        BusinessApi.create(getApiClient()).updateShopProfile(shop, null, false, (saved, message) -> {
            AccountUtils.getInstance(getContext()).setShop(saved);
            Promotion account = AccountUtils.getInstance(getContext()).getAccount();
            account.setTitle(saved.getBusinessName());
            AccountUtils.getInstance(getContext()).setAccount(account);
            setResult(RESULT_OK);
            finish();
        });
    }
}
