/*
 * Lists per-customer sales groups for the filter held in an activity-scoped ResultsViewModel. Each
 * filter change cancels pending requests and clears the adapter. It then loads sales through
 * SalesApi, and showSales fills the list or shows an empty message. Pull-to-refresh reloads with
 * the latest filter. Tapping a group opens SalesByActivity. The controller is built in onAttach,
 * so it exists before onViewCreated starts any load.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caltavan.network.ErrorType
import com.caltavan.network.RequestQueueManager
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.views.CarloAdmin.SalesByActivity
import app.api.BaseApi
import app.api.SalesApi
import app.cashback.model.CashbackSummary
import app.cashback.model.CustomerStats
import app.cashback.model.ResultsViewModel
import app.ui.adapter.SalesGroupAdapter

class CustomerSalesListFragment : BaseInputFragment(), SwipeRefreshLayout.OnRefreshListener, SalesGroupAdapter.OnGroupClickListener {
    private lateinit var mAdapter: SalesGroupAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * This is the last filter seen; showSales reads its query to pick the empty-list message.
     */
    private var salesFilter: CashbackSummary? = null
    private lateinit var mTvNoData: TextView
    private lateinit var progressBar: ProgressBar

    private lateinit var controller: BaseApi


    private fun bindViews(view: View) {
        mTvNoData = view.findViewById(R.id.textView_nodata);
        refreshLayout = view.findViewById(R.id.swipeToRefresh)
        progressBar = view.findViewById(R.id.proccess_indicator)

        refreshLayout.setOnRefreshListener(this)
        mAdapter = SalesGroupAdapter(context).apply {
            setClickListener(this@CustomerSalesListFragment)
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@CustomerSalesListFragment.mAdapter
        }
    }

    private fun loadSales(dateFrom: String?, dateTo: String?, query: String?) {
        mTvNoData.visibility = View.GONE
        // During a pull-to-refresh the swipe spinner already shows progress, so the centre
        // progress bar only appears for other loads.
        if (!refreshLayout.isRefreshing)
            progressBar.visibility = View.VISIBLE

        SalesApi.create(controller).getMySales(dateFrom, dateTo, query) { salesGroups, nextToken ->
            onSalesLoaded(salesGroups, nextToken)
        }
    }

    private fun onSalesLoaded(salesGroups: List<CustomerStats>, nextToken: String?) {
        showSales(salesGroups)
    }

    /**
     * Hides both progress indicators so the screen does not stay stuck loading, then shows the
     * message.
     */
    private fun onLoadError(errorType: ErrorType, errMessage: String?) {
        progressBar.visibility = View.GONE
        refreshLayout.isRefreshing = false
        showDebugToast(errMessage)
    }

    private fun onSalesUpdated(filter: CashbackSummary) {
        salesFilter = filter
        // Pending requests under this tag are cancelled and the list emptied first, so a new
        // filter starts from a blank list.
        RequestQueueManager.getInstance(context).cancelRequests("4")
        mAdapter.clear()
        filter.period.let { d ->
            loadSales(d?.month, d?.year, filter.query)
        }
    }

    private fun showSales(salesGroups: List<CustomerStats>) {
        // A refresh replaces the list instead of appending to it. The old groups are cleared only
        // now, once the new ones have arrived, so the list stays visible while reloading.
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
            mAdapter.clear()
        }
        progressBar.visibility = View.GONE
        mAdapter.addGroups(salesGroups)
        if (mAdapter.itemCount > 0) {
            mTvNoData.visibility = View.GONE
        } else {
            // With no groups, a filter with a non-empty query gets the "in filter" message; a null
            // filter or blank query gets the general one.
            mTvNoData.text = getString(
                if (salesFilter?.query.isNullOrEmpty()) {
                    R.string.no_transactions
                } else
                    R.string.no_transactions_in_filter
            )
            mTvNoData.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sales_list, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        RequestQueueManager.getInstance(context).cancelRequests("4")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view)

        // The view model is scoped to the activity, so this filter is shared with anything else
        // using that activity's ResultsViewModel.
        val filterViewModel = activityViewModels<ResultsViewModel>().value
        salesFilter = filterViewModel.results.value
        // The observer is tied to the view lifecycle. When observing starts with a value already
        // set, onSalesUpdated runs at once and starts the first load.
        filterViewModel.results.observe(this.viewLifecycleOwner) {
            onSalesUpdated(it)
        }
    }

    override fun onGroupClick(salesGroup: CustomerStats) {
        Intent(context, SalesByActivity::class.java).apply {
            putExtra("sales_group", salesGroup)

            val filterViewModel = activityViewModels<ResultsViewModel>().value
            // Reads the filter fresh from the view model rather than the cached field, so the
            // period sent matches the current filter.
            val salesFilter = filterViewModel.results.value
            putExtra("sales_date", salesFilter?.period)
        }.also { startActivity(it) }
    }

    override fun onRefresh() {
        val filterViewModel = activityViewModels<ResultsViewModel>().value
        salesFilter = filterViewModel.results.value
        // The list is not cleared here; showSales clears it when results arrive, because
        // isRefreshing is still true.
        loadSales(salesFilter?.period?.month, salesFilter?.period?.year, salesFilter?.query)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        controller = BaseApi(context) { errorType, errMessage ->
            onLoadError(errorType, errMessage)
        }
    }


}
