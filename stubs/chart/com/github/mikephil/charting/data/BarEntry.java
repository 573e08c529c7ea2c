// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.data;

/**
 * One bar: x is its slot, y its length.
 */
public class BarEntry extends Entry {

    /** The values a stacked bar is made of; null for a plain bar. */
    private float[] stackValues;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public float[] getStackValues() {
        return stackValues;
    }

    /** The sum of the negative stack values, as a positive number. */
    public float getNegativeSum() {
        float sum = 0f;
        if (stackValues != null)
            for (float v : stackValues)
                if (v < 0)
                    sum -= v;
        return sum;
    }
}
