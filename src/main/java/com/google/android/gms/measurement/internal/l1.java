/*
 * Stateless singleton whose zza reads s3.b, which initializes class s3 if needed, then returns
 * hd.b().
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.hd;

public final class l1 implements o3 {

    public static final l1 a = new l1();

    private l1() {
    }

    @Override
    public final Object zza() {
        r3 ignored = s3.b;
        return hd.b();
    }
}
