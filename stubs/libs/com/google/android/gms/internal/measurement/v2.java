// Stand-in for the measurement client of play-services-measurement (not served): it takes the
// wrapper's calls and drops them; nothing is sent anywhere and nothing here is read back.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.t6;

public class v2 {

    public void G(String origin, String name, Bundle params) {
    }

    public void f(String origin, String name, Object value, boolean setTimestamp) {
    }

    public void b(t6 listener) {
    }

    public void e(boolean enabled) {
    }
}
