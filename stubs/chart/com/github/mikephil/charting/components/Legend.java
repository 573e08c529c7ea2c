// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.components;

/**
 * A colour box and the label of each data set, drawn below the plot.
 */
public class Legend extends ComponentBase {
}
