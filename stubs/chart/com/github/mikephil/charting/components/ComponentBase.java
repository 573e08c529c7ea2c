// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.components;

/**
 * A part of a chart that can be switched off and has a text size.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        // Stored as given, unlike MPAndroidChart, which clamps to 6..24 and converts to pixels.
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
