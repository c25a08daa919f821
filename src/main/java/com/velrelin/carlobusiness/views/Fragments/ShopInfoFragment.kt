/*
 * Shows the signed-in account's shop details, working hours and a fixed map pin. onCreateView asks
 * the embedded map fragment for its map, onResume reads the shop from AccountUtils, fills the
 * views and places the pin, and onMapReady places the pin again, so the pin appears whichever of
 * the two runs second. Editing hours opens EditWorkingHoursActivity for a result, and the returned
 * shop's work days replace the contents of the current list. The map takes no gestures; a tap
 * opens MapActivity.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.cashback.model.OpeningDay
import app.cashback.model.Shop
import app.ui.adapter.WorkDayAdapter
import com.borjabravo.readmoretextview.ReadMoreTextView
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.views.CarloAdmin.EditWorkingHoursActivity
import com.velrelin.carlobusiness.views.CarloAdmin.MapActivity
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.ArrayList

class ShopInfoFragment : Fragment(), OnMapReadyCallback {
    /**
     * Null until onMapReady; until then updateMapLocation adds no marker and moves no camera.
     */
    private var map: GoogleMap? = null
    /**
     * Kept so each update removes the previous pin instead of adding another one on every resume.
     */
    private var marker: Marker? = null
    private lateinit var shop: Shop
    private lateinit var workingHoursAdapter: WorkDayAdapter
    /**
     * Tags the EditWorkingHoursActivity request so that onActivityResult handles only that result.
     */
    private val requestCode = 125
    /**
     * Reads the shop from AccountUtils directly, not from the shop field, so it does not depend on
     * bindShopInfo having run first.
     */
    private fun updateMapLocation() {
        val theShop = AccountUtils.getInstance(context).shop
        val latLng = LatLng(
            theShop.latitude, theShop.longitude
        )
        marker?.remove()
        marker = map?.addMarker(
            MarkerOptions()
                .position(latLng)
                .title(theShop.businessName)
        )
        marker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_pin))
        // Zoom 14 centres the camera on the shop at street-level detail. The update is built only
        // once there is a map: before that, the maps SDK may not be initialized.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(
            latLng,
            14f
        ))
    }

    /**
     * Each optional field follows one rule: TextUtils.isEmpty treats null and empty alike and
     * hides the view, otherwise the view is shown and filled. Both branches set visibility because
     * this runs again on every resume.
     */
    private fun bindShopInfo(view: View) {
        shop = AccountUtils.getInstance(context).shop
        if (TextUtils.isEmpty(shop.description)) {
            view.findViewById<TextView>(R.id.descriptionLabel).visibility = View.GONE
            view.findViewById<ReadMoreTextView>(R.id.description).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.descriptionLabel).visibility = View.VISIBLE
            view.findViewById<ReadMoreTextView>(R.id.description).visibility = View.VISIBLE
            // The description is parsed as HTML in legacy mode, so tags in it become formatting
            // rather than literal text.
            view.findViewById<TextView>(R.id.description).text = HtmlCompat.fromHtml(shop.description, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        if (TextUtils.isEmpty(shop.phone)) {
            view.findViewById<TextView>(R.id.phone).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.phone).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.phone).text = shop.phone
        }
        if (TextUtils.isEmpty(shop.email)) {
            view.findViewById<TextView>(R.id.email).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.email).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.email).text = shop.email
        }
        if (TextUtils.isEmpty(shop.website)) {
            view.findViewById<TextView>(R.id.website).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.website).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.website).text = shop.website
        }
        if (TextUtils.isEmpty(shop.facebookUrl)) {
            view.findViewById<TextView>(R.id.facebook).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.facebook).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.facebook).text = shop.facebookUrl
        }
        if (TextUtils.isEmpty(shop.instagramUrl)) {
            view.findViewById<TextView>(R.id.instagram).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.instagram).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.instagram).text = shop.instagramUrl
        }
        if (TextUtils.isEmpty(shop.address)) {
            view.findViewById<TextView>(R.id.address).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.address).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.address).text = shop.address
        }
        val dataSet: ArrayList<OpeningDay> = shop.workDays
        // Rebuilt on each bind from the shop just read; onActivityResult relies on this field and
        // on shop being set.
        workingHoursAdapter = WorkDayAdapter(
            dataSet,
            false
        )
        val workingHours = view.findViewById<RecyclerView>(R.id.workingHours)
        workingHours.adapter = workingHoursAdapter
        // The whole current shop goes to the editor under the key "shop", and the result is read
        // back under the same key.
        view.findViewById<TextView>(R.id.editHours).setOnClickListener {
            startActivityForResult(
                Intent(
                    requireContext(),
                    EditWorkingHoursActivity::class.java
                ).putExtra("shop", shop),
                requestCode
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_my_info, container, false)
        // The map is a child fragment declared in the layout, so it can be found right after
        // inflation; getMapAsync later calls onMapReady on this fragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Binding here rather than in onCreateView refreshes the details each time the screen
        // comes back to the foreground.
        bindShopInfo(requireView())
        updateMapLocation()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                requireContext(),
                R.raw.map_style
            )
        )
        // The map stays fixed on the shop, and interaction goes only through the tap listener
        // below.
        googleMap.uiSettings.setAllGesturesEnabled(false)
        updateMapLocation()
        googleMap.setOnMapClickListener {
            // On Trigger Start Map activity
            startActivity(
                Intent(
                    context,
                    MapActivity::class.java
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK reply to this fragment's own request changes anything, so a cancelled
        // edit leaves the hours as they were.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The list on shop is cleared and refilled in place rather than replaced, and
            // notifyDataSetChanged then makes the adapter redraw its rows.
            shop.workDays.clear()
            shop.workDays
                .addAll((data?.getSerializableExtra("shop") as Shop).workDays)
            workingHoursAdapter.notifyDataSetChanged()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
