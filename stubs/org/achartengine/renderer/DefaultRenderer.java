// Stand-in for AChartEngine's org.achartengine.renderer.DefaultRenderer (not served by any
// registry): the series renderers of a chart, in series order, its label text, and whether pie
// labels show each slice's share in percent instead of its value.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();
    private float mLabelsTextSize = 10;
    private int mLabelsColor = Color.DKGRAY;
    private boolean mDisplayPercent;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public void removeSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.remove(renderer);
    }

    public void removeAllRenderers() {
        mRenderers.clear();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setDisplayPercent(boolean displayPercent) {
        mDisplayPercent = displayPercent;
    }

    public boolean isDisplayPercent() {
        return mDisplayPercent;
    }
}
