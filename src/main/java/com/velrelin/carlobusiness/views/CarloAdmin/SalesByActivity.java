/*
 * Shows the sales list for one customer, titled with that customer's first and last name. The
 * customer comes from the sales_group extra, which must be present. The period comes from
 * sales_date, or is PeriodSummary(0, 0) when that extra is absent. The period is published as a
 * new CashbackSummary in the activity's ResultsViewModel, while SalesListFragment is added with
 * only the customer id.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Fragments.SalesListFragment;

import app.cashback.model.CashbackSummary;
import app.cashback.model.CustomerStats;
import app.cashback.model.PeriodSummary;
import app.cashback.model.ResultsViewModel;

public class SalesByActivity extends BaseActivity {

    protected void setupSalesView() {
        final CustomerStats group = (CustomerStats) getIntent().getSerializableExtra("sales_group");
        final PeriodSummary period;
        if (getIntent().hasExtra("sales_date"))
            period = (PeriodSummary) getIntent().getSerializableExtra("sales_date");
        else period = new PeriodSummary(0, 0);
        setTitle(group.getFirstName().concat(" ").concat(group.getLastName()));

        final ResultsViewModel viewModel = new ViewModelProvider(this).get(ResultsViewModel.class);
        final CashbackSummary summary = (CashbackSummary) viewModel.getResults().getValue();
        if (summary != null) summary.setPeriod(period);

        // The results are replaced with a fresh summary for this period on every creation, a
        // rotation included, before the fragment check below.
        CashbackSummary results = new CashbackSummary(period);
        viewModel.getResults().setValue(results);
        // A rebuilt screen, e.g. after a rotation, already has its list fragment back.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, SalesListFragment.newInstance(group.getCustomerId()));
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sales_by);
        super.onCreate(savedInstanceState);
        setupSalesView();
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
