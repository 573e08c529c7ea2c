// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Range, labels and grid lines of one axis. The range follows the data unless a minimum or maximum
 * is set.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private float granularity = 0f;
    private int labelCount = 6;
    private boolean forceLabels = false;
    private ValueFormatter valueFormatter;
    private Float axisMinimum = null;
    private Float axisMaximum = null;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        // An empty range grows by 1 on one side only here; MPAndroidChart's AxisBase widens it by
        // 1 on both sides.
        this.labelCount = Math.max(2, Math.min(25, count));
        this.forceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        return String.valueOf(Math.round(value * 100f) / 100f);
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    /** The range shown: the set limits, else the data's, widened a little when it is empty. */
    public float[] range(float dataMin, float dataMax) {
        float min = axisMinimum != null ? axisMinimum : dataMin;
        float max = axisMaximum != null ? axisMaximum : dataMax;
        if (max <= min) {
            if (axisMaximum == null) max = min + 1f;
            else min = max - 1f;
        }
        return new float[]{min, max};
    }

    /** The values that get a label and a grid line between min and max. */
    public float[] labelValues(float min, float max) {
        if (forceLabels) {
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) values[i] = min + (max - min) * i / (labelCount - 1);
            return values;
        }
        // About labelCount labels, one significant digit apart (above 5 it becomes the next power
        // of ten), e.g. 0..15 with 5 labels gives a step of 3.
        double raw = (max - min) / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        long digit = Math.max(1, Math.round(raw / magnitude));
        double step = digit > 5 ? 10 * magnitude : digit * magnitude;
        if (step < granularity) step = granularity;
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++) values[i] = (float) (first + i * step);
        return values;
    }
}
