/*
 * Shows the sign-in layout and, when the account has no stored country code, opens CityActivity on
 * top of it; the click and init hooks do nothing.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

public class SignActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign);
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty treats null and the empty string alike.
        if(TextUtils.isEmpty(AccountUtils.getInstance(getContext()).getCountryCode())){
            startActivity(new Intent(getContext(), CityActivity.class));
        }
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    protected void initViews() {

    }


    @Override
    public void initData() {


    }

}
