/*
 * Shows the profile of the shop returned by getShopById: name, category, a cover image with an
 * initials avatar as fallback, a QR code button, a money-out link and a three-tab pager.
 * onCreateView wires the buttons and starts loadProfile. The reply is stored through AccountUtils
 * and then drawn by bindProfile, which reads the shop back from AccountUtils rather than from the
 * reply. onViewCreated adds a menu provider, tied to the view lifecycle, that shows the edit and
 * settings actions and hides notification and help.
 */
package com.velrelin.carlobusiness.views.Fragments

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.viewpager2.widget.ViewPager2
import app.api.BaseApi
import app.api.BusinessApi
import app.config.ApiUrlBuilder
import app.ui.adapter.SalesPagerAdapter
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.masters.CarloApplication
import com.velrelin.carlobusiness.views.CarloAdmin.EditProfileActivity
import com.velrelin.carlobusiness.views.CarloAdmin.MoneyOutActivity
import com.velrelin.carlobusiness.views.CarloAdmin.MyQrCodeActivity
import com.velrelin.carlobusiness.views.Other.SettingsActivity
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.squareup.picasso.Picasso

class ProfileFragment : BaseInputFragment() {

    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    private fun loadProfile() {
        // A failed call only produces a debug toast; the profile stays unbound and the QR button
        // stays invisible.
        val api = BusinessApi.create(BaseApi(context) { _, reason ->
            showDebugToast(reason)
        })

        api.getShopById { shop, _ ->

            // After the fragment was detached, e.g. by a rotation, there is no context to store in.
            AccountUtils.getInstance(context ?: return@getShopById).setShop(shop)

            // A view destroyed before the response, when the user left, is not bound.
            view?.let { bindProfile(it) }
        }
    }


    /**
     * Reads the shop from AccountUtils, so it must run after setShop has stored the reply.
     */
    private fun bindProfile(view: View) {
        val shop = AccountUtils.getInstance(context).shop

        view.findViewById<TextView>(R.id.businessNameText)
                .apply {
                    text = shop.businessName
                }

        view.findViewById<TextView>(R.id.categoryText)
                .apply {
                    text = shop.primaryCategoryName
                }

        view.findViewById<ImageButton>(R.id.qrCodeButton)
                .apply {
                    // The button was made INVISIBLE in onCreateView; here it appears only if
                    // qrCode is non-empty and is removed from layout otherwise.
                    visibility = if (shop.qrCode.isEmpty()) View.GONE else View.VISIBLE
                }

        val cisImageView = view.findViewById<ShapeableImageView>(R.id.shopImage)
        val drawableBuilder = CarloApplication.getAppComponent().getAvatarBuilder()
        // The initials drawable takes its size from the image view's layout parameters.
        drawableBuilder.width(cisImageView.layoutParams.width)
        drawableBuilder.height(cisImageView.layoutParams.height)
        // Both the initials and the colour come from the business name, so the same name always
        // gives the same avatar.
        val initialsDrawable = drawableBuilder.endConfig()
                .buildRound(AccountUtils.getInitials(shop.businessName), ColorGenerator.MATERIAL.getColor(shop.businessName))

        // The initials drawable is shown while loading, on a load error, and when building the
        // request throws an exception or runs out of memory.
        try {
            // The URL is the configured image base joined directly to coverUrl, with no separator
            // added here.
            Picasso.get().load(ApiUrlBuilder(context).getImageUrl() + shop.coverUrl)
                    .apply {
                        placeholder(initialsDrawable)
                        error(initialsDrawable)
                        into(cisImageView)
                    }
        } catch (e: Exception) {
            cisImageView.setImageDrawable(initialsDrawable)
        } catch (e: OutOfMemoryError) {
            cisImageView.setImageDrawable(initialsDrawable)
        }

        // Each bind sets a new adapter, and attach builds the tabs from it. A position above 2
        // would get no title.
        view.findViewById<ViewPager2>(R.id.profilePager)
                .apply {
                    adapter = SalesPagerAdapter(this@ProfileFragment)
                    TabLayoutMediator(view.findViewById<TabLayout>(R.id.profileTabs), this) { tab, position ->
                        when (position) {
                            0 -> tab.setText(getString(R.string.my_information))
                            1 -> tab.setText(getString(R.string.referral_history))
                            2 -> tab.setText(getString(R.string.payment_requests))
                        }
                    }.attach()
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reported every time the view is created, including when the fragment returns from the
        // back stack.
        AnalyticsTracker.forActivity(activity, "My account")
        val v = inflater.inflate(R.layout.fragment_profile, container, false)

        v.findViewById<ImageButton>(R.id.qrCodeButton)
                .apply {
                    visibility = View.INVISIBLE
                    setOnClickListener {
                        startActivity(Intent(requireContext(), MyQrCodeActivity::class.java))
                    }
                }

        v.findViewById<TextView>(R.id.moneyOutText)
                .apply {
                    // The bitwise or adds the underline while keeping any paint flags already set.
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG

                    setOnClickListener {
                        startActivity(Intent(requireContext(), MoneyOutActivity::class.java))
                    }
                }

        // Started before the view is returned. The fragment's view is null until then, so a reply
        // arriving earlier would skip binding through the view?.let check.
        loadProfile()

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing viewLifecycleOwner removes the provider when the view is destroyed, so
        // recreating the view does not stack duplicate providers.
        requireActivity().addMenuProvider(object: MenuProvider {
            /**
             * Called when the user has selected a menu item.
             *
             * @param menuItem The menu item that was selected. This value cannot be null.
             * @return Return false to allow normal menu processing to proceed, true to consume it here.
             */
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId){
                    R.id.action_settings -> {
                        startActivity(Intent(context, SettingsActivity::class.java))
                        true
                    }
                    R.id.action_edit -> {
                        startActivity(Intent(context, EditProfileActivity::class.java))
                        true
                    }
                    else -> false
                }
            }

            /**
             * Called by the [MenuHost] when it creates the menu.
             * Fragments can modify the [menu] by adding [MenuItem]s in this callback.
             *
             * @param menu         The options menu in which you place your items.
             * @param menuInflater Use this {@link MenuInflater} to inflate your menu items.
             */
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // This provider inflates nothing itself; it only toggles items already in the
                // host's menu.
                menu.findItem(R.id.action_notification).isVisible = false
                menu.findItem(R.id.action_help).isVisible = false

                menu.findItem(R.id.action_edit).isVisible = true
                menu.findItem(R.id.action_settings).isVisible = true
            }
        }, viewLifecycleOwner)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Only empties viewCache; nothing in this class fills it.
     */
    override fun clearViews() {
        viewCache.clear()
    }


}
