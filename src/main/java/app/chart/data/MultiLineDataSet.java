/*
 * Thin LineData subclass that groups any number of line data sets into one chart data object.
 */
package app.chart.data;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class MultiLineDataSet extends LineData {
    public MultiLineDataSet(ILineDataSet... dataSets) {
        super(dataSets);
    }
}
