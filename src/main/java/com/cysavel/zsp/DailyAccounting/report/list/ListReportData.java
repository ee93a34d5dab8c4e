/*
 * Turns a list of day-book entries into income and expense totals per day, per month and per year
 * for the summary list. queryDayData first sums the entries by day key, then initData walks those
 * days and adds each day's pair into month and year totals keyed by leading parts of the day key.
 * LinkedHashMap keeps the order in which each key was first seen, so the day, month and year
 * arrays follow the order of the input entries. With no entries the three arrays stay null, which
 * the adapter shows as empty groups.
 */
package com.cysavel.zsp.DailyAccounting.report.list;

import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * “账单汇总（按时间区域分类）”界面本周期的数据源对象，对原始数据做分时间区域的汇总。
 */
class ListReportData {

    /**
     * 以“年月日”记录每天的的总收入和总支出额度
     */
    private LinkedHashMap<String, double[]> mDayData = new LinkedHashMap<>();

    /**
     * 以“年月”记录每月的总收入和总支出额度
     */
    private LinkedHashMap<String, double[]> mMonthData = new LinkedHashMap<>();

    /**
     * 以“年”记录每年的总收入和总支出额度
     */
    private LinkedHashMap<String, double[]> mYearData = new LinkedHashMap<>();

    /**
     * 记录所有天的数据项
     */
    private String[] mDays;

    /**
     * 记录所有月的数据项
     */
    private String[] mMonths;

    /**
     * 记录所有年的数据项
     */
    private String[] mYears;

    /**
     * 通过数据集构造数据
     * @param dayData   日流水数据集
     */
    public ListReportData(List<DayBookEntity> dayData) {
        initData(dayData);
    }

    /**
     * 初始化数据源
     * @param data  日流水数据集
     */
    private void initData(List<DayBookEntity> data) {
        mDayData = queryDayData(data);
        if (mDayData != null && mDayData.size() > 0) {
            List<String> cloDay = new ArrayList<>();
            List<String> cloMonth = new ArrayList<>();
            List<String> cloYear = new ArrayList<>();
            for (String key : mDayData.keySet()) {
                double[] _data = mDayData.get(key);
                // Day keys are split on "-" into year, month and day; a key without exactly three
                // parts is left out of every total and array.
                String[] dateInfo = key.split("-");
                if (dateInfo.length == 3) {
                    if (!cloDay.contains(key)) cloDay.add(key);
                    // The month key keeps the first two parts, e.g. day 2024-03-05 counts toward
                    // 2024-03 and then toward year 2024.
                    key = dateInfo[0] + "-" + dateInfo[1];//按月分类统计
                    if (!cloMonth.contains(key)) cloMonth.add(key);
                    if (mMonthData.containsKey(key)) {
                        double[] tmpData = mMonthData.get(key);
                        tmpData[0] = tmpData[0] + _data[0];
                        tmpData[1] = tmpData[1] + _data[1];
                    } else {
                        // A new array is stored rather than the day's own, so later sums into this
                        // month never change the day totals; the year branch below does the same.
                        mMonthData.put(key, new double[]{_data[0], _data[1]});
                    }

                    key = dateInfo[0];//按年分类统计
                    if (!cloYear.contains(key)) cloYear.add(key);
                    if (mYearData.containsKey(key)) {
                        double[] tmpData = mYearData.get(key);
                        tmpData[0] = tmpData[0] + _data[0];
                        tmpData[1] = tmpData[1] + _data[1];
                    } else {
                        mYearData.put(key, new double[]{_data[0], _data[1]});
                    }
                }

            }

            mDays = cloDay.toArray(new String[0]);
            mMonths = cloMonth.toArray(new String[0]);
            mYears = cloYear.toArray(new String[0]);
        }

    }

    /**
     * 按“年月日”汇总日收入和日支出情况 <br/>
     * <b>注意：返回的数据集，经过LinkedHashMap包装了</b>
     * @param data  日流水数据集
     * @return 按“年月日”汇总的日收入、支出数据，LinkedHashMap的key=“yyyy-mm-dd”
     */
    private LinkedHashMap<String, double[]> queryDayData(List<DayBookEntity> data) {
        LinkedHashMap<String, double[]> result = new LinkedHashMap<>();
        // Null or empty input gives an empty map, which leaves the three arrays null in initData.
        if (data == null || data.size() == 0) return result;

        String key = null;
        int inOutFlag = 0;
        double amount = 0;
        for (DayBookEntity bookEntity : data) {
            key = BaseTools.dateToYMDStr(bookEntity.getHappenDate(), "-");
            inOutFlag = bookEntity.getType();
            amount = bookEntity.getAmount();
            if (result.containsKey(key)) {
                double[] tmpData = result.get(key);
                // A type above zero counts as income and any other type as expense, e.g. 100 of
                // type 1 and 30 of type 0 on one day give [100, 30].
                if (inOutFlag > 0) tmpData[0] = tmpData[0] + amount;
                else tmpData[1] = tmpData[1] + amount;
            } else {
                double[] tmpData = new double[]{0, 0};//数组的第一个元素是日收入，第二个是日支出
                if (inOutFlag > 0) tmpData[0] = amount;
                else tmpData[1] = amount;
                result.put(key, tmpData);
            }
        }
        return result;
    }

    /**
     * 获取所有天项的数据
     */
    public String[] getDays() {
        return mDays;
    }

    /**
     * 根据某天时间项获取该天的的收入和支出数据 <br/>
     * <b>注意：返回数据的第一个元素是日收入，第二个是日支出</b>
     * @param day 天时间项
     * @return  索引为0的元素是日收入，为1的是日支出
     */
    public double[] getIncomeExpenseOfDay(String day) {
        // A key not present in the data gives null; the month and year lookups below behave the
        // same.
        return mDayData.get(day);
    }

    /**
     * 根据某月时间项获取该月的的收入和支出数据 <br/>
     * <b>注意：返回数据的第一个元素是月收入，第二个是月支出</b>
     * @param month 月时间项
     * @return  索引为0的元素是月收入，为1的是月支出
     */
    public double[] getIncomeExpenseOfMonth(String month) {
        return mMonthData.get(month);
    }

    /**
     * 根据某年时间项获取该年的的收入和支出数据 <br/>
     * <b>注意：返回数据的第一个元素是年收入，第二个是年支出</b>
     * @param year 年时间项
     * @return  索引为0的元素是年收入，为1的是年支出
     */
    public double[] getIncomeExpenseOfYear(String year) {
        return mYearData.get(year);
    }

    /**
     * 获取所有月项的数据
     */
    public String[] getMonths() {
        return mMonths;
    }

    /**
     * 获取所有年项的数据
     */
    public String[] getYears() {
        return mYears;
    }
}
