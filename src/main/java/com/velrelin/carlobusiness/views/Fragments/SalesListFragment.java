/*
 * Shows a paged list of a merchant's sales transactions, filtered by the period and query in an
 * activity-scoped ResultsViewModel and optionally by an id from the arguments. A filter change, a
 * pull-to-refresh or a scroll near the end calls loadTransactions, which asks SalesApi for the
 * current page and passes the rows to showTransactions. These paths share page, isLoading and
 * lastPageReached: a reset sets page to 1, a scroll advances it, and the error callback made in
 * onAttach steps it back. An OK result from the details screen reloads the list.
 */
package com.velrelin.carlobusiness.views.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltavan.network.ErrorCallback;
import com.caltavan.network.ErrorType;
import com.caltavan.network.RequestQueueManager;
import com.caltavan.network.SuccessCallback;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.TransactionDetailsActivity;
import com.velrelin.carlobusiness.views.Utils.EndlessScrollListener;

import app.api.BaseApi;
import app.api.SalesApi;
import app.cashback.model.CashbackSummary;
import app.cashback.model.ResultsViewModel;
import app.cashback.model.Transaction;
import app.ui.adapter.SalesAdapter;

import java.util.ArrayList;

public class SalesListFragment extends BaseInputFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        SalesAdapter.OnTransactionClickListener {
    private BaseApi transactionLoader;
    private SalesAdapter adapter;

    private TextView emptyView;
    private ProgressBar progressIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;

    private int page = 1;
    private boolean isLoading = false;
    private boolean lastPageReached = false;
    private ResultsViewModel viewModel;
    private String filterId;
    private CashbackSummary salesFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels queued requests under the "SalesAllFragment" tag once the fragment detaches.
        RequestQueueManager.getInstance(getContext()).cancelRequests("SalesAllFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        transactionLoader = new BaseApi(context, new ErrorCallback() {

            @Override
            public void onError(ErrorType type, String message) {
                progressIndicator.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                showDebugToast(message);
                // A failed next page keeps its loading row and steps back, so the next scroll
                // there asks for that page again.
                if (isLoading) {
                    isLoading = false;
                    page -= 1;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);

        if (getArguments() != null)
            filterId = getArguments().getString("id");

        // Scoped to the activity, so this fragment shares the filter with the activity's other
        // users of ResultsViewModel; loadTransactions reads the same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(ResultsViewModel.class);
        viewModel.getResults().observe(getViewLifecycleOwner(), new Observer<CashbackSummary>() {
            @Override
            public void onChanged(CashbackSummary cashbackSummary) {
                // A new filter makes the loaded rows stale: paging restarts, the list is emptied,
                // and in-flight requests are cancelled so an older page is not appended to the new
                // results.
                page = 1;
                lastPageReached = false;
                adapter.clear();
                RequestQueueManager.getInstance(getContext()).cancelRequests("SalesAllFragment");
                loadTransactions();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Rows are not cleared here; showTransactions clears the adapter when the response arrives
        // while the refresh spinner is on, so the old list stays visible until then.
        page = 1;
        lastPageReached = false;
        loadTransactions();
    }

    @Override
    public void onTransactionClick(Transaction userTransaction) {
        Intent intent = new Intent(getContext(), TransactionDetailsActivity.class);
        intent.putExtra("extra_transaction", userTransaction);
        startActivityForResult(intent, 94);
    }

    protected void bindViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.textView_nodata);
        progressIndicator = view.findViewById(R.id.proccess_indicator);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public boolean isLoading() {
                return lastPageReached;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }

            @Override
            protected void loadMore() {
                // Marks a next-page load and advances page before the request; the error callback
                // undoes both.
                isLoading = true;
                page += 1;
                loadTransactions();
            }
        });

        adapter = new SalesAdapter(getContext());
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Setting the LiveData to its own current value notifies observers again, so onChanged
        // reruns and reloads from page 1 after the details screen returns RESULT_OK.
        if (requestCode == 94 && resultCode == Activity.RESULT_OK)
            viewModel.getResults().setValue(viewModel.getResults().getValue());

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void loadTransactions() {
        emptyView.setVisibility(View.GONE);
        // The central indicator shows only for a first page that is not a pull-to-refresh, which
        // has its own spinner.
        if (!swipeRefreshLayout.isRefreshing() && page == 1) {
            progressIndicator.setVisibility(View.VISIBLE);
        }

        // The filter is read fresh for every page and kept in salesFilter, which showTransactions
        // uses to pick the empty-state text.
        salesFilter = new ViewModelProvider(requireActivity()).get(ResultsViewModel.class).getResults().getValue();
        SalesApi.create(transactionLoader).getMerchantTransactions(
                salesFilter.getPeriod().getMonth(),
                salesFilter.getPeriod().getYear(),
                salesFilter.getQuery(),
                page,
                filterId,
                new SuccessCallback<ArrayList<Transaction>, String>() {
                    @Override
                    public void onSuccess(ArrayList<Transaction> data, String next) {
                        showTransactions(data);
                    }
                });
    }

    /**
     * The id is read back as filterId in onViewCreated and sent with every transaction request.
     */
    public static SalesListFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("id", id);

        SalesListFragment fragment = new SalesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showTransactions(ArrayList<Transaction> data) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            // Clearing only while the refresh spinner is on makes pull-to-refresh replace the
            // list, while paged loads append to it.
            adapter.clear();
        }

        progressIndicator.setVisibility(View.GONE);
        isLoading = false;
        // Removes the loading row before new rows are added; it is shown again below if more pages
        // may follow.
        adapter.hideLoading();

        adapter.addTransactions(data);
        if (adapter.getItemCount() > 0)
            emptyView.setVisibility(View.GONE);
        else {
            // A non-empty query picks the no_transactions_in_filter text; a null or empty query
            // picks no_transactions.
            emptyView.setText(getString(salesFilter.getQuery() != null && !salesFilter.getQuery().isEmpty() ?
                    R.string.no_transactions_in_filter : R.string.no_transactions));
            emptyView.setVisibility(View.VISIBLE);
        }

        // Pages are taken to hold 20 rows: a response of 7 rows marks the last page, while exactly
        // 20 shows a loading row for the next scroll.
        if (20 > data.size()) {
            lastPageReached = true;// we have come to the last page.
        } else adapter.showLoading();
    }
}
