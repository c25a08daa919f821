package com.facebook.internal.s0

import com.facebook.c0
import com.facebook.internal.a0
import com.facebook.internal.s0.m.c
import com.facebook.internal.s0.n.a
import com.facebook.internal.s0.o.e_2

object j_2 {

  @JvmStatic
  fun d() {
    // Nothing is registered unless c0.g() returns true.
    if (!c0.g()) return
    run {
      a0.a(a0.b.CrashReport) { isEnabled: Boolean ->
        if (isEnabled) {
          c.b.a()
          // CrashShield and ThreadCheck are only checked once CrashReport is enabled.
          if (a0.g(a0.b.CrashShield)) {
            h_2.a()
            a.a()
          }
          if (a0.g(a0.b.ThreadCheck)) {
            com.facebook.internal.s0.p.a.a()
          }
        }
      }
      a0.a(a0.b.ErrorReport) { isEnabled: Boolean ->
        if (isEnabled) {
          e_2.a()
        }
      }
      a0.a(a0.b.AnrReport) { isEnabled: Boolean ->
        if (isEnabled) {
          com.facebook.internal.s0.l.e_2.a()
        }
      }
    }
  }
}
