// Stand-in for MPAndroidChart (not served): only the members the app calls. It keeps the data and
// settings it is given and draws nothing more.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {

    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawGridLines = true;
    private Float axisMinimum;
    private ValueFormatter valueFormatter;

    /**
     * Does nothing in this stub, unlike MPAndroidChart, which drops the custom maximum so that the
     * axis takes it from the data again.
     */
    public void resetAxisMaximum() {
    }

    public void resetAxisMinimum() {
        axisMinimum = null;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
