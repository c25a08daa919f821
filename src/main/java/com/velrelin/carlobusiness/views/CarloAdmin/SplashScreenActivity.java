/*
 * Waits one second after launch, then opens HomeActivity for a logged-in account or SignActivity
 * otherwise, and finishes itself so the back button does not return to the splash. A logged-in
 * account with no country code is given a default code before Home starts.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends AppCompatActivity {
    private Context context;
    /**
     * Cancelled when the splash is destroyed, so leaving it within the second starts nothing.
     */
    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The task runs on the Timer's own background thread after 1000 ms, not on the main
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent;
                AccountUtils accountUtils = AccountUtils.getInstance(context);
                if (AccountUtils.getInstance(context).isLoggedIn()) {
                    intent = new Intent(context, HomeActivity.class);
                    // Signed-in users without a country get the default one
                    if(TextUtils.isEmpty(accountUtils.getCountryCode())){
                        accountUtils.setCountryCode((String)"mc");
                    }
                } else {
                    intent = new Intent(context, SignActivity.class);
                }
                startActivity(intent);
                finish();

            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

}
