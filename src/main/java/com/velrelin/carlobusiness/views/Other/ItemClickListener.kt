/*
 * Generic callback that reports a selected item together with its position.
 */
package com.velrelin.carlobusiness.views.Other

interface ItemClickListener<T> {
    fun onPositionSelected(item: T, position: Int)
}
