/*
 * Feeds an ExpandableListView with three fixed groups, year, month and day, whose rows show
 * income, expense and their difference taken from a ListReportData. Each group's first child is a
 * header row with column titles, so child n maps to entry n-1 of the matching array and the child
 * count is the array length plus one. updateData swaps in a summary built from fresh entries and
 * notifies the list. Expanding a group stores its index in preferences, which the fragment reads
 * to choose the group it opens next time.
 */
package com.cysavel.zsp.DailyAccounting.report.list;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.util.List;

/**
 * “账单数据列表汇总”的适配器
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity mActivity;
    /**
     * Replaced on every update; its day, month and year arrays are null when there are no entries.
     */
    private ListReportData data;

    /**
     * Titles in the order year, month, day; getChild, getChildView, getChildrenCount and the
     * fragment's date parsing all rely on these group indexes.
     */
    private String[] mGroups;

    /**
     * “账单数据列表汇总”的适配器
     * @param activity  Activity对象
     * @param dayData   账单日流水数据
     */
    public MyExpandableListAdapter(Activity activity, List<DayBookEntity> dayData) {
        super();
        this.mActivity = activity;
        initGroups(mActivity);
        data = new ListReportData(dayData);
        notifyDataSetChanged();
    }

    /**
     * 根据Activity对象选择显示的语言 <br/>
     * <b>注意：因考虑空对象传入，所以用默认的自定义的字符串数组</b>
     * @param activity  Activity对象
     */
    private void initGroups(Activity activity) {
        if (activity == null) {
            // Without an activity no resources can be read, so fixed titles stand in for the
            // resource strings.
            mGroups = new String[]{
                    "年", "月", "日"
            };
            return;
        }
        Resources resources = activity.getResources();
        mGroups = new String[]{
                resources.getString(R.string.common_year)
                , resources.getString(R.string.common_month)
                , resources.getString(R.string.common_day)
        };
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child 0 is the header row and has no data item.
        if (childPosition == 0) return null;
        if (groupPosition == 0) {
            String[] years = data.getYears();
            // Shifted by one past the header, e.g. child 1 is the first year.
            return years[childPosition - 1];
        } else if (groupPosition == 1) {
            String[] months = data.getMonths();
            return months[childPosition - 1];
        } else if (groupPosition == 2) {
            String[] days = data.getDays();
            return days[childPosition - 1];
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (mActivity == null) return null;
        // A fresh row is inflated on each call rather than reusing convertView.
        View view = mActivity.getLayoutInflater().inflate(R.layout.common_datalist_fg_listitem, null);
        LinearLayout contentView = (LinearLayout) view;
        TextView countUnitTv = (TextView) contentView.findViewById(2131296551);
        TextView incomeCountTv = (TextView) contentView.findViewById(2131296553);
        TextView expenseCountTv = (TextView) contentView.findViewById(2131296552);
        TextView totalCountTv = (TextView) contentView.findViewById(2131296550);
        // The header row gets column titles and its own backgrounds; each group branch below then
        // sets the unit title and returns before any amounts are read.
        if (childPosition == 0) {
            incomeCountTv.setText(R.string.common_income);
            expenseCountTv.setText(R.string.common_expense);
            totalCountTv.setText(2131690011);
            countUnitTv.setBackgroundResource(2131099780);
            incomeCountTv.setBackgroundResource(2131099779);
            expenseCountTv.setBackgroundResource(2131099781);
            totalCountTv.setBackgroundResource(2131099782);
        }
        // Whether amounts use thousands separators is read from preferences for every row drawn.
        boolean thousandsMode = PreferenceAccessTools.isThousandsSep(mActivity);
        if (groupPosition == 0) {
            if (childPosition == 0) {
                countUnitTv.setText(R.string.common_year);
                return contentView;
            }
            String[] years = data.getYears();
            countUnitTv.setText(years[childPosition - 1]);
            double[] incomeAndExpense = data.getIncomeExpenseOfYear(years[childPosition - 1]);
            incomeCountTv.setText(BaseTools.formatAmount(incomeAndExpense[0], thousandsMode));
            expenseCountTv.setText(BaseTools.formatAmount(incomeAndExpense[1], thousandsMode));
            // The total is income minus expense, e.g. 100 and 30 show 70, and a larger expense
            // gives a negative total.
            totalCountTv.setText(BaseTools.formatAmount((incomeAndExpense[0] - incomeAndExpense[1])
                    , thousandsMode));
        } else if (groupPosition == 1) {
            if (childPosition == 0) {
                countUnitTv.setText(R.string.common_month);
                return contentView;
            }
            String[] months = data.getMonths();
            countUnitTv.setText(months[childPosition - 1]);
            double[] incomeAndExpense = data.getIncomeExpenseOfMonth(months[childPosition - 1]);
            incomeCountTv.setText(BaseTools.formatAmount(incomeAndExpense[0], thousandsMode));
            expenseCountTv.setText(BaseTools.formatAmount(incomeAndExpense[1], thousandsMode));
            totalCountTv.setText(BaseTools.formatAmount((incomeAndExpense[0] - incomeAndExpense[1])
                    , thousandsMode));
        } else if (groupPosition == 2) {
            if (childPosition == 0) {
                countUnitTv.setText(R.string.common_day);
                return contentView;
            }
            String[] days = data.getDays();
            countUnitTv.setText(days[childPosition - 1]);
            double[] incomeAndExpense = data.getIncomeExpenseOfDay(days[childPosition - 1]);
            incomeCountTv.setText(BaseTools.formatAmount(incomeAndExpense[0], thousandsMode));
            expenseCountTv.setText(BaseTools.formatAmount(incomeAndExpense[1], thousandsMode));
            totalCountTv.setText(BaseTools.formatAmount((incomeAndExpense[0] - incomeAndExpense[1])
                    , thousandsMode));
        } else {
            return null;
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            String[] years = data.getYears();
            // A null array means no entries, so the group shows no rows, not even the header.
            if (years == null) return 0;
            // One extra row for the header, e.g. two years give three children.
            return (years.length + 1);
        } else if (groupPosition == 1) {
            String[] months = data.getMonths();
            if (months == null) return 0;
            return (months.length + 1);
        } else if (groupPosition == 2) {
            String[] days = data.getDays();
            if (days == null) return 0;
            return (days.length + 1);
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return mGroups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (mActivity == null) return null;
        TextView textView = (TextView) mActivity.getLayoutInflater()
                .inflate(R.layout.common_datalist_fg_listgroup, null);
        textView.setText(getGroup(groupPosition).toString());
        // The arrow icon reflects whether the group is expanded or collapsed.
        if (isExpanded) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null
                    , mActivity.getResources().getDrawable(R.drawable.common_app_updown_arrow32), null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null
                    , mActivity.getResources().getDrawable(R.drawable.common_app_right_arrow32), null);
        }

        return textView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the group and child positions themselves.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The header row cannot be selected.
        if (childPosition == 0) return false;
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // The expanded index is saved so the fragment expands the same group the next time its
        // view is created.
        if (mActivity != null)
            PreferenceAccessTools.setPreferredCompareDateType(mActivity, groupPosition);
    }

    /**
     * 用给定的数据集刷新适配器
     * @param dayData   账单日流水数据
     */
    public void updateData(List<DayBookEntity> dayData) {
        // Replaces the whole summary rather than changing it in place, then tells the list to
        // redraw.
        data = new ListReportData(dayData);
        notifyDataSetChanged();
    }
}
