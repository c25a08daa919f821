/*
 * Loads the stored shop into eight text fields and lets the user pick or remove a cover picture.
 * On submit, the fields are copied back into the Shop object and sent with the picture choice to
 * BusinessApi. On success, the saved shop replaces the stored one, the account's title follows the
 * new business name, and the screen closes with RESULT_OK. picture and deletePicture together say
 * what happens to the cover: a new file, removal, or neither.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.FormActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.ImageOrientationUtils;
import com.velrelin.carlobusiness.views.Utils.ImageSaver;

import java.io.File;

import app.api.BusinessApi;
import app.cashback.model.Promotion;
import app.cashback.model.Shop;

/**
 * Edits the stored shop's profile fields and cover picture and sends them with updateShopProfile:
 * a picture picked from the device's images, turned upright and saved to a file, or the picture's
 * removal.
 */
public class EditProfileActivity extends FormActivity {

    /**
     * Listed in the same order as the values array built in onBindViews; the two must match one to
     * one.
     */
    private static final int[] FIELDS = {R.id.businessName_editText, R.id.description_editText, R.id.phone_editText,
            R.id.email_editText, R.id.website_editText, R.id.facebook_editText, R.id.instagram_editText, R.id.address_editText};

    /**
     * The request code that ties onActivityResult to the picker started by pickPicture.
     */
    private static final int PICK_PICTURE = 7;

    /**
     * The shop read in onBindViews; onSubmit sets its fields before sending it.
     */
    private Shop shop;
    /**
     * The cover that was picked and saved to a file. It is null when none was picked or after the
     * remove button.
     */
    private File picture;
    /**
     * True after the remove button until a new picture is picked. Together with picture, it never
     * asks for a new picture and a removal at the same time.
     */
    private boolean deletePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_profile);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.edit_profile));
    }

    @Override
    protected void onBindViews() {
        shop = AccountUtils.getInstance(getContext()).getShop();
        // values[i] fills FIELDS[i], so this order must match FIELDS.
        String[] values = {shop.getBusinessName(), shop.getDescription(), shop.getPhone(), shop.getEmail(),
                shop.getWebsite(), shop.getFacebookUrl(), shop.getInstagramUrl(), shop.getAddress()};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(values[i]);
        }
        findViewById(R.id.btn_picture).setOnClickListener(this::pickPicture);
        // Only these two fields change here; the removal is sent with the next submit.
        findViewById(R.id.btn_remove_picture).setOnClickListener(v -> {
            picture = null;
            deletePicture = true;
        });
    }

    private void pickPicture(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result or another request code leaves the current choice
        // unchanged.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = ImageOrientationUtils.loadOrientedBitmap(getContext(), data.getData());
            // If the image can't be loaded, the earlier choice stays as it was.
            if (bitmap != null) {
                picture = new ImageSaver().saveBitmap(getContext(), bitmap);
                // Picking a new picture cancels an earlier removal.
                deletePicture = false;
            }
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
        // The reply's shop, not the edited one, is stored, and the stored account's title is set
        // to its business name.
        BusinessApi.create(getApiClient()).updateShopProfile(shop, picture, deletePicture, (saved, message) -> {
            AccountUtils.getInstance(getContext()).setShop(saved);
            Promotion account = AccountUtils.getInstance(getContext()).getAccount();
            account.setTitle(saved.getBusinessName());
            AccountUtils.getInstance(getContext()).setAccount(account);
            // RESULT_OK tells the opener that the profile changed.
            setResult(RESULT_OK);
            finish();
        });
    }
}
