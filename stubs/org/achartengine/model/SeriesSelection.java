// Stand-in for AChartEngine's org.achartengine.model.SeriesSelection (not served by any registry):
// the series and point a tap on the chart hit.
package org.achartengine.model;

public class SeriesSelection {
    private final int mSeriesIndex;
    private final int mPointIndex;
    private final double mValue;

    public SeriesSelection(int seriesIndex, int pointIndex, double value) {
        mSeriesIndex = seriesIndex;
        mPointIndex = pointIndex;
        mValue = value;
    }

    public int getSeriesIndex() {
        return mSeriesIndex;
    }

    public int getPointIndex() {
        return mPointIndex;
    }

    public double getValue() {
        return mValue;
    }
}
