// Stand-in for MPAndroidChart (not on any registry here): only what the app's chart classes implement.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

/**
 * A line data set that may fill the area under its line.
 */
public interface ILineRadarDataSet {

    boolean isDrawLineEnabled();

    DashPathEffect getDashPathEffect();

    boolean isDrawValuesEnabled();

    float getCubicIntensity();

    Drawable getFillDrawable();

    int getFillAlpha();

    boolean isDrawFilled();

    float getLineWidth();

    int getFillColor();
}
