// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.components;

/**
 * The axis of the entries' y values.
 */
public class YAxis extends AxisBase {
}
