// Stand-in for the event listener type of play-services-measurement (not served).
package com.google.android.gms.measurement.internal;

public interface t6 {
}
