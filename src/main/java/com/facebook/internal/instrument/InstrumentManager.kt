/*
 * Enables instrumentation handlers according to feature flags. start() returns early when
 * automatic app event logging is off. Otherwise it asks FeatureManager for three features, each
 * through a callback, and enables the matching handler when that flag is on.
 */
package com.facebook.internal.instrument

import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportHandler

object InstrumentManager {

  @JvmStatic
  fun start() {
    // Nothing is registered unless FacebookSdk.getAutoLogAppEventsEnabled() returns true.
    if (!FacebookSdk.getAutoLogAppEventsEnabled()) return
    run {
      FeatureManager.checkFeature(FeatureManager.Feature.CrashReport) { isEnabled: Boolean ->
        if (isEnabled) {
          CrashHandler.enable()
          // CrashShield and ThreadCheck are queried synchronously and only inside the CrashReport
          // callback, so neither is enabled when crash reporting is off.
          if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
            ExceptionAnalyzer.enable()
            CrashShieldHandler.enable()
          }
          if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
            com.facebook.internal.instrument.threadcheck.ThreadCheckHandler.enable()
          }
        }
      }
      FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport) { isEnabled: Boolean ->
        if (isEnabled) {
          ErrorReportHandler.enable()
        }
      }
      FeatureManager.checkFeature(FeatureManager.Feature.AnrReport) { isEnabled: Boolean ->
        if (isEnabled) {
          com.facebook.internal.instrument.anrreport.ANRHandler.enable()
        }
      }
    }
  }
}
