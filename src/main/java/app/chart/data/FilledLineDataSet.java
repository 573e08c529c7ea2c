package app.chart.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.ILineRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Line data set that can fill the area under its line; filling stays off until drawFilled is set.
 */
public abstract class FilledLineDataSet extends BaseLineDataSet implements ILineRadarDataSet {
    protected Drawable fillDrawable;

    private int fillColor = Color.rgb(140, 234, 255);
    /**
     * Default fill alpha on the 0 to 255 scale, so 85 is about one third opaque.
     */
    private int fillAlpha = 85;
    /**
     * Stored as given here, while setLineWidth stores pixels, so the default is not dp-converted.
     */
    private float lineWidth = 2.5f;

    private boolean drawFilled = false;

    public FilledLineDataSet(List entryList, String label) {
        super(entryList, label);
    }

    @Override
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    @Override
    public boolean isDrawFilled() {
        return drawFilled;
    }

    /**
     * Enables or disables filling the area under the line.
     */
    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    /**
     * Returns the width in which the line is drawn.
     */
    @Override
    public float getLineWidth() {
        return lineWidth;
    }



    @Override
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Sets the width of the line.
     * Default 2.5f
     * Max = 10f
     * min = 0.0
     */
    public void setLineWidth(float width) {
        // Clamp to the 0 to 10 range before conversion, e.g. 12 becomes 10 and -1 becomes 0.
        if (width < 0.0f)
            width = 0.0f;

        if (width > 10f)
            width = 10f;

        // The stored width is in pixels, so getLineWidth returns the converted value, not the
        // argument.
        lineWidth = Utils.convertDpToPixel(width);
    }
}
