// Stand-in for AChartEngine's org.achartengine.model.XYSeries (not served by any registry):
// one named series of (x, y) points, e.g. the bars of one type.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public double getX(int index) {
        return mPoints.get(index)[0];
    }

    public double getY(int index) {
        return mPoints.get(index)[1];
    }

    public int getItemCount() {
        return mPoints.size();
    }
}
