/*
 * Shows the shop's purchases grouped by period and lets the user filter them by search text,
 * period and type. On view creation initViews wires the search box, then loadPurchases makes sure
 * the activity-scoped ResultsViewModel holds a CashbackSummary and requests the sale dates. When
 * the dates arrive, showPurchases either shows the no-data text or binds the period list, pager
 * and type spinner. The shared state is the current CashbackSummary: submitting a search, clearing
 * it and choosing a period each mutate that same object and post it again through setValue.
 * selectedPos follows the chosen period so the chart screen opens on it.
 */
package com.velrelin.carlobusiness.views.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caltavan.network.RequestQueueManager;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.MySalesActivity;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;

import app.api.SalesApi;
import app.cashback.model.CashbackSummary;
import app.cashback.model.PeriodSummary;
import app.cashback.model.ResultsViewModel;
import app.ui.adapter.FilterListAdapter;
import app.ui.adapter.PurchasePagerAdapter;

import java.util.ArrayList;

public class MyPurchasesFragment extends Fragment implements View.OnClickListener,FilterListAdapter.OnFilterSelectedListener {

    private View rootView;
    private RecyclerView datesRecyclerView;
    private FilterListAdapter datesAdapter;
    private SearchView searchView;
    private ResultsViewModel viewModel;
    protected View formContainer;
    private ProgressBar progressIndicator;
    /**
     * the selected period position
     * */
    int selectedPos = 0;

    private void initViews() {
        progressIndicator = rootView.findViewById(R.id.proccess_indicator);
        datesRecyclerView = rootView.findViewById(R.id.dates_recyclerView);
        formContainer = rootView.findViewById(R.id.form_container);
        searchView = rootView.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // The existing summary is reused so the chosen period survives a new search. A
                // fresh one is created only when none exists yet.
                CashbackSummary results = viewModel.getResults().getValue();
                if (results != null) {
                    results.setQuery(query);
                } else {
                    results = new CashbackSummary(query);
                }
                // Marks this update as a query change and not a period change.
                results.setDateChanged(false);
                // Posting the same, already mutated object is what makes LiveData notify its
                // observers, because changing the object alone does not.
                viewModel.getResults().setValue(results);
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text field is cleared directly and through setQuery so that no stale text
                // remains in the box.
                EditText et = rootView.findViewById(R.id.search_src_text);
                et.setText("");
                searchView.clearFocus();
                searchView.setQuery("", false);

                CashbackSummary results = viewModel.getResults().getValue();
                // A notification is sent only when a query was actually set, so closing an empty
                // search does not trigger an update.
                if (results != null && results.getQuery() != null) {
                    results.setQuery(null);
                    results.setDateChanged(false);
                    viewModel.getResults().setValue(results);
                }
            }
        });
    }

    private void loadPurchases() {
        // Fetch purchases by period
        viewModel = new ViewModelProvider(getActivity()).get(ResultsViewModel.class);
        if (viewModel.getResults().getValue() == null) {
            viewModel.getResults().setValue(new CashbackSummary());
        }
        // Any query left over from an earlier visit is dropped so that loading starts unfiltered.
        viewModel.getResults().getValue()
                .setQuery(null);

        progressIndicator.setVisibility(View.VISIBLE);
        formContainer.setVisibility(View.GONE);

        // Assumes the host is HomeActivity for its API client. The dates response is handed to
        // showPurchases.
        SalesApi.create(((HomeActivity) getActivity()).getApiClient())
                .getMySalesDates((result,message) -> showPurchases(result,message));
    }

    /**
     * Configure the spinner
     * */
    private void setupFilterSpinner(final ViewPager viewPager){
        Spinner filterSpinner = rootView.findViewById(R.id.typeFilter_spinner);
        // Spinner position i is used directly as the pager page index, so the order of the
        // purchases_filter array must match the order of the pager's pages.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),R.array.purchases_filter,R.layout.item_spinner);
        adapter.setDropDownViewResource(R.layout. item_spinner_dropdown);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passing false switches pages without the smooth-scroll animation.
                viewPager.setCurrentItem(i,false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The server's message, the second argument, is not used.
     */
    private void showPurchases(ArrayList<PeriodSummary> periods, String message) {
        // If the list is empty, only the no-data text is shown. Otherwise the second period
        // becomes the default whenever one exists; for example, with 3 periods selectedPos is 1
        // and with 1 period it stays 0. The progress bar is hidden in both cases.
        if (periods.size() == 0){
            rootView.findViewById(R.id.textView_nodata).setVisibility(View.VISIBLE);
            formContainer.setVisibility(View.INVISIBLE);
        }else {
            rootView.findViewById(R.id.textView_nodata).setVisibility(View.GONE);
            formContainer.setVisibility(View.VISIBLE);
            if(periods.size()>=2)
                selectedPos = 1;
            bindDates(periods);}
        progressIndicator.setVisibility(View.GONE);

    }

    private void openGraph(ArrayList<PeriodSummary> periods, View v) {

        Intent intent = new Intent(getContext(), MySalesActivity.class);
        // The chart screen gets the full period list and the current index so it can open on the
        // same period.
        intent.putExtra("dates", periods);
        intent.putExtra("selected_pos", selectedPos);
        startActivity(intent);
    }

    private void bindDates(final ArrayList<PeriodSummary> periods) {
        // The adapter gets the starting selection, and its filters are then reset and filled with
        // the periods it will display.
        datesAdapter = new FilterListAdapter(periods,selectedPos);
        datesAdapter.clearFilters();
        datesAdapter.addFilters(periods);
        datesRecyclerView.setAdapter(datesAdapter);
        datesAdapter.setOnFilterSelectedListener(this::onFilterSelected);

        //initialize viewpager
        final  ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        PurchasePagerAdapter purchasePagerAdapter = new PurchasePagerAdapter(getChildFragmentManager(),getContext());
        viewPager.setAdapter(purchasePagerAdapter);

        // The default period is pushed to the view model right away, before any tap. selectedPos
        // must be a valid index into the filters, and the size check in showPurchases guarantees
        // this.
        viewModel.getResults().getValue()
                .setPeriod(datesAdapter.getFilters().get(selectedPos));

        viewModel.getResults().setValue(viewModel.getResults().getValue());

        // The listener captures this response's periods, so the chart always receives the list
        // that was last bound.
        rootView.findViewById(R.id.viewChart_imageView).setOnClickListener((v) -> openGraph(periods,v));
        setupFilterSpinner(viewPager);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AnalyticsTracker.forActivity(getActivity(), "Transactions");

        rootView = inflater.inflate(R.layout.fragment_my_purchases, container, false);

        initViews();
        loadPurchases();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels network requests registered under this fragment so that their callbacks do not
        // reach a destroyed fragment.
        RequestQueueManager.getInstance(getContext()).cancelRequests(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the help and notification actions while this screen is shown.
        menu.findItem(R.id.action_help).setVisible(false);
        menu.findItem(R.id.action_notification).setVisible(false);
    }

    @Override
    public void onFilterSelected(PeriodSummary period) {
        // Uses the same mutate-and-post step as the search handlers.
        viewModel.getResults().getValue()
                .setPeriod(period);

        viewModel.getResults().setValue(viewModel.getResults().getValue());

        // The index is read back from the adapter so that openGraph passes the period now on
        // screen.
        selectedPos = datesAdapter.getSelectedPosition();
    }
}
