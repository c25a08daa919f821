/*
 * Immutable named boolean flag, with value-based equality and copy from data class.
 */
package com.facebook.internal.r0

data class GateKeeper(val name: String, val value: Boolean)
