/*
 * Abstract MPAndroidChart line data set that holds the line, value-label, cubic-intensity and dash
 * settings. It hands them to the chart through the ILineRadarDataSet getters. Subclasses can
 * change the protected fields directly.
 */
package app.chart.data;

import android.graphics.DashPathEffect;

import java.util.List;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

public abstract class BaseLineDataSet extends DataSet implements ILineRadarDataSet {
    protected boolean drawLine = true;
    protected boolean drawValues = true;
    protected float cubicIntensity = 0.5f;
    protected DashPathEffect dashPathEffect = null;

    public BaseLineDataSet(List entryList, String label) {
        super(entryList, label);
        // The 0.5 default is treated as dp and converted to pixels once here, so getCubicIntensity
        // returns a density-dependent pixel value.
        cubicIntensity = Utils.convertDpToPixel(cubicIntensity);
    }


    @Override
    public boolean isDrawLineEnabled() {
        return drawLine;
    }

    @Override
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public float getCubicIntensity() {
        return cubicIntensity;
    }
}
