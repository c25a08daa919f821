/*
 * Edits a shop's opening hours, received as a serialized Shop in the intent, and returns the saved
 * shop as the result. The shop's workDays list backs the adapter directly, so added ranges,
 * removed ranges and picked times change the shop in place and only need notifyDataSetChanged. A
 * time click records the target day, range and end before the picker opens, and onTimeSelected
 * reads them back. Submitting sends the whole shop to the API and finishes with RESULT_OK.
 */
package com.velrelin.carlobusiness.views.CarloAdmin

import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.api.BusinessApi
import app.cashback.model.OpeningHour
import app.cashback.model.Shop
import app.ui.adapter.WorkDayAdapter
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.masters.FormActivity
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.velrelin.carlobusiness.views.Utils.TimePickerFragment

class EditWorkingHoursActivity : FormActivity(), ReportPageListener, TimePickerFragment.TimeSelectListener {

    /**
     * shiftIndex, timeIndex and isShiftStart hold the target of the open picker; onTimeClicked
     * sets them and onTimeSelected reads them.
     */
    private var shiftIndex = 0
    private var timeIndex = 0
    private var isShiftStart = true
    lateinit var shop: Shop
    lateinit var workDayAdapter: WorkDayAdapter

    override fun onBindViews() {
        recyclerView = findViewById(R.id.workDaysList)
    }

    private fun showTimePicker(defaultTime: String) {
        val timePickerFragment: DialogFragment = TimePickerFragment()

        val bundle = Bundle()
        bundle.putString("defaultTime", defaultTime)
        timePickerFragment.arguments = bundle

        timePickerFragment.show(fragmentManager, "timePicker")
    }

    /**
     * Stores the saved shop, then copies the business name of the shop field (the one edited here,
     * not the returned one) into the account title. Finally it returns the saved shop under the
     * key shop.
     */
    private fun saveShopAndFinish(activity: EditWorkingHoursActivity, shop: Shop, msg: String) {
        val promotion = AccountUtils.getInstance(activity.context).account
        AccountUtils.getInstance(activity.context).shop = shop
        promotion.title = activity.shop.businessName
        AccountUtils.getInstance(activity.context).account = promotion
        activity.showErrorToast(msg)
        activity.intent = Intent()
        activity.intent.putExtra("shop", shop)
        activity.setResult(RESULT_OK, activity.intent)
        activity.finish()
    }

    override fun onAddRange(dayPos: Int) {
        // A new range shows placeholder text at both ends until the user picks times.
        shop.workDays[dayPos].openingHours.add(OpeningHour("- -","- -"))
        workDayAdapter.notifyDataSetChanged()
    }

    override fun onRemoveRange(dayPos: Int, timePos: Int) {
        shop.workDays[dayPos].openingHours.removeAt(timePos)
        workDayAdapter.notifyDataSetChanged()
    }

    override fun onSubmit() {
        showProgress(true)
        val api = BusinessApi.create(apiClient)
        api.updateShopProfile(shop, null, false) { savedShop: Shop, msg: String ->
            saveShopAndFinish(this, savedShop, msg)
        }
    }

    fun loadShopFromIntent() {
        val bundle = intent.extras
        // A missing bundle or shop entry makes the cast to non-null Shop throw, so this screen
        // needs the shop extra.
        shop = (if (bundle == null) null else bundle.getSerializable("shop")) as Shop
        setupRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_edit_working_hours)
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.edit_opening_hours))

        loadShopFromIntent()
    }

    fun setupRecyclerView() {
        val workDaysList = shop.workDays
        this.workDayAdapter = WorkDayAdapter(workDaysList, true)
        findViewById<RecyclerView>(R.id.workDaysList).adapter = this.workDayAdapter
        this.workDayAdapter.setListener(this)
    }

    override fun onTimeSelected(time: String) {
        if (isShiftStart) {
            shop.workDays[shiftIndex].openingHours[timeIndex].from = time
        } else {
            shop.workDays[shiftIndex].openingHours[timeIndex].to = time
        }
        this.workDayAdapter.notifyDataSetChanged()
    }

    override fun onTimeClicked(dayPos: Int, timePos: Int, isStart: Boolean) {
        shiftIndex = dayPos
        timeIndex = timePos
        isShiftStart = isStart

        val time = if (isStart) shop.workDays[dayPos].openingHours[timePos].from
        else shop.workDays[dayPos].openingHours[timePos].to
        showTimePicker(time)
    }
}
