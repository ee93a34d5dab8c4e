/*
 * Callback fired when the query date range changes.
 */
package com.cysavel.zsp.DailyAccounting.report;

import java.sql.Date;

/**
 * 查询日期改变时的回调
 */
public interface QueryDateChangedListener {
    public void onQueryDateChanged(Date[] newTwoDate, String timeView, int queried);
}
