package com.velrelin.carlobusiness.views.CarloAdmin

/**
 * Callbacks from a paged report view about item updates, selection and range changes.
 */
interface ReportPageListener {
    fun onItemsUpdated(start: Int, end: Int, categories: Boolean)

    fun onItemSelected(position: Int)

    fun onRangeChanged(start: Int, end: Int)
}
