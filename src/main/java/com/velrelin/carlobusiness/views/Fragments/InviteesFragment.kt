/*
 * Shows the referral links from the sales API's referral report in a list, with a progress bar for
 * normal loads and pull-to-refresh for reloads. onCreateView builds the views and adapter.
 * onViewCreated finds the NavController and starts the first load, and the refresh listener
 * repeats it. If a load leaves the list empty while this fragment is still the current
 * destination, it navigates to the refer screen with ARD_SHOW set to true.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.BaseApi
import app.api.SalesApi
import app.ui.adapter.InvitationListAdapter
import com.velrelin.carlobusiness.R

class InviteesFragment : BaseInputFragment() {
	private lateinit var mProgressView: ProgressBar
	private lateinit var refreshLayout: SwipeRefreshLayout
	private lateinit var adapter: InvitationListAdapter

	private lateinit var navController: NavController

	@JvmField
	var viewCache: MutableMap<Int, View> = mutableMapOf()

	private fun initViews(view: View) {
		mProgressView = view.findViewById(R.id.proccess_indicator)
		refreshLayout = view.findViewById(R.id.swipeToRefresh)

		adapter = InvitationListAdapter()
		view.findViewById<RecyclerView>(R.id.inviteesRecyclerView)
				.apply {
					this.adapter = this@InviteesFragment.adapter
				}

		refreshLayout.setOnRefreshListener {
			loadInvitees()
		}
	}

	/**
	 * This method has two modes. Outside a swipe refresh, the list is cleared at once and the
	 * progress bar shown. During a refresh, the old rows stay visible until the reply arrives and
	 * are cleared only then.
	 */
	private fun loadInvitees() {
		if (!(refreshLayout.isRefreshing)) {
			adapter.clearInvitations()
			mProgressView.visibility = View.VISIBLE
		}

		// The error callback resets both indicators, so a failed call leaves no spinner running.
		val api = SalesApi.create(BaseApi(context) { _, reason ->
			mProgressView.visibility = View.GONE
			refreshLayout.isRefreshing = false
			showDebugToast(reason)
		})
		api.getReferralReport(0) { response, _ ->


			if(refreshLayout.isRefreshing) {
				refreshLayout.isRefreshing = false
				adapter.clearInvitations()
			}

			mProgressView.visibility = View.GONE

			adapter.addInvitations(response.links)

			// An empty list after a successful reply means no referrals yet, which sends the user
			// on to the refer screen.
			if(adapter.itemCount == 0) {
				val destination = navController.currentDestination
				// Navigates only while inviteesFragment is still current, so a late reply does not
				// act on another screen.
				if(destination?.id == R.id.inviteesFragment) {
					val args = Bundle()
					args.putBoolean("ARD_SHOW", true)
					navController.navigate(R.id.action_inviteesFragment_to_referFragment, args)
				}
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.fragment_invitees, container, false)
		initViews(view)
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Must be set before loadInvitees, because the lateinit is read in the response callback
		// and would throw if still unset.
		navController = Navigation.findNavController(view)
		loadInvitees()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		clearViews()
	}

	override fun clearViews() {
		viewCache.clear()
	}

}
