// Stand-in for a flag reader of play-services-measurement (not served): there is no flag service
// here, so no flag value is set.
package com.google.android.gms.internal.measurement;

public final class hd {

    public static Object b() {
        return null;
    }
}
