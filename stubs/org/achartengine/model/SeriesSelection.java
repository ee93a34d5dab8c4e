// Stand-in for AChartEngine's org.achartengine.model.SeriesSelection (not served by any registry):
// the point a tap on the chart hit.
package org.achartengine.model;

public class SeriesSelection {
    private final int mPointIndex;

    public SeriesSelection(int pointIndex) {
        mPointIndex = pointIndex;
    }

    public int getPointIndex() {
        return mPointIndex;
    }
}
