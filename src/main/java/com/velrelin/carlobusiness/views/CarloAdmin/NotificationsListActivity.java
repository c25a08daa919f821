/*
 * Shows a paged, pull-to-refreshable list of notifications. loadNotifications requests the current
 * page, and showNotifications appends the result, updates the empty view and treats a page under
 * 20 items as the last. An endless scroll listener advances the page. If a page fails, its retry
 * hook requests the same page again once the user is back at the bottom. Tapping a notification
 * with a nonzero limit opens TransactionDetailsActivity. page, endReached, loadingMore and
 * atBottom are shared by the callbacks and the scroll listener.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltavan.network.ErrorType;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.velrelin.carlobusiness.views.Utils.EndlessScrollListener;

import app.api.BaseApi;
import app.api.BusinessApi;
import app.cashback.model.SearchFilter;
import app.ui.adapter.NotificationListAdapter;

import java.util.ArrayList;

public class NotificationsListActivity extends BaseActivity implements NotificationListAdapter.OnNotificationActionListener {

    RecyclerView recyclerView;
    NotificationListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * endReached is set once a short page arrives. loadingMore is true from a scroll-triggered
     * request until its page is shown. atBottom is true after a real scroll to the last adapter
     * item.
     */
    private boolean endReached, loadingMore, atBottom;
    private int page = 1;

    /**
     * Pull-to-refresh restarts at page 1. The old rows stay until the new page arrives, because
     * showNotifications clears the adapter only while refreshing.
     */
    private void resetPaging() {
        page = 1;
        endReached = false;
        loadNotifications();
    }

    /**
     * The BaseActivity client's error callback reports the failure. page and loadingMore are kept,
     * so the isLastPage retry requests the same page. Hiding the footer is what lets that retry
     * fire.
     */
    private void handleError(ErrorType errorType, String message) {
        getApiClient().getErrorCallback().onError(errorType, message);
        if (loadingMore && adapter.isLoadingFooterShown()) {
            adapter.hideLoadingFooter();
        }
    }

    private void onNotificationsLoaded(ArrayList<SearchFilter> notifications, String message) {
        // atBottom is reset so a stale value cannot trigger the retry branch in isLastPage.
        atBottom = false;
        showNotifications(notifications);
    }

    private void showNotifications(ArrayList<SearchFilter> notifications) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
            adapter.clearNotifications();
        }
        progressBar.setVisibility(View.GONE);
        loadingMore = false;
        adapter.hideLoadingFooter();
        adapter.addNotifications(notifications);
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // a page with fewer than 20 items is the last one
        if (20 > notifications.size()) {
            endReached = true;
        } else {
            adapter.showLoadingFooter();
        }
    }

    @Override
    public void onNotificationAction(SearchFilter filter) {
        // The filter's limit is passed on as the transaction id; 0 means there is no transaction
        // to open.
        if (filter.getLimit() != 0) {
            //Open transactions page with id
            Intent intent = new Intent(getContext(), TransactionDetailsActivity.class);
            intent.putExtra("transaction_id", filter.getLimit());
            startActivity(intent);
        }
    }

    protected void loadNotifications() {
        emptyView.setVisibility(View.GONE);
        // The full-screen spinner only covers a first page that was not started by swipe. Later
        // pages rely on the adapter's footer.
        if (!this.swipeRefresh.isRefreshing() && page == 1) {
            progressBar.setVisibility(View.VISIBLE);
        }

        BusinessApi.create(new BaseApi(getContext(), (errorType, message) -> handleError(errorType, message)))
                .getNotificationsList(page, (notifications, message) -> onNotificationsLoaded(notifications, message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notifications_list);

        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.notifications));
        AnalyticsTracker.forActivity(this, String.valueOf(getTitle()));
        page = 1;
        endReached = false;
        loadNotifications();
    }

    @Override
    protected void initViews() {
        swipeRefresh.setOnRefreshListener(() -> resetPaging());

        // The RecyclerView's layout manager must already be a LinearLayoutManager, or this cast
        // throws.
        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            protected void loadMore() {
                loadingMore = true;
                // The page is advanced before the request, so loadNotifications fetches the next
                // page.
                page++;
                loadNotifications();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // atBottom is true when the last visible item is the final adapter item, which may
                // be the loading footer, after a real scroll: the (0, 0) call that follows a change
                // of the list, such as a failed page hiding its footer, does not count.
                if (dy != 0 && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public boolean isLoading() {
                // This reports whether the list has ended, not whether a request is in flight;
                // loadingMore covers that through isLastPage.
                return endReached;
            }

            @Override
            public boolean isLastPage() {
                // At the bottom with a load-more pending but no footer shown, the current page is
                // requested again. This acts as a retry after an error hid the footer; the footer
                // is shown again, so later scroll callbacks wait for this request.
                if (!loadingMore || adapter.isLoadingFooterShown() || !atBottom) {
                    return loadingMore;
                }
                adapter.showLoadingFooter();
                loadNotifications();
                return loadingMore;
            }

        });
    }

    @Override
    public void initData() {
        recyclerView = findViewById(R.id.notification_list);
        swipeRefresh = findViewById(R.id.swipeToRefresh);
        emptyView = findViewById(R.id.no_notifications);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        progressBar = findViewById(R.id.proccess_indicator);

        adapter = new NotificationListAdapter();
        // The activity handles taps through onNotificationAction.
        adapter.setOnNotificationActionListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
    }
}
