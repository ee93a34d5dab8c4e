/*
 * Shows income against expense as a grouped bar chart. The host pushes day books and a date range
 * through onDataChanged, and the fragment keeps them. It redraws straight away only once its view
 * exists; otherwise onCreateView draws whatever was pushed before the view was made. Each draw
 * rebuilds a TypeData from the stored records and then either shows a waiting or no-data prompt,
 * or builds one bar series per type name with one x position per label. The chart window holds at
 * most seven groups and pans horizontally for the rest.
 */
package com.cysavel.zsp.DailyAccounting.report.histogram;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.report.DataChangedListener;

import java.sql.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 收支柱状图：按日、月或年（由时间段长短决定）对比收入与支出
 */
public class HistogramFragment extends Fragment implements DataChangedListener {
    // 一屏显示的柱组数，多出的部分锁定后拖动查看
    private static final int GROUPS_PER_SCREEN = 7;
    // 收入红色，支出绿色
    private static final int[] TYPE_COLORS = {0xFFE53935, 0xFF43A047};

    /**
     * Chart container. It stays null until onCreateView, which is how onDataChanged tells whether
     * it can draw yet.
     */
    private FrameLayout mGraphLayout;
    private TextView mPromptTv;
    private List<DayBookEntity> mDayBooks;
    private Date[] mDates;
    /**
     * Result of the last draw. It is null before any data arrives, and hasData reads it.
     */
    private TypeData mTypeData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_histogram, container, false);
        mGraphLayout = root.findViewById(R.id.graph_wrap);
        mPromptTv = root.findViewById(R.id.his_prompt_textView);
        drawHistogram();
        return root;
    }

    @Override
    public void onDataChanged(List<DayBookEntity> dayBooks, Date[] dateFromTo) {
        mDayBooks = dayBooks;
        mDates = dateFromTo;
        if (mGraphLayout != null) drawHistogram();
    }

    /**
     * 是否已绘制柱状图
     */
    public boolean hasData() {
        // False both while waiting for data (TypeData not yet built) and when the range has no
        // records.
        return mTypeData != null && !mTypeData.isEmpty();
    }

    /**
     * 锁定页面滑动时接收触摸事件的View（铺满整页）
     */
    public View getTouchHandleView() {
        return mGraphLayout;
    }

    private void drawHistogram() {
        // The old chart is removed first, so the prompt branches leave the chart area empty.
        mGraphLayout.removeAllViews();
        if (mDayBooks == null) {
            mTypeData = null;
            mPromptTv.setText(R.string.text_waiting);
            mPromptTv.setVisibility(View.VISIBLE);
            return;
        }
        mTypeData = new TypeData(getActivity(), mDates, mDayBooks);
        if (mTypeData.isEmpty()) {
            mPromptTv.setText(R.string.no_data_txt);
            mPromptTv.setVisibility(View.VISIBLE);
            return;
        }
        mPromptTv.setVisibility(View.GONE);

        List<String> labels = mTypeData.getLabels();
        String[] typeNames = mTypeData.getTypeNames();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        for (int t = 0; t < typeNames.length; t++) {
            double[] values = mTypeData.getValues(typeNames[t], labels);
            XYSeries series = new XYSeries(typeNames[t]);
            for (int i = 0; i < values.length; i++) {
                // Groups sit at x = 1..n, and values are rounded to cents with rint, which rounds
                // halves to even: 0.125 becomes 12.5, then 12, then 0.12.
                series.add(i + 1, Math.rint(values[i] * 100.0d) / 100.0d);
            }
            dataset.addSeries(series);
            XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
            // The color is picked by the type's position and wraps if there are more types than
            // colors.
            seriesRenderer.setColor(TYPE_COLORS[t % TYPE_COLORS.length]);
            renderer.addSeriesRenderer(seriesRenderer);
        }
        for (int i = 0; i < labels.size(); i++) {
            renderer.addXTextLabel(i + 1, labels.get(i));
        }
        renderer.setXAxisMin(0.5);
        // With 10 labels the window runs from 0.5 to 7.5, showing groups 1 to 7 with half a slot
        // of margin on each side. With 3 labels it runs from 0.5 to 3.5.
        renderer.setXAxisMax(Math.min(labels.size(), GROUPS_PER_SCREEN) + 0.5);
        renderer.setYAxisMin(0);
        // 每个标签一组，最高柱再留出一成空白
        renderer.setYAxisMax(Math.max(mTypeData.getMaxAmount(1), 1) * 1.1);
        renderer.setXTitle(mTypeData.getUnitStr());
        // Panning is horizontal only, so the y scale stays fixed while dragging.
        renderer.setPanEnabled(true, false);
        renderer.setLabelsColor(Color.DKGRAY);
        renderer.setLabelsTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        mGraphLayout.addView(ChartFactory.getBarChartView(getActivity(), dataset, renderer,
                BarChart.Type.DEFAULT));
    }
}
