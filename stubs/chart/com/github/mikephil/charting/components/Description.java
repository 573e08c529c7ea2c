// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.components;

/**
 * A text drawn on the chart, centred on its position (by default the bottom centre).
 */
public class Description extends ComponentBase {

    private String text = "Description Label";
    private boolean hasPosition = false;
    private float x, y;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Position in pixels of the text's baseline centre within the chart view. */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        this.hasPosition = true;
    }

    public boolean hasPosition() {
        return hasPosition;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
