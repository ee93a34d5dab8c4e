/*
 * Draws a pie of per-category amounts for a date range; subclasses supply the slices and their
 * renderers through getSlices. Every redraw clears the renderers, asks for fresh slices and drops
 * categories switched off in the category/visibility table. It then shows either a prompt, or a
 * chart plus the total of the visible slices. The table is created on the first draw that has
 * data, with every category shown, and is later replaced wholesale through updateCategories. A tap
 * on a slice asks the hosting ReportAtv to open the detail screen for that category and range.
 */
package com.cysavel.zsp.DailyAccounting.report.pie;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.report.ReportAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.DetailAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.sql.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

/**
 * 收支分布饼图的基类：子类按类型给出扇区，本类负责绘制、类别筛选、等待/无数据提示，
 * 以及点击扇区打开该类别的明细
 */
public abstract class PieGraphFragment extends Fragment {
    /**
     * 扇区颜色，按扇区顺序循环使用
     */
    protected static final String[] COLORS = {"#FFE57373", "#FF64B5F6", "#FF81C784", "#FFFFB74D",
            "#FFBA68C8", "#FF4DB6AC", "#FFF06292", "#FF9575CD", "#FFA1887F", "#FF90A4AE"};

    /**
     * 扇区渲染器，子类在getSlices中为每个扇区添加一个
     */
    protected DefaultRenderer mRenderer = new DefaultRenderer();

    /**
     * 当前统计的时间段（为null时表示全部）
     */
    Date[] mDateFromTo;

    // 类别--是否显示（"true"/"false"）
    private String[][] mCatgShowPairs;
    /**
     * Slices of the last draw. The click handler reads them again to turn a point index into a
     * category name.
     */
    private CategorySeries mSlices;
    private FrameLayout mChartLayout;
    private TextView mPromptTv;
    private View mTotalLayout;
    private TextView mTotalTv;
    private Switch mPercentSwitch;

    /**
     * 获取某时间段的扇区数据
     *
     * @param dateFromTo 时间段
     * @return 扇区数据，尚无数据时返回null
     */
    public abstract CategorySeries getSlices(Date[] dateFromTo);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when no range is set yet, so a range assigned directly before
        // onCreate takes precedence.
        if (mDateFromTo == null && getArguments() != null) {
            mDateFromTo = (Date[]) getArguments().getSerializable("duration");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pie_graph, container, false);
        mChartLayout = root.findViewById(R.id.pie_chart);
        mPromptTv = root.findViewById(R.id.pie_prompt_textView);
        mTotalLayout = root.findViewById(R.id.piechart_layout_total);
        mTotalTv = root.findViewById(R.id.piechart_textview_total);
        mPercentSwitch = root.findViewById(R.id.piechart_percent_switch);
        // The state is set before the listener is attached, so restoring it does not trigger a
        // save and a redraw.
        mPercentSwitch.setChecked(PreferenceAccessTools.isShowPercentInPieReport(getActivity()));
        mPercentSwitch.setOnCheckedChangeListener((button, checked) -> {
            PreferenceAccessTools.setShowPercentInPieReport(getActivity(), checked);
            drawPie();
        });
        drawPie();
        return root;
    }

    /**
     * 重新计算扇区并绘制，隐藏被筛选掉的类别
     */
    private void drawPie() {
        // Renderers are cleared because getSlices adds a fresh one per slice. Without this they
        // would pile up across redraws and drift out of step with the slices.
        mRenderer.removeAllRenderers();
        mSlices = getSlices(mDateFromTo);
        if (mSlices == null) {
            showPrompt(getString(R.string.text_waiting));
            return;
        }
        // Built once, from the first non-null slice set. Later draws keep the user's choices even
        // if the categories change.
        if (mCatgShowPairs == null) {
            mCatgShowPairs = new String[mSlices.getItemCount()][];
            for (int i = 0; i < mSlices.getItemCount(); i++) {
                mCatgShowPairs[i] = new String[]{mSlices.getCategory(i), "true"};
            }
        }
        // Walks backwards so that removing index i does not shift the indices still to be checked.
        // Slice i and renderer i are removed together to keep each color paired with its slice.
        for (int i = mSlices.getItemCount() - 1; i >= 0; i--) {
            if (!isCategoryShown(mSlices.getCategory(i))) {
                mSlices.remove(i);
                mRenderer.removeSeriesRenderer(mRenderer.getSeriesRendererAt(i));
            }
        }
        // Reached when getSlices returned no slices or every category is hidden.
        if (mSlices.getItemCount() == 0) {
            showPrompt(getString(R.string.no_data_txt));
            return;
        }
        double total = 0;
        // The total covers only the visible slices: with slices of 100 and 30, hiding the 30 shows
        // a total of 100.
        for (int i = 0; i < mSlices.getItemCount(); i++) total += mSlices.getValue(i);
        mTotalTv.setText(BaseTools.formatAmount(total, PreferenceAccessTools.isThousandsSep(getActivity())));
        mRenderer.setDisplayPercent(mPercentSwitch.isChecked());
        mRenderer.setLabelsTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        final GraphicalView chartView = ChartFactory.getPieChartView(getActivity(), mSlices, mRenderer);
        chartView.setOnClickListener(v -> {
            SeriesSelection selection = chartView.getCurrentSeriesAndPoint();
            if (selection != null && getActivity() instanceof ReportAtv) {
                // 打开该类别在本时间段的明细
                Intent intent = new Intent(getActivity(), DetailAtv.class);
                intent.putExtra("duration", mDateFromTo);
                intent.putExtra("category", mSlices.getCategory(selection.getPointIndex()));
                // Type is 1 for the income subclass and -1 for any other subclass.
                intent.putExtra("type", this instanceof PieGraphIncomeFragment ? 1 : -1);
                intent.putExtra("src", "pieGraph");
                ((ReportAtv) getActivity()).rquestDetail(intent, ReportAtv.REQUEST_SHOW_DETAIL_PIE);
            }
        });
        // The previous chart view is replaced, not stacked.
        mChartLayout.removeAllViews();
        mChartLayout.addView(chartView);
        mChartLayout.setVisibility(View.VISIBLE);
        mTotalLayout.setVisibility(View.VISIBLE);
        mPromptTv.setVisibility(View.GONE);
    }

    private void showPrompt(String prompt) {
        // Does nothing before the view is created.
        if (mPromptTv == null) return;
        mChartLayout.removeAllViews();
        mChartLayout.setVisibility(View.GONE);
        mTotalLayout.setVisibility(View.GONE);
        mPromptTv.setText(prompt);
        mPromptTv.setVisibility(View.VISIBLE);
    }

    private boolean isCategoryShown(String category) {
        for (String[] pair : mCatgShowPairs) {
            // Categories missing from the table count as shown.
            if (pair[0].equals(category)) return Boolean.parseBoolean(pair[1]);
        }
        return true;
    }

    /**
     * 类别--是否显示的数组，每行为{类别名, "true"/"false"}
     */
    public String[][] getCategoryShowPairs() {
        return mCatgShowPairs;
    }

    public boolean isAllCategoryShown() {
        // Null, meaning before the first draw, counts as all shown.
        if (mCatgShowPairs == null) return true;
        for (String[] pair : mCatgShowPairs) {
            if (!Boolean.parseBoolean(pair[1])) return false;
        }
        return true;
    }

    /**
     * 按筛选结果更新显示的类别并重绘
     */
    public void updateCategories(String[][] catgShowPairs) {
        mCatgShowPairs = catgShowPairs;
        // The table is stored even without a view; the draw in onCreateView then applies it.
        if (mPromptTv != null) drawPie();
    }

    /**
     * 显示等待效果，直到新数据到来
     */
    public void switchToPageWaiting() {
        showPrompt(getString(R.string.text_waiting));
    }
}
