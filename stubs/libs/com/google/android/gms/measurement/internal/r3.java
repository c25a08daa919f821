// Stand-in for a type of play-services-measurement (not served) that l1 reads through s3.b.
package com.google.android.gms.measurement.internal;

public final class r3 {
}
