/*
 * Shows the merchant's QR code twice, as plain text and as a 600 by 600 pixel QR bitmap, both
 * built from the code on the shop held by AccountUtils. All the work happens in initViews, while
 * initData and onClick stay empty.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

/**
 * Shows the shop's QR code, for customers to scan.
 */
public class MyQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // onCreate already finds this layout's views.
        setContentView(R.layout.activity_my_qr_code);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_qr_code));
    }

    @Override
    public void initData() {
    }

    @Override
    protected void initViews() {
        String code = AccountUtils.getInstance(getContext()).getShop().getQrCode();
        ((TextView) findViewById(R.id.text)).setText(code);
        // If encoding throws WriterException or IllegalArgumentException, the image stays empty,
        // the exception message appears in an error toast, and the text view still shows the code.
        try {
            ((ImageView) findViewById(R.id.imageView)).setImageBitmap(
                    new BarcodeEncoder().encodeBitmap(code, BarcodeFormat.QR_CODE, 600, 600));
        } catch (WriterException | IllegalArgumentException e) {
            showErrorToast(e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
    }
}
