/*
 * Groups ledger entries into income and expense totals per x-axis label so a histogram can be
 * drawn. The constructor picks year, day or year-month labels from the date span, sums each
 * entry's amount under its label, and stores one MType_xLabelAmount for income and one for expense
 * in mTypeLst. The other methods only read mTypeLst afterwards, giving names, sorted label
 * strings, aligned value arrays, units and minimum or maximum amounts. Bucketed minimum and
 * maximum amounts walk labels from the earliest to the latest with XLabel.add and compareTo.
 */
package com.cysavel.zsp.DailyAccounting.report.histogram;

import android.content.Context;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.DayBookEntity;
import com.cysavel.zsp.DailyAccounting.report.histogram.xlabel.DayLabel;
import com.cysavel.zsp.DailyAccounting.report.histogram.xlabel.XLabel;
import com.cysavel.zsp.DailyAccounting.report.histogram.xlabel.YearLabel;
import com.cysavel.zsp.DailyAccounting.report.histogram.xlabel.YearMonthLabel;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/************************************************************************
 * 封装某个时间段类别与总金额数据，方便画直方图   MTypeXLabelAmount
 ***********************************************************************/

public class TypeData
{
    /***********************************************************************
     * 类       名：MType_xLabelAmount 封装某一类账目在不同时间段的总金额数据For draw histogram
     * 功        能：封装某一类账目在不同时间段的总金额数据
     ***********************************************************************/
    public static class MType_xLabelAmount
    {
        /**
         * Display name of the category, as given to the constructor; getValues matches on it.
         */
        private String mTypeName;
        /**
         * Per-label totals; lookups rely on XLabel equals and hashCode, so an equal label built
         * elsewhere (for example by add) finds the same entry.
         */
        private HashMap<XLabel, Double> mXLabel_amount = new HashMap<XLabel, Double>();

        /*************************************************************
         *功    能：构造函数
         *输    入：String typeName: 类别名
         *          HashMap<XLabel, Double> xLabel_amount: 某段时间存储的键值对数据，如:<12-20,2.25><12-21,25.88>等
         *输    出：none
         **************************************************************/
        public MType_xLabelAmount( String typeName,
                                   HashMap<XLabel, Double> xLabel_amount )
        {
            mTypeName = typeName;
            // putAll copies the entries into this object's own map, so later changes to the
            // caller's map do not reach it.
            mXLabel_amount.putAll(xLabel_amount);
        }

        public boolean isEmpty()
        {
            // True when no label has a total, as when every entry of this category was skipped or
            // none existed.
            return mXLabel_amount.isEmpty();
        }

        public String getName()
        {
            return mTypeName;
        }

        /*************************************************************
         *功    能：得到所有时间数据的集合
         *输    入：none
         *输    出：所有时间数据的集合，如果没有则返回null
         **************************************************************/
        public Set<XLabel> getAllLabels()
        {
            // Returns null rather than an empty set when there are no labels; getLabels checks for
            // both.
            if ( mXLabel_amount.isEmpty() )
                return null;
            // The key set is a live view of the internal map, not a copy.
            return mXLabel_amount.keySet();
        }
        /*************************************************************
         *功    能：得到某一时间对应的金额
         *输    入：String xLabelStr 某一时间
         *输    出：对应的金额，如果没有这个时间则返回0
         **************************************************************/
        public double getAmount( String xLabelStr )
        {
            // The map field is initialised at declaration, so in practice only the size check
            // decides this branch.
            if ( mXLabel_amount == null || mXLabel_amount.size() == 0 )
                return 0;
            Set<XLabel> xlabels = mXLabel_amount.keySet();
            // Linear scan comparing each label's string form; with {"12-20":2.25}, asking for
            // "12-20" gives 2.25 and "12-22" gives 0.
            for ( XLabel s : xlabels )
            {
                if ( s.getLabelStr().equals(xLabelStr) )
                    return mXLabel_amount.get(s);
            }
            return 0;
        }

        /*************************************************************
         *功    能：得到某一时间对应的金额
         *输    入：XLabel xLabel 某一时间
         *输    出：对应的金额: 如果没有这个时间则返回0
         **************************************************************/
        public double getAmount( XLabel xLabel )
        {
            // A label missing from the map counts as 0, so gaps in the x axis read as zero bars.
            if ( mXLabel_amount.containsKey(xLabel) )
                return mXLabel_amount.get(xLabel);
            else
                return 0;
        }

        /*************************************************************
         *功    能：得到某些时间对应的金额列表
         *输    入：List<String> xLabelStrList 某些时间
         *输    出：对应的金额列表，没有数据的时间用0填充
         **************************************************************/
        public double[] getAmounts( List<String> xLabelStrList )
        {
            // Null or empty input gives null, not an empty array.
            if ( xLabelStrList == null || xLabelStrList.isEmpty() )
                return null;

            double values[] = new double[xLabelStrList.size()];

            // Result index i matches list index i; for ["12-20","12-21"] with only 12-20 stored at
            // 2.25 the result is [2.25, 0.0].
            for ( int i = 0 ; i < xLabelStrList.size() ; i++ )
                values[i] = getAmount(xLabelStrList.get(i));
            return values;
        }

        /*************************************************************
         *功    能：得到最早时间
         *输    入：none
         *输    出：最早时间
         **************************************************************/
        public XLabel getMinXLabel()
        {
            // Linear scan by compareTo; on ties the first label met in hash order is kept, and an
            // empty map gives null.
            XLabel minLabel = null;
            Iterator<XLabel> iter = mXLabel_amount.keySet().iterator();
            if ( iter.hasNext() )
            {
                minLabel = iter.next() ;
                while ( iter.hasNext() )
                {
                    final XLabel label = iter.next();
                    if ( label.compareTo(minLabel) < 0 )
                        minLabel = label;
                }
                return minLabel;
            }
            else
                return null;
        }

        /*************************************************************
         *功    能：得到最晚时间
         *输    入：none
         *输    出：最晚时间
         **************************************************************/
        public XLabel getMaxXLabel()
        {
            // Same scan as getMinXLabel but keeps the label that compares greatest; null when the
            // map is empty.
            XLabel maxLabel = null;
            Iterator<XLabel> iter = mXLabel_amount.keySet().iterator();
            if ( iter.hasNext() )
            {
                maxLabel = iter.next();
                while ( iter.hasNext() )
                {
                    final XLabel label = iter.next();
                    if ( label.compareTo(maxLabel) > 0 )
                        maxLabel = label;
                }
                return maxLabel;
            }
            else
                return null;
        }

        /*************************************************************
         *功    能：得到金额数据中的最大值
         *输    入：none
         *输    出：金额数据中的最大值
         **************************************************************/
        public double getMaxAmount()
        {
            // Starts at 0, so an empty map gives 0 and all-negative totals such as {-5, -3} also
            // give 0.
            double max = 0;
            for ( Double amount : mXLabel_amount.values() )
            {
                if ( amount > max )
                    max = amount;
            }
            return max;
        }

        /*************************************************************
         *功    能：得到金额数据中的最小值
         *输    入：none
         *输    出：金额数据中的最小值
         **************************************************************/
        public double getMinAmount()
        {
            double min = Double.MAX_VALUE;
            Collection<Double> amounts = mXLabel_amount.values();
            // An empty map gives 0 instead of leaving the Double.MAX_VALUE start value.
            if ( amounts.size() == 0 )
                return 0;
            for ( Double amount : amounts )
            {
                if ( amount < min )
                    min = amount;
            }
            return min;
        }

        /*************************************************************
         *功    能：得到时间标签对应的单位
         *输    入：none
         *输    出：第一个时间标签的单位，没有数据时返回null
         **************************************************************/
        public String getUnitStr()
        {
            // All labels in one map come from the same builder, and the unit is read from
            // whichever label hash order gives first.
            Set<XLabel> labels = mXLabel_amount.keySet();
            if ( labels.size() > 0 )
                return labels.iterator().next().getUnitStr();
            else
                return null;
        }
    }

    /**
     * Filled once by the constructor, income entry first and expense entry second; stays empty if
     * the ledger list is empty.
     */
    private ArrayList<MType_xLabelAmount> mTypeLst = new ArrayList<MType_xLabelAmount>();
    /**
     * Held weakly; the builders call get() only inside the constructor, while the caller's
     * argument still holds the context.
     */
    private WeakReference<Context> mContext;

    /**************************************************************
     * 函  数  名：TypeData
     * 功       能：构造函数
     * 输       入：Context context 程序上下文
     *          Date dateRange[] 待显示范围，为null时由数据求得
     *          List<DayBookEntity> dayBookLst :待整理的流水帐数据
     * 输       出： 无
     * 返       回：无
     **************************************************************/
    public TypeData( Context context, Date dateRange[],List<DayBookEntity> dayBookLst )
    {
        // An empty list returns right away with mTypeLst empty; a null list would throw here,
        // since isEmpty is called on it.
        mContext = new WeakReference<Context>(context);
        //无数据时没有可整理的（时间范围也可能无从求得）
        if ( dayBookLst.isEmpty() )
            return;

        //1:获得待显示条目的时间范围（最早/最晚时间）
        if ( dateRange == null )
            dateRange = findMinMaxDate(dayBookLst);

        //2:根据时间范围判断使用什么X轴类型数据，方便填充数据
        int nYears = BaseTools.numberOfYear(dateRange);
        // The range only chooses the label kind; every entry in dayBookLst is still bucketed,
        // whether or not it falls inside a supplied range. Three or more years by
        // BaseTools.numberOfYear gives year labels, else at most 31 by numberOfDay gives day
        // labels, else year-month labels.
        if ( nYears >= 3 )//年
            getYearData(dayBookLst, mTypeLst);
        else if ( BaseTools.numberOfDay(dateRange) <= 31 )//天
            getDayData(dayBookLst, mTypeLst);
        else//年_月
            getYearMonthData(dayBookLst, mTypeLst);
    }

    /**************************************************************
     * 函  数  名：findMinMaxDate
     * 功       能：获得待整理数据中时间范围
     * 输       入：List<DayBookEntity> dayBookLst 流水帐数据
     * 输       出：无
     * 返       回：一个数组，长度为2，按顺序第一为最早时间，第二为最晚时间
     **************************************************************/
    private Date[] findMinMaxDate( List<DayBookEntity> dayBookLst )
    {
        //1:初始化为任意一个时间
        Date minDate = dayBookLst.get(0).getHappenDate();
        // Needs a non-empty list; the constructor ensures this before calling.
        Date maxDate = dayBookLst.get(0).getHappenDate();

        //2:比较找出最早与最晚时间
        for ( DayBookEntity dayBook : dayBookLst )
        {
            // Each date is checked first against the minimum and only otherwise against the
            // maximum. This is sufficient because min never exceeds max, so a date before min
            // cannot be after max.
            Date date = dayBook.getHappenDate();
            if ( date.before(minDate) )
                minDate = date;
            else
            {
                if ( date.after(maxDate) )
                    maxDate = date;
            }
        }

        // Index 0 holds the earliest date and index 1 the latest, the order BaseTools is given in
        // the constructor.
        Date minMaxDate[] = new Date[2];
        minMaxDate[0] = minDate;
        minMaxDate[1] = maxDate;
        return minMaxDate;
    }

    /*************************************************************
     *功    能：找到待显示的最早的时间和最晚的时间
     *输    入：none
     *输    出：一个数组，长度为2，按顺序第一为最早时间，第二为最晚时间
     **************************************************************/
    private XLabel[] findXLabelBound()
    {
        // With no categories there is no bound, and callers turn the null into 0.
        if ( mTypeLst.size() == 0 )
            return null;

        //1:找到第一个有数据的时间
        XLabel minLabel = null;
        XLabel maxLabel = null;

        // Seeds both bounds from the first category that has labels; empty categories return null
        // from getMinXLabel and are passed over.
        for ( int i = 0 ; i < mTypeLst.size() ; i++ )
        {
            minLabel = mTypeLst.get(i).getMinXLabel();
            maxLabel = mTypeLst.get(i).getMaxXLabel();
            if ( minLabel != null )
                break;
        }

        // Every category was empty, so there is nothing to bound.
        if ( minLabel == null )//无数据时直接返回
            return null;

        //2:比较找到最早的时间和最晚的时间
        for ( MType_xLabelAmount s : mTypeLst )
        {
            // Empty categories are skipped because their min and max labels are null and compareTo
            // would fail on them.
            if ( s.isEmpty() )
                continue;
            final XLabel tempMin = s.getMinXLabel();
            final XLabel tempMax = s.getMaxXLabel();
            if ( tempMin.compareTo(minLabel) < 0 )
                minLabel = tempMin;
            if ( tempMax.compareTo(maxLabel) > 0 )
                maxLabel = tempMax;
        }

        // Index 0 is the earliest label over all categories, index 1 the latest.
        XLabel minMaxLabels[] = new XLabel[2];
        minMaxLabels[0] = minLabel;
        minMaxLabels[1] = maxLabel;

        return minMaxLabels;
    }

    /*************************************************************
     *功    能：得到某段时间内所有类别的总金额唯二数组
     *输    入：XLabel minLabel :最早时间
     *          XLabel maxLabel : 最晚时间
     *
     *输    出：某段时间内所有类别的总金额唯二数组
     **************************************************************/
    private String[][] getAmount( XLabel minLabel, XLabel maxLabel )
    {
        // No categories gives a 0-by-0 array, so callers' loops run zero times.
        if ( mTypeLst.size() == 0 )
            return new String[0][0];

        // One row per category: column 0 the name, column 1 the total as a string, which callers
        // parse back with Double.valueOf.
        String[][] amount = new String[mTypeLst.size()][2];
        for ( int i = 0 ; i < mTypeLst.size() ; i++ )
        {
            MType_xLabelAmount s = mTypeLst.get(i);
            amount[i][0] = s.getName();
            XLabel xl = minLabel;
            double sum = 0.0;
            // Walks labels one step at a time from minLabel through maxLabel inclusive and adds
            // each category's amount, with missing labels as 0. If maxLabel is before minLabel the
            // row total is 0.
            while ( xl.compareTo(maxLabel) <= 0 )
            {
                sum += s.getAmount(xl);
                xl = xl.add(1);
            }
            amount[i][1] = String.valueOf(sum);
        }

        return amount;
    }

    /*************************************************************
     *功    能：得到所有类别中金额最大值(某段时间内)
     *输    入：int step : 每次合并的数据范围，如着月份就是1，季度就是3，年就是12
     *输    出：所有类别中金额最大值
     **************************************************************/
    public int getMaxAmount( int step )
    {
        // No categories, or only empty ones (see the labels check below), gives 0.
        if ( mTypeLst.size() == 0 )
            return 0;

        // Double.MIN_VALUE is the smallest positive double, so if no bucket total is positive the
        // rounding below yields 0.
        double maxAmount = Double.MIN_VALUE;
        XLabel labels[] = findXLabelBound();
        if ( labels == null )
            return 0;
        XLabel minLabel = labels[0];
        XLabel maxLabel = labels[1];

        // Buckets of step labels start at the earliest label. With monthly labels Jan to May and
        // step 3 the buckets are Jan–Mar and Apr–Jun, and the last bucket may run past the latest
        // label. The loop ends only when add(step) moves minLabel past maxLabel.
        while ( minLabel.compareTo(maxLabel) <= 0 )
        {
            // The bucket is computed before minLabel moves on, so both ends refer to the current
            // bucket.
            String amount[][] = getAmount(minLabel, minLabel.add(step - 1));
            minLabel = minLabel.add(step);
            for ( String[] a : amount )
            {
                double d = Double.valueOf(a[1]);
                // Zero or negative bucket totals are left out, so empty buckets do not affect the
                // result.
                if ( d > 0 )
                    maxAmount = Math.max(maxAmount, d);
            }
        }
        // Rounded to the nearest whole amount, for example 1234.5 becomes 1235.
        return (int) Math.round(maxAmount);
    }

    /*************************************************************
     *功    能：得到所有类别中金额最小值(某段时间内)
     *输    入：int step : 每次合并的数据范围，如着月份就是1，季度就是3，年就是12
     *输    出：所有类别中金额最小值
     **************************************************************/
    public int getMinAmount( int step )
    {
        if ( mTypeLst.size() == 0 )
            return 0;

        // MAX_VALUE start value; it is detected below when no bucket had a positive total.
        double minAmount = Double.MAX_VALUE;
        XLabel labels[] = findXLabelBound();
        if ( labels == null )
            return 0;
        XLabel minLabel = labels[0];
        XLabel maxLabel = labels[1];

        // Same bucket walk as getMaxAmount(int), keeping the smallest positive bucket total across
        // all categories.
        while ( minLabel.compareTo(maxLabel) <= 0 )
        {
            String amount[][] = getAmount(minLabel, minLabel.add(step - 1));
            minLabel = minLabel.add(step);
            for ( String[] a : amount )
            {
                double d = Double.valueOf(a[1]);
                if ( d > 0 )
                    minAmount = Math.min(minAmount, d);
            }
        }
        // No positive total was seen, so 0 is returned instead of the start value.
        if ( minAmount == Double.MAX_VALUE )
            return 0;
        return (int) Math.round(minAmount);
    }

    /***********************************************************************
     * 函  数  名：getTypeNames
     * 功       能：获得类别名的集合
     * 输       入：无
     * 输       出： 无
     * 返       回：一个数组保存所有类别名
     ************************************************************************/
    public String[] getTypeNames()
    {
        // Names come out in mTypeLst order: the income name first, then the expense name, when
        // data was built.
        String[] typeNames = new String[mTypeLst.size()];
        for ( int i = 0 ; i < mTypeLst.size() ; i++ )
            typeNames[i] = mTypeLst.get(i).getName();

        return typeNames;
    }

    /**************************************************************
     * 函  数  名：getUnitStr
     * 功       能：获得单位,如果列表不为空则支持一元或者万元等
     * 输       入：无
     * 输       出： 无
     * 返       回：字符串，如一元或者万元等
     **************************************************************/
    public String getUnitStr()
    {
        // Takes the unit of the first category that has labels, and an empty string when none has
        // any.
        for ( MType_xLabelAmount s : mTypeLst )
        {
            String unit = s.getUnitStr();
            if ( unit != null )
                return unit;
        }
        return "";
    }

    /**************************************************************
     * 函  数  名：getValues
     * 功       能：获得指定类别对应的值，顾名思义一一对应
     * 输       入：String type 待获取的类别名
     *          List<String> xLabelLst   整理数据时的X轴数据
     * 输       出： 无
     * 返       回：类别对应具体值
     **************************************************************/
    public double[] getValues( String type, List<String> xLabelLst )
    {
        // Returns null when there is no data; a null type would throw at equals below once a
        // category exists.
        if ( mTypeLst == null || mTypeLst.isEmpty() )
            return null;

        for ( int i = 0 ; i < mTypeLst.size() ; i++ )
        {
            MType_xLabelAmount t = mTypeLst.get(i);
            // Finds the first category whose name equals type exactly, using the strings returned
            // by getTypeNames; no match gives null.
            if ( type.equals(t.getName()) )
            {
                // Values line up index by index with xLabelLst, with 0 where that category has no
                // total.
                return t.getAmounts(xLabelLst);
            }
        }
        return null;
    }

    /**
     * Returns the sorted, distinct label strings of all categories for the x axis, or null when
     * there is no data.
     */
    public List<String> getLabels()
    {
        if ( mTypeLst == null || mTypeLst.isEmpty() )
            return null;

        // Labels from both categories are merged with List.contains, so equal labels appear once;
        // the check is linear per label.
        List<XLabel> allXLabels = new ArrayList<XLabel>();

        for ( int i = 0, size = mTypeLst.size() ; i < size ; i++ )
        {

            Set<XLabel> xLabels = mTypeLst.get(i).getAllLabels();
            if ( xLabels == null || xLabels.size() <= 0 )
                continue;

            for ( XLabel label : xLabels )
            {
                if ( !allXLabels.contains(label) )
                    allXLabels.add(label);
            }
        }

        // Sorted by XLabel compareTo, so index 0 is the earliest label and the last index the
        // latest.
        Collections.sort(allXLabels);

        //日数据跨月时显示为"月-日"
        boolean acrossMonths = false;
        // Only the first and last labels are compared; one label, or labels other than DayLabel,
        // keep the label's own string.
        if ( allXLabels.size() >= 2 )
        {
            XLabel minLabel = allXLabels.get(0);
            XLabel maxLabel = allXLabels.get(allXLabels.size() - 1);

            if ( minLabel instanceof DayLabel && maxLabel instanceof DayLabel )
            {
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.setTime(((DayLabel) minLabel).getMDay());
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(((DayLabel) maxLabel).getMDay());
                // Month and year are both compared, so the same month in different years also
                // counts as crossing months.
                if ( minCalendar.get(Calendar.MONTH) != maxCalendar.get(Calendar.MONTH)
                        || minCalendar.get(Calendar.YEAR) != maxCalendar.get(Calendar.YEAR))
                    acrossMonths = true;
            }
        }

        List<String> xLabels = new ArrayList<String>();
        for ( XLabel label : allXLabels )
        {
            // Across months, each day label becomes a zero-padded month-day string; Calendar.MONTH
            // is zero-based, so 30 January becomes "01-30".
            if ( acrossMonths && label instanceof DayLabel )
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(((DayLabel) label).getMDay());
                xLabels.add(String.format( "%02d-%02d",
                             calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
            }
            else
                xLabels.add(label.getLabelStr());
        }

        return xLabels;
    }

    /*************************************************************
     *功    能：按日整理数据
     *输    入：List<DayBookEntity> dayBookLst：待整理的流水帐数据
     *输    出：整理后的所有类别金额数据保存在List<MType_xLabelAmount> typeList
     **************************************************************/
    private void getDayData( List<DayBookEntity> dayBookLst,
                             ArrayList<MType_xLabelAmount> typeList )
    {
        // The constructor already returns on an empty list, so this guard matters only for other
        // callers.
        if ( dayBookLst.isEmpty() )
            return;

        // Separate totals for income and expense, keyed by one DayLabel per entry date.
        HashMap<XLabel, Double> inMap = new HashMap<XLabel, Double>();
        HashMap<XLabel, Double> outMap = new HashMap<XLabel, Double>();

        //按类别保存数据
        for ( DayBookEntity dayBook : dayBookLst )
        {
            // The amount is added as stored, without changing its sign, for both income and
            // expense.
            int type = dayBook.getType();
            Date date = dayBook.getHappenDate();
            double num = dayBook.getAmount();

            // Entries whose label cannot be built (IllegalArgumentException) are dropped and the
            // rest are still summed.
            try
            {
                // Entries on the same day must produce equal DayLabels, otherwise they would not
                // add up under one key.
                XLabel label = new DayLabel(mContext.get(), date);
                // Entries with a type above 0 count as income. Zero or negative values count as
                // expense.
                if ( type > 0 )//收入
                {
                    // Adds to the running total: two income entries of 10 and 5.5 on one day give
                    // 15.5.
                    if ( inMap.containsKey(label) )
                        inMap.put(label, inMap.get(label) + num);
                    else
                        inMap.put(label, num);
                }
                else//支出
                {
                    if ( outMap.containsKey(label) )
                        outMap.put(label, outMap.get(label) + num);
                    else
                        outMap.put(label, num);
                }
            }
            catch ( IllegalArgumentException e )
            {
                //跳过无法生成标签的数据
            }
        }

        // Both categories are added even when a map is empty, so mTypeLst then holds two entries
        // and isEmpty() is false.
        MType_xLabelAmount txa = new MType_xLabelAmount(mContext.get().getResources().getString(
                                                                R.string.in2), inMap);
        MType_xLabelAmount txa2 = new MType_xLabelAmount(mContext.get().getResources().getString(
                                                                 R.string.out), outMap);
        typeList.add(txa);
        typeList.add(txa2);
    }

    /*************************************************************
     *功    能：按年整理数据
     *输    入：List<DayBookEntity> dayBookLst：待整理的流水帐数据
     *输    出：整理后的所有类别金额数据保存在List<MType_xLabelAmount> typeList
     **************************************************************/
    private void getYearData( List<DayBookEntity> dayBookLst,
                              ArrayList<MType_xLabelAmount> typeList )
    {
        // Same guard as in getDayData; the constructor already rules out an empty list.
        if ( dayBookLst.size() == 0 )
            return;

        // Year-level totals; each entry maps to a YearLabel holding only its calendar year.
        HashMap<XLabel, Double> inMap = new HashMap<XLabel, Double>();
        HashMap<XLabel, Double> outMap = new HashMap<XLabel, Double>();

        //按类别保存数据
        for ( DayBookEntity dayBook : dayBookLst )
        {
            // Type above 0 goes to income; zero or below goes to expense, as in getDayData.
            int type = dayBook.getType();
            Date date = dayBook.getHappenDate();
            double num = dayBook.getAmount();
            try
            {
                // The year comes from a Calendar in the default time zone and locale.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Entries from the same year map to equal YearLabels, so their amounts add
                // together.
                XLabel label = new YearLabel(mContext.get(),c.get(Calendar.YEAR));
                if ( type > 0 )//收入
                {
                    // Accumulates the year total; entries of 100 and 50 in one year give 150.
                    if ( inMap.containsKey(label) )
                        inMap.put(label, inMap.get(label) + num);
                    else
                        inMap.put(label, num);
                }
                else//支出
                {
                    if ( outMap.containsKey(label) )
                        outMap.put(label, outMap.get(label) + num);
                    else
                        outMap.put(label, num);
                }
            }
            catch ( IllegalArgumentException e )
            {
                //跳过无法生成标签的数据
            }
        }

        // Income is added first and expense second, the order getTypeNames reports.
        MType_xLabelAmount txa = new MType_xLabelAmount(mContext.get().getResources().getString(
                                                                R.string.in2), inMap);
        MType_xLabelAmount txa2 = new MType_xLabelAmount(mContext.get().getResources().getString(
                                                                 R.string.out), outMap);
        typeList.add(txa);
        typeList.add(txa2);
    }

    /*************************************************************
     *功    能：按年_月整理数据
     *输    入：List<DayBookEntity> dayBookLst：待整理的流水帐数据
     *输    出：整理后的所有类别金额数据保存在List<MType_xLabelAmount> typeList
     **************************************************************/
    private void getYearMonthData( List<DayBookEntity> dayBookLst,
                                   ArrayList<MType_xLabelAmount> typeList )
    {
        // Same guard as the other builders; the constructor already rules out an empty list.
        if ( dayBookLst.size() == 0 )
            return;

        // Month-level totals keyed by YearMonthLabel, so one month in different years stays
        // separate.
        HashMap<XLabel, Double> inMap = new HashMap<XLabel, Double>();
        HashMap<XLabel, Double> outMap = new HashMap<XLabel, Double>();

        //按类别保存数据
        for ( DayBookEntity dayBook : dayBookLst )
        {
            // Type above 0 goes to income, others go to expense, matching the other builders.
            int type = dayBook.getType();
            Date date = dayBook.getHappenDate();
            double num = dayBook.getAmount();
            try
            {
                // Calendar fields are read in the default time zone.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Calendar.MONTH is zero-based, so the +1 gives 1 to 12; a date in March gives
                // month 3.
                XLabel label = new YearMonthLabel(mContext.get(), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
                if ( type > 0 )//收入
                {
                    // Accumulates the month total the same way as the day and year builders.
                    if ( inMap.containsKey(label) )
                        inMap.put(label, inMap.get(label) + num);
                    else
                        inMap.put(label, num);
                }
                else//支出
                {
                    if ( outMap.containsKey(label) )
                        outMap.put(label, outMap.get(label) + num);
                    else
                        outMap.put(label, num);
                }
            }
            catch ( IllegalArgumentException e )
            {
                //跳过无法生成标签的数据
            }
        }

        // Adds the income and expense entries in the same order as the other builders.
        MType_xLabelAmount txa = new MType_xLabelAmount(mContext.get().getResources().getString(
                                                                R.string.in2), inMap);
        MType_xLabelAmount txa2 = new MType_xLabelAmount(mContext.get().getResources().getString(
                                                                 R.string.out), outMap);
        typeList.add(txa);
        typeList.add(txa2);
    }


    /**************************************************************
     * 函  数  名：getMinAmount
     * 功       能：得到所有数据(收入/支出)最小值
     * 输       入：无
     * 输       出： 无
     * 返       回：double值，即会最小金额数
     **************************************************************/
    public double getMinAmount()
    {
        // Returns 0 with no categories rather than Double.MAX_VALUE.
        if(mTypeLst.size()==0)
            return 0;
        // Takes the lowest of each category's minimum. An empty category reports 0, so income
        // {100} with no expenses gives 0.
        double min = Double.MAX_VALUE;

        // Looks at single label totals, not step buckets like getMinAmount(int).
        for ( MType_xLabelAmount t : mTypeLst )
        {
            double tempMin = t.getMinAmount();
            if ( tempMin < min )
                min = tempMin;
        }
        return min;
    }

    /**************************************************************
     * 函  数  名：getMaxAmount
     * 功       能：得到所有数据(收入/支出)最大值
     * 输       入：无
     * 输       出： 无
     * 返       回：double值，即会最大金额数
     **************************************************************/
    public double getMaxAmount()
    {
        // Returns 0 with no categories.
        if(mTypeLst.size()==0)
            return 0;
        // Each category's getMaxAmount is never below 0, so the result is 0 or more even though
        // the start value is Double.MIN_VALUE.
        double max = Double.MIN_VALUE;

        // Looks at single label totals; income {100, 40} and expense {70} give 100.
        for ( MType_xLabelAmount t : mTypeLst )
        {
            double tempMax = t.getMaxAmount();
            if ( tempMax > max )
                max = tempMax;
        }
        return max;
    }

    /**
     * Counts only categories, not amounts; after the constructor has processed data, two
     * categories exist even if both are empty.
     */
    public boolean isEmpty()
    {
        if ( mTypeLst == null || mTypeLst.size() == 0 )
            return true;

        return false;
    }
}
