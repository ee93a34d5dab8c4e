// Stand-in for AChartEngine's org.achartengine.renderer.SimpleSeriesRenderer (not served by any
// registry): how one slice or one series is drawn (its colour).
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
