/*
 * Shows a paged list of payment requests filtered by status, with swipe-to-refresh and a button
 * that opens the screen for a new request. A spinner choice, a swipe refresh or an OK result from
 * that screen goes through resetAndLoad, which sets page 1 and calls loadPage. Scrolling near the
 * end goes through PaginationScrollListener.loadMore, which sets isLoading and moves to the next
 * page first. loadPage asks SalesApi for that page and status, and the answer goes to onPageLoaded
 * or onLoadError. pageNumber, isLoading and isLastPage are shared by all these paths, and
 * initViews must bind the views before any load.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.app.Activity
import app.cashback.model.PaymentRequest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caltavan.network.ErrorType
import com.caltavan.network.RequestQueueManager
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.views.CarloAdmin.RequestPaymentActivity
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker
import com.velrelin.carlobusiness.views.Utils.EndlessScrollListener
import com.google.android.material.button.MaterialButton
import app.api.BaseApi
import app.api.SalesApi
import app.ui.adapter.PaymentRequestListAdapter

class PaymentRequestsFragment : BaseInputFragment() {

    private lateinit var progressView: ProgressBar
    private lateinit var emptyView: View
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var statusSpinner: Spinner
    private lateinit var adapter: PaymentRequestListAdapter

    /**
     * One-based page to request next. loadMore raises it, onLoadError lowers it after a failed
     * next page, and resetAndLoad sets it back to 1.
     */
    private var pageNumber = 1
    private var isLoading = false
    /**
     * Set once a page returns fewer than pageSize items, and cleared only by resetAndLoad.
     */
    private var isLastPage = false
    /**
     * Only compared with each answer's size. It is not sent with the request here.
     */
    private val pageSize = 20

    private val requestPaymentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // After a successful result, reload directly when "All Requests" is
            // selected; otherwise switching the filter back reloads via the
            // spinner listener.
            if (result.resultCode == Activity.RESULT_OK) {
                if (statusSpinner.selectedItemPosition == 0) resetAndLoad()
                else statusSpinner.setSelection(0)
            }
        }

    private fun initViews(view: View) {
        progressView = view.findViewById(R.id.proccess_indicator)
        emptyView = view.findViewById(R.id.textView_nodata)
        refreshLayout = view.findViewById(R.id.swipeToRefresh)
        statusSpinner = view.findViewById(R.id.filter_spinner)

        adapter = PaymentRequestListAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(
            PaginationScrollListener(recyclerView.layoutManager as LinearLayoutManager)
        )

        refreshLayout.setOnRefreshListener { onRefresh() }

        view.findViewById<MaterialButton>(R.id.requestPaymentButton)
            .setOnClickListener { onRequestPaymentClick(it) }

        // Spinner order must match the positions mapped in getStatusFilter().
        val statuses = arrayListOf<String>().apply {
            add(getString(R.string.all_requests))
            add(getString(R.string.status_pending))
            add(getString(R.string.status_accepted))
            add(getString(R.string.status_declined))
            add(getString(R.string.status_expired))
        }
        statusSpinner.adapter = ArrayAdapter(requireContext(), R.layout.item_spinner, statuses)

        statusSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                // Drops requests still running under this fragment, so a page for the old filter
                // is not added to the list built for the new one.
                RequestQueueManager.getInstance(context).cancelRequests(this@PaymentRequestsFragment)
                resetAndLoad()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun onRefresh() {
        resetAndLoad()
    }

    private fun onRequestPaymentClick(view: View) {
        // The result comes back through requestPaymentLauncher, which reloads or resets the
        // filter.
        requestPaymentLauncher.launch(Intent(context, RequestPaymentActivity::class.java))
    }

    private fun loadPage() {
        val status = getStatusFilter()
        // On a fresh first page (not a swipe refresh, which shows its own
        // indicator) clear the list and show the progress view.
        if (!refreshLayout.isRefreshing && pageNumber == 1) {
            adapter.clearRequests()
            progressView.visibility = View.VISIBLE
        }
        // Hidden for every load and shown again only by onPageLoaded when the list ends up empty.
        emptyView.visibility = View.GONE
        SalesApi.create(BaseApi(context) { type, msg ->
            onLoadError(type, msg)
        }).getPaymentRequests(this, status, pageNumber) { response, msg ->
            onPageLoaded(response, msg)
        }
    }

    private fun onLoadError(type: ErrorType, message: String?) {
        progressView.visibility = View.GONE
        refreshLayout.isRefreshing = false
        showDebugToast(message)
        // A failed next page keeps its loading footer at the end and steps back, so the next
        // scroll there asks for that page again and its answer replaces the footer.
        if (isLoading) {
            isLoading = false
            pageNumber--
        }
    }

    private fun onPageLoaded(response: ArrayList<PaymentRequest>, msg: String) {
        // A swipe refresh keeps the old rows on screen until its answer arrives, so they are
        // cleared only now, before page 1 is added.
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
            adapter.clearRequests()
        }
        progressView.visibility = View.GONE
        isLoading = false
        // The footer is hidden before the new rows are added and shown again only after a full
        // page, so at most one footer stays at the end.
        adapter.hideLoadingFooter()

        adapter.addRequests(response)
        // A page of 7 marks the last page. A page of 20 shows the footer, and if no more exist,
        // the next request returns 0 items and sets the flag then.
        if (pageSize > response.size) {
            isLastPage = true
        } else {
            adapter.showLoadingFooter()
        }
        emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * Positions follow the spinner list built in initViews. Position 0 and any other position fall
     * to the else branch.
     */
    private fun getStatusFilter(): String = when (statusSpinner.selectedItemPosition) {
        1 -> "pending"
        2 -> "approved"
        3 -> "declined"
        4 -> "expired"
        else -> ""
    }

    /**
     * Called for a spinner choice, a swipe refresh and an OK result from RequestPaymentActivity.
     */
    private fun resetAndLoad() {
        pageNumber = 1
        isLastPage = false
        loadPage()
    }

    //
    // Scroll listener
    //
    inner class PaginationScrollListener(layoutManager: LinearLayoutManager) : EndlessScrollListener(layoutManager) {
        /**
         * isLoading is set before the request, so the listener does not ask again while it runs.
         * It also lets onLoadError tell a failed scroll load from a failed first page, which never
         * sets it.
         */
        override fun loadMore() {
            this@PaymentRequestsFragment.isLoading = true
            pageNumber++
            loadPage()
        }

        // The fragment's flags, named as this listener's own is-getters, which they would
        // otherwise call again.
        override fun isLoading(): Boolean = this@PaymentRequestsFragment.isLoading

        override fun isLastPage(): Boolean = this@PaymentRequestsFragment.isLastPage
    }

    //
    // Lifecycle
    //
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_payment_requests, container, false)
        AnalyticsTracker.forActivity(activity, "Payment requests")
        initViews(root)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests still running when the fragment is destroyed, so no answer arrives
        // after that point.
        RequestQueueManager.getInstance(context).cancelRequests(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Only cleared here, and nothing shown in this class fills it.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    override fun clearViews() {
        viewCache.clear()
    }
}
