/*
 * Forwards each call, with its arguments unchanged, to one delegate given at construction; the
 * class holds no other state, so every behaviour comes from that delegate.
 */
package com.google.android.gms.measurement.api;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2;
import com.google.android.gms.measurement.internal.t6;

public class AppMeasurementSdk {

    public interface OnEventListener extends t6 {
    }
    private final v2 client;

    public AppMeasurementSdk(v2 delegate) {
        this.client = delegate;
    }

    public void logEvent(String origin, String name, Bundle params) {
        this.client.G(origin, name, params);
    }

    public void setUserProperty(String origin, String name, Object value) {
        // The fixed true is passed on every call; callers cannot set it.
        this.client.f(origin, name, value, true);
    }

    public void registerOnMeasurementEventListener(OnEventListener listener) {
        this.client.b(listener);
    }

    public final void setMeasurementEnabled(boolean enabled) {
        this.client.e(enabled);
    }
}
