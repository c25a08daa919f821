/*
 * Shows the message passed in the "update_message" extra under a fixed title. There is no data to
 * load and nothing to click.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;

/**
 * Shown when the server refuses this app version; it shows the server's "update_message".
 */
public class ForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_force_update);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.update_needed));
    }

    @Override
    public void initData() {
    }

    /**
     * A missing extra gives null, which leaves the text view empty.
     */
    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra("update_message"));
    }

    @Override
    public void onClick(View view) {
    }
}
