package com.velrelin.carlobusiness.views.Other

interface LoadingPageListener {
    /**
     * A single no-argument callback; implementers decide what the action does.
     */
    fun onAction()
}
