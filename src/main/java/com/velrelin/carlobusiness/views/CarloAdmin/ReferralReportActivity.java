/*
 * Shows the shop's referral report as a list that loads page by page, or an invite panel when
 * there are no referrals. loadReferrals fetches the page held in page, shows the balance, and
 * builds a new adapter and layout manager. loadNextPage then raises page and appends later results
 * to both the referrals list and the adapter. A drag flag set by the scroll listener and the
 * hasMore flag gate paging, and a page of fewer than 20 items ends it. Pull to refresh resets page
 * and hasMore and runs the first load again.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;

import app.api.BaseApi;
import app.api.SalesApi;
import app.cashback.model.Amenity;
import app.cashback.model.ShopDetails;
import app.ui.adapter.ReferralListAdapter;

import java.util.ArrayList;

public class ReferralReportActivity extends BaseActivity {
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView inviteesInfoView;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    ShopDetails report;
    ReferralListAdapter adapter;
    /**
     * Set when the user starts a drag and cleared when a next page is requested, so one drag asks
     * for at most one more page.
     */
    Boolean loading = false;
    /**
     * Turns false once a page returns fewer than 20 items; only a refresh sets it back to true.
     */
    Boolean hasMore = true;
    /**
     * Page number sent to the server, starting at 1; loadNextPage raises it before its request.
     */
    int page = 1;
    private ArrayList<Amenity> referrals;

    /**
     * Raises page first so the request asks for the next one; on failure the error callback lowers
     * it again, so a later scroll retries the same page. Example: the request for page 2 fails,
     * page goes back to 1, and the next attempt asks for 2 again.
     */
    private void loadNextPage() {
        page += 1;
        findViewById(R.id.paging_progress).setVisibility(View.VISIBLE);
        SalesApi.create(new BaseApi(getContext(), (errorType, message) -> {
            page--;
            findViewById(R.id.paging_progress).setVisibility(View.GONE);
            showErrorToast(message);
        }))
                .getReferralReport(page, (report, message) -> {
                    findViewById(R.id.paging_progress).setVisibility(View.GONE);
                    // Both the activity's list and the adapter get the new items, which keeps the
                    // two in step.
                    referrals.addAll(report.getAmenities());
                    adapter.addReferrals(report.getAmenities());
                    // A short page means the server has no more: 20 items keeps paging on, 7 stops
                    // it.
                    if (report.getAmenities().size() < 20) hasMore = false;
                });
    }


    /**
     * Hides both the list and the invite panel while waiting, then shows one of them depending on
     * whether the first page is empty. The referrals list is rebuilt on every response, and a
     * non-empty result also gets a new adapter, so a refresh replaces the shown items instead of
     * appending to them.
     */
    protected void loadReferrals() {
        findViewById(R.id.swipeToRefresh).setVisibility(View.GONE);
        findViewById(R.id.invite_panel).setVisibility(View.GONE);
        SalesApi.create(getApiClient())
                .getReferralReport(page, (report, message) -> {
                    findViewById(R.id.proccess_indicator).setVisibility(View.GONE);
                    referrals = new ArrayList<>();
                    referrals.addAll(report.getAmenities());
                    // Ends the pull-to-refresh spinner; the full-screen indicator hidden above is
                    // only shown by onCreate for the first load.
                    swipeRefreshLayout.setRefreshing(false);
                    // Stored for onClick, which reads its links; the invitees button is made
                    // visible only after this assignment.
                    this.report = report;
                    inviteesInfoView.setVisibility(View.VISIBLE);
                    if (report.getAmenities().size() == 0) {
                        findViewById(R.id.invite_panel).setVisibility(View.VISIBLE);
                        TextView noInvitationsView = findViewById(R.id.no_invitations_yet);
                        // The empty-state text is the no-referrals line, a newline, then the
                        // referral message with the shop's referral percentage filled in.
                        noInvitationsView.setText(Html.fromHtml(getString(R.string.still_no_referrals)));
                        noInvitationsView.append("\n");
                        // Html.fromHtml with a mode flag exists from API 24; older devices use the
                        // one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            noInvitationsView.append(Html.fromHtml(getString(R.string.refer_message,
                                    AccountUtils.getInstance(getContext()).getShop().getReferralPercentage()),
                                    Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            noInvitationsView.append(Html.fromHtml(getString(R.string.refer_message,
                                    AccountUtils.getInstance(getContext()).getShop().getReferralPercentage())));
                        }
                    } else {
                        findViewById(R.id.swipeToRefresh).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.balance_textView))
                                .setText(BaseActivity.formatAmount(report.getDescription())
                                        .concat(AccountUtils.getInstance(getContext()).getCurrency()));
                        adapter = new ReferralListAdapter(getContext());
                        adapter.addReferrals(referrals);
                        recyclerView.setAdapter(adapter);
                        layoutManager = new LinearLayoutManager(getContext());
                        recyclerView.setLayoutManager(layoutManager);
                        // The same short-page rule as in loadNextPage: a first page under 20 items
                        // turns paging off.
                        if (report.getAmenities().size() < 20) hasMore = false;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Opens the invitees list with the links of the last loaded report as the "invitees"
        // extra.
        if (view.getId() == R.id.invitees_info) {
            startActivity(new Intent(getContext(), InviteesListActivity.class)
                    .putExtra("invitees", report.getLinks()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_referral);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.referral_history));
        AnalyticsTracker.forActivity(this, String.valueOf(getTitle()));
        // The full-screen indicator is shown only here; the first response hides it.
        findViewById(R.id.proccess_indicator).setVisibility(View.VISIBLE);
        loadReferrals();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.invite_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), InviteFriendsActivity.class));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 1 and re-enables paging before reloading.
                page = 1;
                hasMore = true;
                loadReferrals();
            }
        });
        inviteesInfoView.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    loading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // firstVisibleItem receives the child count and visibleItemCount the first visible
                // position; their sum equals totalItemCount when the last item is in view.
                firstVisibleItem = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                // After a user drag, fetch the next page once the end of the list is reached
                if (loading) {
                    // Example: 5 children on screen and first visible position 15 give 20, so with
                    // 20 items loaded the last one is showing and, if hasMore, the next page is
                    // requested.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (hasMore) {
                            loading = false;
                            loadNextPage();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
        inviteesInfoView = findViewById(R.id.invitees_info);
        recyclerView = findViewById(R.id.referral_recyclerView);
    }
}
