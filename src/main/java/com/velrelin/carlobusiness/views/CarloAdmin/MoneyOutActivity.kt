/*
 * Shows a paged report of money-out entries between two chosen dates. Picking either date, swiping
 * to refresh, and the first onCreate pass all go through reloadFirstPage, which resets paging and
 * clears the list. The adapter calls back into loadData to fetch further pages. The loading and
 * noMoreData flags decide whether a request may start, and page is the next page to ask for. Every
 * request carries the same tag, so a reload or onDestroy can cancel whatever is still pending.
 */
package com.velrelin.carlobusiness.views.CarloAdmin

import android.app.DatePickerDialog
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.api.BaseApi
import app.api.BusinessApi
import app.ui.adapter.MoneyOutReportAdapter

import com.caltavan.network.RequestQueueManager
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.masters.BaseActivity


import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MoneyOutActivity : BaseActivity() {

    private lateinit var moneyOutAdapter: MoneyOutReportAdapter
    /**
     * Set when a page comes back null or empty; blocks every later loadData until reloadFirstPage
     * clears it.
     */
    private var noMoreData = false
    /**
     * Guards against overlapping requests; cleared in both the success and error callbacks, and
     * when a reload cancels the request in flight.
     */
    private var loading = false

    /**
     * Both calendars start at the current moment, so the first load asks for today through today.
     */
    private val fromCalendar: Calendar = Calendar.getInstance()
    private val toCalendar: Calendar = Calendar.getInstance()

    /**
     * One-based number of the next page to request; it only advances after a non-empty page
     * arrives.
     */
    private var page = 1

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged; the
     * time-of-day fields stay but are never formatted.
     */
    private val fromDateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        fromCalendar.set(Calendar.YEAR, year)
        fromCalendar.set(Calendar.MONTH, month)
        fromCalendar.set(Calendar.DAY_OF_MONTH, day)
        updateDateLabels()
    }

    private val toDateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        toCalendar.set(Calendar.YEAR, year)
        toCalendar.set(Calendar.MONTH, month)
        toCalendar.set(Calendar.DAY_OF_MONTH, day)
        updateDateLabels()
    }

    private fun formatDisplayDate(calendar: Calendar): String {
        // Locale.US keeps the digits ASCII whatever the device language is; this day/month/year
        // form is only for the labels.
        return SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.time)
    }

    private fun formatIsoDate(calendar: Calendar): String {
        // The request gets the year-month-day form of the same calendar, so labels and query
        // always describe the same day.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    }

    /**
     * Order matters: flags must be reset before loadData, or its noMoreData guard would return at
     * once. A page still in flight is for the old range, so it is cancelled and no longer blocks.
     */
    private fun reloadFirstPage() {
        page = 1
        noMoreData = false
        RequestQueueManager.getInstance(this).cancelRequests(MONEY_OUT_MOBILE_REQUEST_TAG)
        loading = false
        moneyOutAdapter.clear()
        loadData()
    }

    private fun updateDateLabels() {
        findViewById<TextView>(R.id.textFromDate).text = formatDisplayDate(fromCalendar)
        findViewById<TextView>(R.id.textToDate).text = formatDisplayDate(toCalendar)
        // Every date change therefore restarts the report from page 1.
        reloadFirstPage()
    }

    private fun setupAdapter() {
        // The adapter's callback may fire repeatedly while scrolling; loadData's flag guard turns
        // the extra calls into no-ops.
        moneyOutAdapter = MoneyOutReportAdapter(this) { loadData() }
        val rvData = findViewById<RecyclerView>(R.id.recyclerMoneyOut)
        rvData.adapter = moneyOutAdapter
    }

    private fun setClickListeners() {
        findViewById<TextView>(R.id.textFromDate).setOnClickListener {
            DatePickerDialog(
                this,
                fromDateListener,
                fromCalendar.get(Calendar.YEAR),
                fromCalendar.get(Calendar.MONTH),
                fromCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        findViewById<TextView>(R.id.textToDate).setOnClickListener {
            DatePickerDialog(
                this,
                toDateListener,
                toCalendar.get(Calendar.YEAR),
                toCalendar.get(Calendar.MONTH),
                toCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { reloadFirstPage() }
    }

    override fun initViews() {
        // no-op
    }

    override fun initData() {
        // no-op
    }

    override fun onClick(v: android.view.View) {
        // no-op
    }

    protected fun loadData() {
        // This local ProgressBar shadows the loading field, which is why the flag is reached
        // through this.loading below.
        val loading = findViewById<ProgressBar>(R.id.proccess_indicator)
        val tvNoData = findViewById<android.view.View>(R.id.textView_nodata)

        if (noMoreData || this.loading) return
        this.loading = true

        // Page 1 uses the centre spinner and later pages use a footer row; neither shows while the
        // swipe indicator is already spinning.
        if (!findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            if (page == 1) {
                loading.visibility = android.view.View.VISIBLE
            } else {
                moneyOutAdapter.addLoadingFooter()
            }
        }
        tvNoData.visibility = android.view.View.GONE

        BusinessApi.create(BaseApi(this) { _, errorMsg ->
            loading.visibility = android.view.View.GONE
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            this.loading = false
            moneyOutAdapter.removeLoadingFooter()
            showErrorToast(errorMsg)
        }).getMoneyOutMobile(
            formatIsoDate(fromCalendar),
            formatIsoDate(toCalendar),
            page,
            MONEY_OUT_MOBILE_REQUEST_TAG
        ) { result, _ ->
            loading.visibility = android.view.View.GONE
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            this.loading = false
            moneyOutAdapter.removeLoadingFooter()

            // For example, an empty page 1 shows the no-data text, while an empty page 3 keeps the
            // rows already shown and only stops further paging.
            if (result == null || result.isEmpty()) {
                if (page == 1) {
                    tvNoData.visibility = android.view.View.VISIBLE
                }
                noMoreData = true
            } else {
                page++
                moneyOutAdapter.addItems(result)
            }
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        setContentView(R.layout.activity_money_out)
        super.onCreate(savedInstanceState)
        title = resources.getString(R.string.money_out_report)
        findViewById<TextView>(R.id.textView_nodata).setText(R.string.msg_no_data)
        // The adapter must exist before updateDateLabels, because the reload it triggers clears
        // the adapter and loadData adds to it.
        setupAdapter()
        setClickListeners()
        updateDateLabels()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any report page still queued under this screen's tag.
        RequestQueueManager.getInstance(this).cancelRequests(MONEY_OUT_MOBILE_REQUEST_TAG)
    }

    companion object {
        private const val MONEY_OUT_MOBILE_REQUEST_TAG = "MoneyOutActivity"
    }
}
