/*
 * Single-method fun interface, so callers can pass a lambda for onAction.
 */
package com.velrelin.carlobusiness.views.Other

fun interface LoadingPageListener {
    fun onAction()
}
