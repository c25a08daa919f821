/*
 * Shows the invite-friends screen: it sets the layout before the base class's onCreate and titles
 * the toolbar, leaving the base class hooks empty.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.os.Bundle;
import android.view.View;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;

public class InviteFriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_friends);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.invite_friends));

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
