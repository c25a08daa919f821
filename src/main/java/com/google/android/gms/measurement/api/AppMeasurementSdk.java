package com.google.android.gms.measurement.a;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2;
import com.google.android.gms.measurement.internal.t6;

/**
 * Thin wrapper that forwards every call unchanged to the v2 instance given at construction.
 */
public class a {

    public interface a_2 extends t6 {
    }
    private final v2 a;

    public a(v2 delegate) {
        this.a = delegate;
    }

    public void a(String first, String second, Bundle bundle) {
        this.a.G(first, second, bundle);
    }

    public void c(String first, String second, Object value) {
        // The fourth argument is always true here; callers cannot choose it.
        this.a.f(first, second, value, true);
    }

    public void b(a_2 listener) {
        this.a.b(listener);
    }

    public final void d(boolean z) {
        this.a.e(z);
    }
}
