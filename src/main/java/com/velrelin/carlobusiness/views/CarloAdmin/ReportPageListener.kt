package com.velrelin.carlobusiness.views.CarloAdmin

/**
 * Callbacks from the working-hours list: a range's time tapped, a range added to a day, a range
 * removed.
 */
interface ReportPageListener {
    fun onTimeClicked(dayPos: Int, timePos: Int, isStart: Boolean)

    fun onAddRange(dayPos: Int)

    fun onRemoveRange(dayPos: Int, timePos: Int)
}
