/*
 * Shows a shop's referral report: a row of month filters from the sales API above a paged list of
 * referrals for the chosen month, with the shop's referral code and invite actions. onCreateView
 * calls initViews and then loadDateFilters, which builds the filter adapter and then calls
 * loadReferrals. Picking a month or swiping to refresh resets paging and reloads, and scrolling
 * near the end asks for the next page. The paging fields page, isLoadingMore and reachedEnd are
 * shared by the filter listener, the scroll listener and the network callbacks.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.caltavan.network.RequestQueueManager
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.views.CarloAdmin.InviteFriendsActivity
import com.velrelin.carlobusiness.views.CarloAdmin.InviteesListActivity
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.velrelin.carlobusiness.views.Utils.EndlessScrollListener

import app.api.BaseApi
import app.api.SalesApi
import app.cashback.model.PeriodSummary
import app.ui.adapter.FilterListAdapter
import app.ui.adapter.ReferralListAdapter

class ReferralInfoFragment : ReferralFragment() {

    /**
     * Passed to getReferralReportDates and to cancelRequests, so a month change cancels requests
     * made under this tag.
     */
    private val tag = "ReferralInfoFragment"
    /**
     * A response with fewer rows than this ends paging. For example, 13 rows sets reachedEnd,
     * while 20 rows shows the footer for another page.
     */
    private val pageSize = 20
    /**
     * One-based page of the selected month. Only page 1 clears the list before loading.
     */
    private var page = 1
    private lateinit var progressView: ProgressBar
    private lateinit var emptyView: View
    private lateinit var dateFiltersAdapter: FilterListAdapter
    private lateinit var referralsAdapter: ReferralListAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * True from loadMore until that page's response or error, so the scroll listener does not ask
     * for the same page twice.
     */
    private var isLoadingMore: Boolean = false
    private var reachedEnd: Boolean = false

    /**
     * Starts the new month at page 1 with paging reopened before loading, so rows from the
     * previous month's paging are not carried over.
     */
    private val dateFilterListener: (PeriodSummary) -> Unit = {
        page = 1
        reachedEnd = false
        RequestQueueManager.getInstance(context).cancelRequests(tag)
        loadReferrals()
    }

    private fun initViews(rootView: View) {
        progressView = rootView.findViewById(R.id.proccess_indicator)
        emptyView = rootView.findViewById(R.id.invite_panel)
        refreshLayout = rootView.findViewById(R.id.swipeToRefresh)

        referralsAdapter = ReferralListAdapter(context)
        val referralsList: RecyclerView = rootView.findViewById(R.id.referralsList)
        referralsList.adapter = referralsAdapter
        // The cast needs the list to already have a LinearLayoutManager from the layout. Kotlin's
        // as throws on null or on any other manager type.
        referralsList.addOnScrollListener(ReferralScrollListener(referralsList.layoutManager as LinearLayoutManager))

        val dateFiltersList: RecyclerView = rootView.findViewById(R.id.dateFiltersList)
        dateFiltersList.addOnItemTouchListener(ParentTouchListener())

        // A refresh reloads the month list as well as the referrals. The old rows stay visible
        // until the first page arrives, and loadReferrals clears them then.
        refreshLayout.setOnRefreshListener {
            page = 1
            reachedEnd = false
            loadDateFilters()
        }
    }

    private fun loadDateFilters() {
        // While the swipe spinner is showing, the centre progress bar stays hidden so only one
        // indicator appears.
        if (!refreshLayout.isRefreshing) progressView.visibility = View.VISIBLE

        val api = BaseApi(context) { _, error ->
            progressView.visibility = View.GONE
            refreshLayout.isRefreshing = false
            showDebugToast(error)
        }

        SalesApi.create(api).getReferralReportDates(tag) { monthOptions, _ ->
            if (monthOptions.isNullOrEmpty()) {
                emptyView.visibility = View.VISIBLE
                progressView.visibility = View.GONE
                refreshLayout.isRefreshing = false
            } else {
                emptyView.visibility = View.GONE

                // With a single month the first entry is selected. Otherwise the second is, so
                // three months select index 1.
                val preselectLatest = if (monthOptions.size < 2) 0 else 1
                dateFiltersAdapter = FilterListAdapter(monthOptions, preselectLatest)
                dateFiltersAdapter.setOnFilterSelectedListener(dateFilterListener)
                // The adapter is attached through the fragment's current view. If that view is
                // already gone, nothing is attached.
                view?.findViewById<RecyclerView>(R.id.dateFiltersList)?.adapter = dateFiltersAdapter

                loadReferrals()
            }
        }
    }

    private fun loadReferrals() {
        // Later pages and refreshes keep the current rows. Only a fresh first-page load clears
        // them and shows the progress bar.
        if (!refreshLayout.isRefreshing && page == 1) {
            referralsAdapter.clearReferrals()
            progressView.visibility = View.VISIBLE
        }

        emptyView.visibility = View.GONE
        // Without a selected month no request is sent.
        val selectedDate = dateFiltersAdapter.getSelectedFilter() ?: return

        val api = BaseApi(context) { _, error ->
            progressView.visibility = View.GONE
            refreshLayout.isRefreshing = false
            showDebugToast(error)
            // A failed next page keeps its loading footer at the end and steps back, so the next
            // scroll there asks for that page again and its answer replaces the footer.
            if (isLoadingMore) {
                isLoadingMore = false
                page--
            }
        }

        SalesApi.create(api).getReferralReportByMonth(selectedDate, page) { result, _ ->
            // Rows of a month the user has since left are dropped, as the request has no tag.
            if (selectedDate != dateFiltersAdapter.getSelectedFilter()) return@getReferralReportByMonth
            // The old rows of a refresh are cleared here, just before the new first page is added.
            if (refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
                referralsAdapter.clearReferrals()
            }

            progressView.visibility = View.GONE
            isLoadingMore = false
            // The footer is removed before the rows are added, so it stays last when it is shown
            // again below.
            referralsAdapter.hideLoadingFooter()
            referralsAdapter.addReferrals(result.amenities)
            // A full page of 20 may still be the last page. In that case the next request returns
            // fewer rows, adds them or nothing, and then sets reachedEnd.
            if (pageSize > result.amenities.size) reachedEnd = true
            else referralsAdapter.showLoadingFooter()

            // The panel is shown only when the adapter holds no items, including no footer.
            emptyView.visibility = if (referralsAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_referral_info, container, false)

        // Runs first because the setup below and loadDateFilters read the lateinit fields it
        // assigns.
        initViews(rootView)
        // The shop supplies both the referral percentage shown in the message and the code shown
        // below it.
        val shop = AccountUtils.getInstance(context).shop
        generateInviteLink()

        val referralInfo: TextView = rootView.findViewById(R.id.noReferralsText)
        referralInfo.text =
            HtmlCompat.fromHtml(getString(R.string.still_no_referrals), HtmlCompat.FROM_HTML_MODE_LEGACY)
        referralInfo.append("\n")
        referralInfo.append(
            HtmlCompat.fromHtml(
                getString(R.string.refer_message, shop.referralPercentage),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        )

        val referralCode: TextView = rootView.findViewById(R.id.referralCodeText)
        referralCode.text = shop.referralCode
        referralCode.setOnClickListener { copyToClipboard(shop.referralCode) }

        val moreButton: ImageView = rootView.findViewById(R.id.moreButton)
        moreButton.setOnClickListener {
            if (context != null) {
                val popupMenu = PopupMenu(requireActivity(), rootView.findViewById(R.id.moreButton))
                // The item id 100 added here is the one the click listener checks.
                popupMenu.menu.add(Menu.NONE, 100, 0, getString(R.string.invitees_title))
                popupMenu.setOnMenuItemClickListener { item ->
                    if (item.itemId == 100) startActivity(Intent(requireActivity(), InviteesListActivity::class.java))
                    true
                }
                popupMenu.show()
            }
        }

        val backButton: ImageButton = rootView.findViewById(R.id.backButton)
        // This button is wired to shareInvite, not to back navigation.
        backButton.setOnClickListener { shareInvite() }

        val inviteButton: Button = rootView.findViewById(R.id.inviteButton)
        inviteButton.setOnClickListener {
            startActivity(
                Intent(
                    context,
                    InviteFriendsActivity::class.java
                )
            )
        }

        // Starts the chain: months first, then the referrals of the preselected month.
        loadDateFilters()

        return rootView
    }

    /**
     * Connects EndlessScrollListener to the fragment's paging fields: isLoading and isLastPage
     * report them, and loadMore advances the page.
     */
    private inner class ReferralScrollListener constructor(layoutManager: LinearLayoutManager) :
        EndlessScrollListener(layoutManager) {
        override fun isLoading(): Boolean {
            return isLoadingMore
        }

        override fun isLastPage(): Boolean {
            return reachedEnd
        }

        override fun loadMore() {
            // The flag is set before the page is increased, so further scrolls are ignored until
            // the request settles. On failure the error callback clears the flag and steps the
            // page back.
            isLoadingMore = true
            page++
            loadReferrals()
        }
    }

    // Keeps the parent from stealing horizontal drags on the date filter list
    private class ParentTouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_MOVE)
                rv.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false leaves every event to the list itself. The only effect is stopping
            // the parent from intercepting during a move.
            return false
        }

        /**
         * Empty because onInterceptTouchEvent never claims a gesture.
         */
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
