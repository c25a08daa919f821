// Stand-in for MPAndroidChart (not served): only the members the app calls. It keeps the data and
// settings it is given and draws nothing more.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    /**
     * Empty by default, where MPAndroidChart starts with "Description Label".
     */
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
