// Stand-in for MPAndroidChart (not served): only the members the app calls. It keeps the data and
// settings it is given and draws nothing more.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float x, float high, Object data) {
        super(x, high, data);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
