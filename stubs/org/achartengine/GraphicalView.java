// Stand-in for AChartEngine's org.achartengine.GraphicalView (not served by any registry): a view
// that draws a pie chart (slices clockwise from 3 o'clock, each with its category and value, or
// share in percent, in a label kept whole inside the view) or a bar chart (the series' bars side by
// side at each x value, with the x text labels), tells which slice the last touch hit, and pans a
// bar chart sideways when its renderer allows it.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    private final CategorySeries mPie;
    private final XYMultipleSeriesDataset mBars;
    private final DefaultRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTouchX = -1, mTouchY = -1, mLastX;

    GraphicalView(Context context, CategorySeries pie, XYMultipleSeriesDataset bars,
                  DefaultRenderer renderer) {
        super(context);
        mPie = pie;
        mBars = bars;
        mRenderer = renderer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
            mLastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && mBars != null
                && ((XYMultipleSeriesRenderer) mRenderer).isPanXEnabled()) {
            // Only a sideways drag pans, with no zoom and no pan limits, unlike AChartEngine,
            // whose touch handling also zooms and can pan vertically.
            XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) mRenderer;
            double shift = (mLastX - event.getX()) / unitWidth(r);
            r.setXAxisMin(r.getXAxisMin() + shift);
            r.setXAxisMax(r.getXAxisMax() + shift);
            mLastX = event.getX();
            invalidate();
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * The slice under the last touch, or null if it hit none.
     */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (mTouchX < 0) return null;
        if (mPie != null) {
            float dx = mTouchX - getWidth() / 2f, dy = mTouchY - getHeight() / 2f;
            if (Math.hypot(dx, dy) > radius()) return null;
            double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
            double total = pieTotal(), start = 0;
            for (int i = 0; i < mPie.getItemCount(); i++) {
                start += mPie.getValue(i) * 360 / total;
                // The selection holds only the slice index, unlike AChartEngine's, which also
                // carries the series index, the x value and the value.
                if (angle < start) return new SeriesSelection(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setTextSize(mRenderer.getLabelsTextSize());
        if (mPie != null) {
            drawPie(canvas);
        } else {
            drawBars(canvas);
        }
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.35f;
    }

    private double pieTotal() {
        double total = 0;
        for (int i = 0; i < mPie.getItemCount(); i++) total += mPie.getValue(i);
        return total;
    }

    private void drawPie(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        double total = pieTotal();
        float start = 0;
        for (int i = 0; i < mPie.getItemCount(); i++) {
            float sweep = (float) (mPie.getValue(i) * 360 / total);
            mPaint.setColor(mRenderer.getSeriesRendererAt(i % mRenderer.getSeriesRendererCount()).getColor());
            canvas.drawArc(oval, start, sweep, true, mPaint);
            double mid = Math.toRadians(start + sweep / 2);
            String label = mPie.getCategory(i) + " " + (mRenderer.isDisplayPercent()
                    ? Math.round(mPie.getValue(i) * 100 / total) + "%" : mPie.getValue(i));
            float tx = cx + (float) Math.cos(mid) * r * 1.15f, w = mPaint.measureText(label);
            float ty = cy + (float) Math.sin(mid) * r * 1.15f;
            mPaint.setColor(mRenderer.getLabelsColor());
            // Left-aligned and clamped so the whole text stays inside the view.
            canvas.drawText(label, Math.max(0, Math.min(tx < cx ? tx - w : tx, getWidth() - w)),
                    Math.max(-mPaint.ascent(), Math.min(ty, getHeight() - mPaint.descent())), mPaint);
            start += sweep;
        }
    }

    private float plotLeft() {
        return mPaint.getTextSize() * 4;
    }

    private float plotBottom() {
        return getHeight() - mPaint.getTextSize() * 3;
    }

    private float unitWidth(XYMultipleSeriesRenderer r) {
        // Both x bounds must be set, as they default to 0 and nothing takes the range from the
        // data, unlike AChartEngine, which fits unset bounds to the data.
        return (float) ((getWidth() - plotLeft()) / (r.getXAxisMax() - r.getXAxisMin()));
    }

    private float yToPixel(XYMultipleSeriesRenderer r, double y) {
        // The y bounds likewise default to 0 and are not fitted to the data.
        float top = mPaint.getTextSize();
        return (float) (plotBottom() - (y - r.getYAxisMin()) / (r.getYAxisMax() - r.getYAxisMin())
                * (plotBottom() - top));
    }

    private RectF barRect(XYMultipleSeriesRenderer r, int seriesIndex, double x, double y) {
        float unit = unitWidth(r), barWidth = unit * 0.8f / mBars.getSeriesCount();
        float left = plotLeft() + (float) (x - r.getXAxisMin()) * unit - unit * 0.4f + seriesIndex * barWidth;
        return new RectF(left, yToPixel(r, y), left + barWidth, plotBottom());
    }

    private void drawBars(Canvas canvas) {
        XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) mRenderer;
        float left = plotLeft(), bottom = plotBottom(), text = mPaint.getTextSize();
        canvas.save();
        canvas.clipRect(left, 0, getWidth(), getHeight());
        for (int s = 0; s < mBars.getSeriesCount(); s++) {
            XYSeries series = mBars.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                mPaint.setColor(r.getSeriesRendererAt(s).getColor());
                canvas.drawRect(barRect(r, s, series.getX(i), series.getY(i)), mPaint);
                String label = r.getXTextLabel(series.getX(i));
                if (s == 0 && label != null) {
                    mPaint.setColor(r.getLabelsColor());
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, left + (float) (series.getX(i) - r.getXAxisMin()) * unitWidth(r),
                            bottom + text * 1.2f, mPaint);
                }
            }
        }
        canvas.restore();
        mPaint.setColor(r.getLabelsColor());
        canvas.drawLine(left, bottom, getWidth(), bottom, mPaint);
        canvas.drawLine(left, 0, left, bottom, mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // Only the two ends of the y axis are labelled, unlike AChartEngine, which spreads several
        // labels along it by default.
        canvas.drawText(String.valueOf(Math.round(r.getYAxisMax())), left - 4, yToPixel(r, r.getYAxisMax()) + text, mPaint);
        canvas.drawText(String.valueOf(Math.round(r.getYAxisMin())), left - 4, bottom, mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(r.getXTitle(), (left + getWidth()) / 2f, getHeight() - text * 0.5f, mPaint);
        for (int s = 0; s < mBars.getSeriesCount(); s++) {
            mPaint.setColor(r.getSeriesRendererAt(s).getColor());
            canvas.drawText(mBars.getSeriesAt(s).getTitle(), getWidth() - text * 3 * (mBars.getSeriesCount() - s), text, mPaint);
        }
    }
}
