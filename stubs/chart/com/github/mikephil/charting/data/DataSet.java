// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * A labelled list of entries with the colour and value text used to draw them.
 */
public abstract class DataSet<T extends Entry> {

    /** Which entry getEntryForXValue picks when no entry has exactly that x. */
    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected final List<T> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    /**
     * The entry whose x is nearest to xValue; DOWN takes the nearest at or below it, UP the nearest
     * at or above it (falling back to the nearest when there is none on that side).
     */
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        // closestToY is ignored and entries are scanned in any order; MPAndroidChart
        // binary-searches entries sorted by x and uses closestToY to choose among entries with the
        // same x.
        T best = null;
        T bestSide = null;
        for (T e : entries) {
            if (best == null || Math.abs(e.getX() - xValue) < Math.abs(best.getX() - xValue)) {
                best = e;
            }
            boolean onSide = rounding == Rounding.DOWN ? e.getX() <= xValue : e.getX() >= xValue;
            if (rounding != Rounding.CLOSEST && onSide
                    && (bestSide == null || Math.abs(e.getX() - xValue) < Math.abs(bestSide.getX() - xValue))) {
                bestSide = e;
            }
        }
        return bestSide != null ? bestSide : best;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Size in dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
