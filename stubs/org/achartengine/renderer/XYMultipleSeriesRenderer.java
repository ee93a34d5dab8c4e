// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (not served by any
// registry): the axes of an XY chart (visible ranges, text labels under the x values, x title) and
// whether a drag pans it sideways.
package org.achartengine.renderer;

import java.util.HashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private final Map<Double, String> mXTextLabels = new HashMap<>();
    private double mXMin, mXMax, mYMin, mYMax;
    private String mXTitle = "";
    private boolean mPanX;

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public String getXTextLabel(double x) {
        return mXTextLabels.get(x);
    }

    public void setXAxisMin(double min) {
        mXMin = min;
    }

    public double getXAxisMin() {
        return mXMin;
    }

    public void setXAxisMax(double max) {
        mXMax = max;
    }

    public double getXAxisMax() {
        return mXMax;
    }

    public void setYAxisMin(double min) {
        mYMin = min;
    }

    public double getYAxisMin() {
        return mYMin;
    }

    public void setYAxisMax(double max) {
        mYMax = max;
    }

    public double getYAxisMax() {
        return mYMax;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public String getXTitle() {
        return mXTitle;
    }

    public void setPanEnabled(boolean x, boolean y) {
        mPanX = x;
    }

    public boolean isPanXEnabled() {
        return mPanX;
    }
}
