package app.chart.data;

import datasets.ChartEntry;

/**
 * Line data set built straight from the given chart entries; the array goes to the parent
 * unchanged.
 */
public class MultiLineDataSet extends LineDataSet {
    public MultiLineDataSet(ChartEntry... dataSets) {
        super(dataSets);
    }
}
