/*
 * Shows the home dashboard: fetches a JSON payload through SalesApi, parses it with Gson into
 * HomeData, and fills in the greeting, balance, recent transactions, footer and an optional
 * section card and banner. The same loadHome runs when the view is created, on swipe refresh, and
 * when an activity-level broadcast with action com.velrelin.carlobusiness.refresh arrives while
 * the fragment is attached. Buttons open other activities. The section's action string is routed
 * to the invitees list, the payment request screen, or opened as a URI. The section image is
 * loaded as a vector first, with a Picasso load used when that fails.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity
import com.velrelin.carlobusiness.views.CarloAdmin.InviteFriendsActivity
import com.velrelin.carlobusiness.views.CarloAdmin.InviteesListActivity
import com.velrelin.carlobusiness.views.CarloAdmin.MyQrCodeActivity
import com.velrelin.carlobusiness.views.CarloAdmin.RequestPaymentActivity
import com.velrelin.carlobusiness.views.CarloAdmin.ScanActivity
import com.velrelin.carlobusiness.views.CarloAdmin.TransactionDetailsActivity
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYouListener
import com.google.android.material.button.MaterialButton
import com.google.gson.GsonBuilder
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import app.ui.adapter.TransactionAdapter
import app.api.BaseApi
import app.api.SalesApi
import app.cashback.model.HomeData
import app.cashback.model.HomeSection
import app.cashback.model.Transaction

class HomeFragment : BaseInputFragment() {
    private lateinit var navController: NavController

    /**
     * Triggered by the refresh broadcast. It shows the swipe indicator first, so loadHome skips
     * the centre progress bar. Without a view, e.g. on the back stack, there is nothing to
     * refresh; a new view loads afresh.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both calls are null-safe, so a broadcast that arrives while no view exists does
            // nothing.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
            view?.let { loadHome(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Records the screen as "Home" each time a view is created, including when it returns from
        // the back stack.
        AnalyticsTracker.forActivity(activity, "Home")
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        setupListeners(view)
        loadHome(view)
        // show referral intro
        val session = AccountUtils.getSession(requireContext())
        val shop = session.shop
        // The shop's referralPercentage fills the placeholder in the refer_intro string resource.
        view.findViewById<View>(R.id.layoutReferral).findViewById<TextView>(R.id.textReferralIntro).text =
            getString(R.string.refer_intro, shop.referralPercentage)
    }

    private fun setupListeners(view: View) {
        view.findViewById<MaterialButton>(R.id.buttonRequestPayment).setOnClickListener {
            startActivity(Intent(requireContext(), RequestPaymentActivity::class.java))
        }

        view.findViewById<Button>(R.id.buttonMyQrCode).setOnClickListener {
            startActivity(Intent(requireContext(), MyQrCodeActivity::class.java))
        }

        view.findViewById<Button>(R.id.buttonInviteFriends).setOnClickListener {
            startActivity(Intent(context, InviteFriendsActivity::class.java))
        }

        // OR-ing keeps the existing paint flags and only adds underlining.
        view.findViewById<TextView>(R.id.textViewAllSales).paintFlags =
            view.findViewById<TextView>(R.id.textViewAllSales).paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG

        view.findViewById<TextView>(R.id.textViewAllSales).setOnClickListener {
            navController.navigate(R.id.bottom_sales)
        }
        view.findViewById<View>(R.id.layoutScanCard).findViewById<Button>(R.id.buttonScan).setOnClickListener {
            startActivity(Intent(requireContext(), ScanActivity::class.java))
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { loadHome(view) }
    }

    private fun loadHome(view: View) {
        // When the swipe indicator is already showing, the centre progress bar is not shown as
        // well.
        if (!view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
        SalesApi.create(BaseApi(requireContext()) { _, errorMsg ->
            if (context != null) showDebugToast(errorMsg)
            view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }).getHomePage { json, _ ->
            view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            // A new Gson instance is built for each response.
            val home = GsonBuilder().create().fromJson(json, HomeData::class.java)
            view.findViewById<TextView>(R.id.textGreeting).text = home.greeting
            view.findViewById<TextView>(R.id.textBalance).text = home.balanceText
            view.findViewById<TextView>(R.id.textGreetingPrefix).text =
                home.greetingPrefix?.let { it + AccountUtils.getSession(view.context).title }
            // A new adapter is built on each load, so a refresh replaces the list instead of
            // adding to it; tapping a row opens its details.
            val adapter = TransactionAdapter { item, _ -> openTransactionDetails(item) }
            adapter.addTransactions(home.transactions)
            view.findViewById<RecyclerView>(R.id.recyclerTransactions).adapter = adapter

            val section = home.section
            view.findViewById<View>(R.id.layoutReferral).visibility =
                if (section?.isPrimary == true) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.layoutScanCard).visibility =
                if (section?.isSecondary == true) View.VISIBLE else View.GONE

            view.findViewById<LinearLayout>(R.id.layoutTransactions).visibility =
                if (adapter.itemCount == 0) View.GONE else View.VISIBLE
            view.findViewById<TextView>(R.id.textFooter).text = home.footerText
            if (context != null) {
                view.findViewById<TextView>(R.id.textGreetingSuffix).text =
                    home.greetingSuffix + AccountUtils.getSession(context).title
            }

            // With no section, the section card and the banner keep whatever an earlier load left
            // in them.
            if (section != null) {
                bindSection(view, section)
                // A host that is not a HomeActivity, or none after the fragment was detached, is
                // simply skipped.
                if (section.hasBanner) {
                    (activity as? HomeActivity)?.showCustomBanner(section.bannerTitle, section.bannerText)
                } else {
                    (activity as? HomeActivity)?.hideCustomBanner()
                }
            }
        }
    }

    /**
     * The card's text and image are bound only when the section is visible. The action listener is
     * set either way, but a hidden card cannot be tapped.
     */
    private fun bindSection(view: View, sectionData: HomeSection) {
        view.findViewById<View>(R.id.layoutSectionCard).visibility =
            if (sectionData.isVisible) View.VISIBLE else View.GONE
        if (sectionData.isVisible) {
            view.findViewById<View>(R.id.layoutSectionCard).findViewById<TextView>(R.id.textSectionTitle).text = sectionData.title
            view.findViewById<View>(R.id.layoutSectionCard).findViewById<TextView>(R.id.textSectionSubtitle).text = sectionData.subtitle
            view.findViewById<View>(R.id.layoutSectionCard).findViewById<Button>(R.id.buttonSectionAction).text = sectionData.buttonText
            try {
                // The image is attempted through GlideToVectorYou; SectionImageCallback retries it
                // with Picasso if that load fails.
                GlideToVectorYou.init().with(context).withListener(SectionImageCallback(sectionData, view)).load(
                    Uri.parse(sectionData.imageUrl),
                    view.findViewById<View>(R.id.layoutSectionCard).findViewById<RoundedImageView>(R.id.imageSection)
                )
            } catch (e: Exception) { }
        }
        view.findViewById<View>(R.id.layoutSectionCard).findViewById<Button>(R.id.buttonSectionAction).setOnClickListener {
            handleAction(sectionData.action)
        }
    }

    private fun handleAction(action: String?) {
        if (action == null) return
        // A null action is ignored; "invite" and "send_payment_request" open screens; any other
        // string is parsed as a URI and handed to ACTION_VIEW.
        when (action) {
            "invite" -> openInvitees()
            "send_payment_request" -> openPaymentRequest()
            else -> openUrl(action)
        }
    }

    private fun openInvitees() {
        startActivity(InviteesListActivity.createIntent(requireContext()))
    }

    private fun openPaymentRequest() {
        startActivity(Intent(requireContext(), RequestPaymentActivity::class.java))
    }

    private fun openTransactionDetails(item: Transaction) {
        val intent = Intent(requireContext(), TransactionDetailsActivity::class.java)
        // The Transaction travels under the key "extra_transaction"; this putExtra overload needs
        // it to be Parcelable or Serializable.
        intent.putExtra("extra_transaction", item)
        startActivity(intent)
    }

    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The receiver is registered on the host activity while the fragment is attached and
        // removed from the same activity in onDetach.
        activity?.registerReceiver(refreshReceiver, IntentFilter("com.velrelin.carlobusiness.refresh"))
    }

    override fun onDetach() {
        super.onDetach()
        activity?.unregisterReceiver(refreshReceiver)
    }

    /**
     * Keeps the section and the root view so a failed vector load can find the same image view
     * again.
     */
    class SectionImageCallback(private val sectionData: HomeSection, private val view: View) : GlideToVectorYouListener {
        override fun onResourceReady() {
        }

        // falls back to Picasso when the vector image could not be loaded
        override fun onLoadFailed() {
            // The URL's cached entry is dropped first, so Picasso fetches the image again instead
            // of reusing a cached copy.
            Picasso.get().invalidate(sectionData.imageUrl)
            Picasso.get().load(sectionData.imageUrl).into(
                view.findViewById<View>(R.id.layoutSectionCard).findViewById<RoundedImageView>(R.id.imageSection)
            )
        }
    }
}
