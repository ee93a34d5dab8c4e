/*
 * Callback that receives the day book records of a query together with the date range they were
 * queried for.
 */
package com.cysavel.zsp.DailyAccounting.report;

import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;

import java.sql.Date;
import java.util.List;

public interface DataChangedListener {

    /**
     * @param daybookEntities 账本的记录列表
     * @param startAndEndDate 查询的日期范围
     */
    public void onDataChanged(List<DayBookEntity> daybookEntities, Date[] startAndEndDate);

}
