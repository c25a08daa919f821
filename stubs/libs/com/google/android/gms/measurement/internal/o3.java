// Stand-in for the flag value supplier of play-services-measurement (not served).
package com.google.android.gms.measurement.internal;

public interface o3 {
    Object zza();
}
