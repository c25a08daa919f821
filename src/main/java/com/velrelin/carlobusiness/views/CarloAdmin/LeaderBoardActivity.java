/*
 * Shows a leaderboard of customer sales groups for a filter picked from a spinner, with the top
 * three also shown as a podium. A spinner selection or a swipe refresh calls loadLeaders. Its
 * result replaces the adapter contents in onLeadersLoaded, and updatePodium then rebinds the names
 * and avatars of places one to three. Tapping a group opens its sales detail.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.masters.CarloApplication;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.squareup.picasso.Picasso;

import app.api.SalesApi;
import app.cashback.model.CustomerStats;
import app.ui.adapter.SalesGroupAdapter;

import java.util.ArrayList;

public class LeaderBoardActivity extends BaseActivity implements SalesGroupAdapter.OnGroupClickListener {
    // region Members
    private int filterType;
    private SwipeRefreshLayout refreshLayout;
    private SalesGroupAdapter leaderAdapter;
    // endregion

    // region Managers
    private void setupFilterSpinner() {
        Spinner spinner = findViewById(R.id.typeFilter_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.leaderBoard_filter,
                R.layout.item_spinner);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner also reports its initial selection, which is what triggers the first
                // load; position 2, for example, requests filter 3. The list is cleared and
                // progress shown before the request.
                filterType = i + 1;
                showProgress(true);
                leaderAdapter.clear();
                loadLeaders();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Success callback of getLeaderboard: stops the swipe indicator if a swipe started the load,
     * replaces the list contents and refreshes the podium.
     */
    private void onLeadersLoaded(ArrayList groups, String message) {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        showProgress(false);

        leaderAdapter.clear();
        leaderAdapter.addGroups(groups);

        updatePodium();
    }


    /**
     * Binds one podium place and loads its picture. Without a picture URL it draws a round avatar
     * of the name's initials, sized to the view's current dimensions. The color is derived from
     * the name, so the same name always gets the same color.
     */
    private void bindPodiumEntry(int textId, String name, int imageId, String imageUrl) {
        ((TextView) findViewById(textId)).setText(name);
        ImageView imageView = findViewById(imageId);
        // A place an earlier filter hid is shown again once it has an entry.
        findViewById(textId).setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        if (imageUrl == null || imageUrl.isEmpty()) {
            TextDrawable.IConfigBuilder builder = CarloApplication.getAppComponent().getAvatarBuilder();
            builder.width(imageView.getWidth());
            builder.height(imageView.getHeight());
            Drawable drawable = builder.endConfig().buildRound(AccountUtils.getInitials(name),
                    ColorGenerator.MATERIAL.getColor(name));
            imageView.setImageDrawable(drawable);
        } else {
            Picasso.get().load(imageUrl).into(imageView);
        }
    }

    // endregion

    // region Events Handlers
    @Override
    public void onGroupClick(CustomerStats group) {
        // Opens the sales detail for the tapped group, which is passed as the "sales_group" extra.
        Intent intent = new Intent(getContext(), SalesByActivity.class);
        intent.putExtra("sales_group", group);
        startActivity(intent);
    }
    // endregion

    // region Requests
    protected void loadLeaders() {
        // Uses the shared API client and passes only the success callback here.
        SalesApi
                .create(getApiClient())
                .getLeaderboard(filterType, (response, message) -> onLeadersLoaded(response, message));
    }
    // endregion

    // region Life cycle
    protected void updatePodium() {
        // Hide the podium places that have no entry
        if (leaderAdapter.getItemCount() == 1) {
            // With one group the second and third places are hidden; with two, only the third.
            // INVISIBLE keeps their space in the layout.
            findViewById(R.id.iv_second).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_second_name).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_third).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_third_name).setVisibility(View.INVISIBLE);
        } else if (leaderAdapter.getItemCount() == 2) {
            findViewById(R.id.iv_third).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_third_name).setVisibility(View.INVISIBLE);
        }

        // Places are filled in rank order from the adapter's first three groups, each name being
        // first and last name joined by a space. With zero groups nothing is hidden or bound, so
        // whatever the podium showed before stays.
        if (leaderAdapter.getItemCount() >= 1) {
            bindPodiumEntry(R.id.tv_first_name,
                    leaderAdapter.getGroupAt(0).getFirstName()
                            .concat(" ")
                            .concat(leaderAdapter.getGroupAt(0).getLastName()),
                    R.id.iv_first,
                    leaderAdapter.getGroupAt(0).getProfilePictureUrl());
        }

        if (leaderAdapter.getItemCount() >= 2) {
            bindPodiumEntry(R.id.tv_second_name,
                    leaderAdapter.getGroupAt(1).getFirstName()
                            .concat(" ")
                            .concat(leaderAdapter.getGroupAt(1).getLastName()),
                    R.id.iv_second,
                    leaderAdapter.getGroupAt(1).getProfilePictureUrl());
        }

        if (leaderAdapter.getItemCount() >= 3) {
            bindPodiumEntry(R.id.tv_third_name,
                    leaderAdapter.getGroupAt(2).getFirstName()
                            .concat(" ")
                            .concat(leaderAdapter.getGroupAt(2).getLastName()),
                    R.id.iv_third,
                    leaderAdapter.getGroupAt(2).getProfilePictureUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so view lookups made during it see this layout.
        setContentView(R.layout.activity_leader_board);
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.leader_board));

        setupFilterSpinner();
    }

    @Override
    protected void initViews() {
        // Pull-to-refresh reloads with the current filter without clearing the list first.
        refreshLayout.setOnRefreshListener(() -> loadLeaders());
    }

    @Override
    public void initData() {
        // refreshLayout must be assigned here before initViews adds its listener.
        refreshLayout = findViewById(R.id.swipeToRefresh);
        contentView = findViewById(R.id.recyclerView);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        leaderAdapter = new SalesGroupAdapter(getContext());
        // Group taps reach onGroupClick through the adapter's clickListener field.
        leaderAdapter.clickListener = this;
        recyclerView.setAdapter(leaderAdapter);
    }

    @Override
    public void onClick(View view) {

    }
    // endregion
}
