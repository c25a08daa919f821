/*
 * Keeps gate keepers per app id in concurrent nested maps; b swaps in a whole new set, while a
 * returns its values, or null for an unknown app id.
 */
package com.facebook.internal.r0

import java.util.concurrent.ConcurrentHashMap

class b {
  private val a = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

  fun a(appId: String): List<GateKeeper>? =
      a[appId]?.run { map { (_, value) -> value } }

  fun b(appId: String, gateKeeperList: List<GateKeeper>) {
    ConcurrentHashMap<String, GateKeeper>().apply {
      // Duplicate names keep the last entry.
      gateKeeperList.forEach { put(it.name, it) }
      a[appId] = this
    }
  }
}
