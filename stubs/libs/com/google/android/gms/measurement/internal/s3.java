// Stand-in for a holder of play-services-measurement (not served) whose field b l1 reads.
package com.google.android.gms.measurement.internal;

public final class s3 {
    public static final r3 b = new r3();
}
