/*
 * Shows the report's records as an expandable list grouped by year, month and day, and a long
 * press on a row opens a dialog that starts a detail screen for that row's date range. Data
 * arrives through onDataChanged; if the fragment has no activity yet it is kept in mPendingData
 * and used when onCreate builds the adapter, otherwise the adapter is built or refreshed at once.
 * onCreateView expands the group index stored in preferences, which the adapter writes back
 * whenever a group is expanded. The detail range is cut to the period the hosting ReportAtv
 * returns from getDuringDate.
 */
package com.cysavel.zsp.DailyAccounting.report.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.report.DataChangedListener;
import com.cysavel.zsp.DailyAccounting.report.ReportAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.DetailAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

/**
 * “账单数据列表汇总”的碎片界面
 */
public class DateListFragment extends Fragment implements DataChangedListener {

    /**
     * 记录上下文对象
     */
    private Activity mActivity;

    /**
     * “账单数据列表汇总”的适配器
     */
    private MyExpandableListAdapter mAdapter;

    /**
     * 目前弹出数据操作对话框
     */
    private AlertDialog mCtxMenuDialog;

    /**
     * 碎片附加到界面之前收到的数据
     */
    private List<DayBookEntity> mPendingData;

    /**
     * 显示包含不同的操作数据的快捷对话框窗口 <br/>
     * <b>注意：该弹框长按登录的数据项显示</b>
     * @param groupPosition 展开项组索引
     * @param childPosition 展开项子项索引
     */
    private void showContextMenu(int groupPosition, int childPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(2131492969, null);
        View detailView = view.findViewById(R.id.common_ctxmenu_tv_detail);
        // The row text becomes a start and end date by its group: 0 is a year, 1 a year and month,
        // 2 a single day, matching the adapter's group order.
        detailView.setOnClickListener(v -> {
            Date[] duration = null;

            if (groupPosition == 0) {
                String data = (String) mAdapter.getChild(groupPosition, childPosition);
                duration = new Date[2];
                // A year text such as "2024" becomes 2024-01-01 to 2024-12-31; Date.valueOf throws
                // IllegalArgumentException for text not in yyyy-m-d form.
                String head = data + "-01-01";
                String foot = data + "-12-31";
                duration[0] = Date.valueOf(head);
                duration[1] = Date.valueOf(foot);
            } else if (groupPosition == 1) {
                String data = (String) mAdapter.getChild(groupPosition, childPosition);
                duration = new Date[2];
                data = data + "-01";
                Date tmpDate = Date.valueOf(data);
                duration[0] = tmpDate;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(tmpDate);
                // getActualMaximum gives the real length of that month, e.g. "2024-02" ends on the
                // 29th and "2023-02" on the 28th.
                int endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, endDay);
                // Wrapped back into java.sql.Date so both ends of the array have the same type.
                tmpDate = new Date(calendar.getTime().getTime());
                duration[1] = tmpDate;
            } else if (groupPosition == 2) {
                String dataStr = (String) mAdapter.getChild(groupPosition, childPosition);
                duration = new Date[2];
                Date date = Date.valueOf(dataStr);
                duration[0] = date;
                // A day row starts and ends on the same date.
                duration[1] = date;
            }
            //重新修订查询日期，以适应父容器的查询日期区间
            if (getActivity() != null) {
                Date[] dates = ((ReportAtv) getActivity()).getDuringDate();
                if (dates != null && dates.length == 2) {
                    if (duration != null) {
                        // Each end only moves inwards, e.g. the month 2024-03 within a report
                        // period of 2024-03-10 to 2024-03-20 becomes the 10th to the 20th.
                        if (dates[0].after(duration[0])) duration[0] = dates[0];
                        if (dates[1].before(duration[1])) duration[1] = dates[1];
                    }
                }
            }
            if (mActivity instanceof ReportAtv) {
                Intent intent = new Intent(mActivity, DetailAtv.class);
                intent.putExtra("duration", duration);
                intent.putExtra("src", "dateList");
                ((ReportAtv) mActivity).rquestDetail(intent, ReportAtv.REQUEST_SHOW_DETAIL_LIST);
            }
            // The dialog closes after the click whether or not the host is a ReportAtv.
            mCtxMenuDialog.dismiss();
        });
        builder.setView(view);
        // show() builds and displays the dialog in one call; its window is then given a fixed
        // width from BaseTools.dip2px and a height that wraps the content.
        mCtxMenuDialog = builder.show();
        Window window = mCtxMenuDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = BaseTools.dip2px(mActivity, 260);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mCtxMenuDialog.getWindow().setAttributes(layoutParams);
        }
    }

    public boolean isDataEmpty() {
        // Returns true with no adapter, or when every group has zero children; a group holding
        // data has at least two rows, because the adapter adds a header row.
        if (mAdapter == null) return true;

        int count = mAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            int cCount = mAdapter.getChildrenCount(i);
            if (cCount > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the adapter and the dialog; onDataChanged fills it too if data arrives first.
        mActivity = getActivity();
        // Starts with the data that arrived before attach, if any, else the list is empty until
        // onDataChanged arrives. An adapter already built by onDataChanged is kept.
        if (mAdapter == null)
            mAdapter = new MyExpandableListAdapter(mActivity, mPendingData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(2131492920, container, false);
        ExpandableListView expandableListView = (ExpandableListView) view.findViewById(
                android.R.id.list);
        expandableListView.setCacheColorHint(0);
        expandableListView.setAdapter(mAdapter);
        if (mActivity != null) {
            int preferredDateIdx = PreferenceAccessTools.getPreferredCompareDateType(mActivity);
            // The saved index picks which of the year, month and day groups opens first.
            expandableListView.expandGroup(preferredDateIdx);
        }
        expandableListView.setOnItemLongClickListener((parent, view1, position, id) -> {
            // Only child rows open the menu; a long press on a group header returns false so the
            // list handles it.
            int pos = ExpandableListView.getPackedPositionType(id);
            if(pos == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
                // The flat list position is turned into a packed position, then split into group
                // and child indexes for the menu.
                long childPos = ((ExpandableListView)parent).getExpandableListPosition(position);
                int groupPos = ExpandableListView.getPackedPositionGroup(childPos);
                int childPos2 = ExpandableListView.getPackedPositionChild(childPos);
                showContextMenu(groupPos, childPos2);
                return true;
            }
            return false;
        });
        return view;
    }

    @Override
    public void onDataChanged(List<DayBookEntity> newData, Date[] dateScope) {
        // getActivity is tried again in case data arrives after attach but before onCreate.
        if (mActivity == null) mActivity = getActivity();
        if (mActivity == null) {
            // Without an activity the data is only stored; onCreate passes it to the adapter it
            // builds.
            mPendingData = newData;
            return;
        }
        // Built here when onCreate has not made one yet, otherwise the existing adapter rebuilds
        // its summary and notifies the list.
        if (mAdapter == null) mAdapter = new MyExpandableListAdapter(mActivity, newData);
        else mAdapter.updateData(newData);
    }
}
