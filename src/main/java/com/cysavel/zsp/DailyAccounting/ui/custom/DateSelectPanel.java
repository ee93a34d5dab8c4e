/*
 * Shows a date-range panel with preset period buttons, arrow buttons that step the range, and two
 * editable date fields. The panel reports the chosen range to a listener when the query button is
 * pressed. Presets and arrows write the from and to text fields, and the query button reads those
 * fields back into mDurDate. The hosting Context supplies the preference store and, for DetailAtv
 * or ReportAtv, the month start day. The constructor must run before the getters, because init
 * wires every view and loads the first range.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.persistence.entity.SettingEntity;
import com.cysavel.zsp.DailyAccounting.pickerview.TimePickerView;
import com.cysavel.zsp.DailyAccounting.report.ReportAtv;
import com.cysavel.zsp.DailyAccounting.ui.main.DetailAtv;
import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期选择面板
 * */
public class DateSelectPanel {

    /**
     * Used for strings, resources and preferences. When it is a DetailAtv or ReportAtv, it is also
     * cast to read the configured month start day.
     */
    private Context mContext;

    /**
     * Holds the preset period buttons. Its checked id decides which arrow pair is visible and
     * which period key gets saved.
     */
    private RadioGroup mDateSelRadioGroup;

    /**
     * Up and down arrow pairs, one pair per stepping preset. Only the pair for the checked preset
     * is visible (see switchUpDownBtn). Up moves the range earlier and down moves it later.
     */
    private ImageButton mTodayUpBtn,mTodayDownBtn,mWeekUpBtn, mWeekDownBtn, mThisMonthUpBtn,
            mThisMonthDownBtn,mLastMonthUpBtn, mLastMonthDownBtn,mYearUpBtn, mYearDownBtn;

    /**
     * These fields hold dates as plain year-month-day strings joined by "-". The query button and
     * the arrows parse this text, so the text is the working state of the range.
     */
    private TextView mFromDateText, mToDateText;

    private TextView mTitleView;

    private View mDateSelLayout;

    /**
     * Either a two-element from/to array or null. Null means no bound, for example after the "all"
     * preset, which yields no range and leaves both fields empty.
     */
    private Date mDurDate[];
    /**
     * Label text of the checked radio button, or the customDate string when the constructor
     * received an initial range.
     */
    private String mDurName;

    /**
     * Kept in a field so the picker's own cancel listener can dismiss it after opening the
     * fallback dialog.
     */
    private TimePickerView mTimePicker;

    private QueryDateSelectActionListener mActionListener;

    /**
     * Period keys saved in preferences. findQueryPeroidBtnId and getQueryPeroidByBtnId translate
     * between these keys and radio button ids.
     */
    private static final String QUERY_PEROID_ALL = "all";
    private static final String QUERY_PEROID_TODAY= "today";
    private static final String QUERY_PEROID_THISMONTH = "thisMonth";
    private static final String QUERY_PEROID_LASTMONTH = "lastMonth";
    private static final String QUERY_PEROID_THISYEAR= "thisYear";
    private static final String QUERY_PEROID_THISWEEK = "thisWeek";
    private static final String QUERY_PEROID_CUSTOM= "custom";

    public DateSelectPanel(Context context, Object initDurDate, TextView titleView,
                           View dateSelView, QueryDateSelectActionListener dateSelectActionListener){
        mContext = context;
        mTitleView = titleView;
        mDateSelLayout = dateSelView;
        mActionListener = dateSelectActionListener;

        // The caller may pass a Date[] or a plain Object[] holding Dates. Any other value,
        // including null, leaves this null, and init then restores the last saved preset.
        Date initDateArray[] = null;
        if(initDurDate instanceof Object[]){
            try{
                // An Object[] whose runtime type is not Date[] fails this cast, so the catch
                // copies its elements one by one. The input needs at least two Date elements.
                initDateArray = (Date[])initDurDate;
            }catch (ClassCastException e){
                Object[] oldArray = (Object[])initDurDate;
                initDateArray = new Date[oldArray.length];
                for (int i=0; i<oldArray.length; i++)
                    initDateArray[i] = (Date)oldArray[i];
            }
            // Rebuilds the start and end from their day text plus fixed clock times, so the range
            // covers whole days from the first second of the start day to the last second of the
            // end day.
            initDateArray[0] = new Date(BaseTools.stringToDate(initDateArray[0].toString()+" 00:00:00").getTime());
            initDateArray[1] = new Date(BaseTools.stringToDate(initDateArray[1].toString()+" 23:59:59").getTime());
        }
        init(initDateArray);
    }

    /**
     * 设置查询时间段文本标题
     * */
    private void setDurationTitle(Date [] dates, String name){

        // With a null range the title starts empty, so the "all" preset shows only its name.
        String viewTxtStr = "";
        if(dates != null){
            // Builds text such as yyyy.mm.dd--yyyy.mm.dd by swapping each "-" in the date text for
            // a dot.
            viewTxtStr = dates[0].toString().replace("-",".")+
                "--"+dates[1].toString().replace("-",".");
        }

        // Preset names are appended, but the custom label is not, because the dates already
        // describe a custom range.
        if(!BaseTools.isEmpty(name) && !name.equals(mContext.getString(R.string.customDate))) {
            // Keeps only the text after the last space. For example, a label "A B" adds " B". A
            // label with no space is kept whole, because lastIndexOf returns -1.
            name = name.substring(name.lastIndexOf(" ")+1);
            viewTxtStr += " " + name;
        }
        mTitleView.setText(viewTxtStr);

        // The click listener is set again on every call. It hands clicks to mActionListener
        // without a null check, unlike the query path.
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListener.onDateSelectLayoutClick(v);
            }
        });
    }

    public interface QueryDateSelectActionListener {

        /**
         * Called when the title view is tapped.
         */
        void onDateSelectLayoutClick(View view);
        /**
         * Receives the checked radio button id, the from/to range (null for no bound), and the
         * label text.
         */
        void onQueryBtnPressed(int adsID, Date[] fromToDate, String duration);
    }

    private void init(Date [] initDurDate){

        mDateSelRadioGroup = mDateSelLayout.findViewById(R.id.dateSelRadioGroup);

        mTodayUpBtn= mDateSelLayout.findViewById(R.id.todayUpBtn);
        mTodayDownBtn = mDateSelLayout.findViewById(R.id.todayDownBtn);
        mWeekUpBtn = mDateSelLayout.findViewById(R.id.weekUpBtn);
        mWeekDownBtn = mDateSelLayout.findViewById(R.id.weekDownBtn);
        mThisMonthUpBtn = mDateSelLayout.findViewById(R.id.thisMonthUpBtn);
        mThisMonthDownBtn = mDateSelLayout.findViewById(R.id.thisMonthDownBtn);
        mLastMonthUpBtn = mDateSelLayout.findViewById(R.id.lastMonthUpBtn);
        mLastMonthDownBtn = mDateSelLayout.findViewById(R.id.lastMonthDownBtn);
        mYearUpBtn = mDateSelLayout.findViewById(R.id.yearUpBtn);
        mYearDownBtn = mDateSelLayout.findViewById(R.id.yearDownBtn);


        // Each arrow steps the dates now shown in the fields, not mDurDate. Nothing is sent until
        // the query button is pressed.
        mTodayUpBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("day","up");
            updateDateEditText(dates);
        });

        mTodayDownBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("day","down");
            updateDateEditText(dates);
        });

        mWeekUpBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("week","up");
            updateDateEditText(dates);
        });

        mWeekDownBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("week","down");
            updateDateEditText(dates);
        });

        mThisMonthUpBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("month","up");
            updateDateEditText(dates);
        });

        mThisMonthDownBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("month","down");
            updateDateEditText(dates);
        });

        // The last-month arrows reuse the "month" step, so they behave like the this-month arrows.
        mLastMonthUpBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("month","up");
            updateDateEditText(dates);
        });

        mLastMonthDownBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("month","down");
            updateDateEditText(dates);
        });

        mYearUpBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("year","up");
            updateDateEditText(dates);
        });

        mYearDownBtn.setOnClickListener(v -> {
            Date[] dates = updateDuration("year","down");
            updateDateEditText(dates);
        });


        // 选择开始时间
        mFromDateText = mDateSelLayout.findViewById(R.id.fromDateVal);
        // Editing either date by hand switches the group to custom. The check runs before the
        // picker opens, so the change listener runs first.
        mFromDateText.setOnClickListener(v -> {
            mDateSelRadioGroup.check(R.id.customBtn);
            TextView tv = (TextView) v;
            showDatePickDlg(tv);
        });

        // 选择结束时间
        mToDateText = mDateSelLayout.findViewById(R.id.toDateVal);
        mToDateText.setOnClickListener(v -> {
            mDateSelRadioGroup.check(R.id.customBtn);
            TextView tv = (TextView) v;
            showDatePickDlg(tv);
        });

        // 快捷按钮
        mDateSelRadioGroup.setOnCheckedChangeListener((radioGroup, radioBtnId) -> {
            // Presets fill the fields from getDuration. The "all" preset yields null, which clears
            // both fields.
            if(radioBtnId != R.id.customBtn){
                computeAndSetFromToDate(radioBtnId);
            }else if(mFromDateText.length() == 0){ //在之前选择了日期，后面又进入自定义，则使用之前选择的日期

                String lastFromToDate = PreferenceAccessTools.getLastFromToDate(mContext);

                if(!BaseTools.isEmpty(lastFromToDate)) {
                    String[] lastFromToDateArray = lastFromToDate.split(",");
                    Date [] dates = new Date[2];
                    dates[0] = Date.valueOf(lastFromToDateArray[0]);
                    dates[1] = Date.valueOf(lastFromToDateArray[1]);
                    updateDateEditText(dates);
                } else
                    computeAndSetFromToDate(R.id.thisMonth);
            }
            // Runs for every change, so the arrows always match the checked button. Custom and all
            // have no arrows.
            switchUpDownBtn(radioBtnId);
        });


        // The change listener was registered above, so the check() call below also fills the
        // fields through it. updateDateEditText then writes mDurDate over them either way.
        if(initDurDate!=null){ // 如果有初始日期参数，使用传入的日期范围
           mDurDate = initDurDate;
           mDurName = mContext.getString(R.string.customDate);
        }
        else { // 否则，使用上次或默认的日期范围
            String lastSelDur = PreferenceAccessTools.getPreferredQueryPeriod(mContext);
            // An unknown or missing saved key maps to this month.
            int lastSelBtnId = findQueryPeroidBtnId(lastSelDur);
            View view = mDateSelLayout.findViewById(lastSelBtnId);
            mDateSelRadioGroup.check(lastSelBtnId);
            mDurDate = getDuration(lastSelBtnId);
            mDurName = ((RadioButton)view).getText().toString();
        }
        setDurationTitle(mDurDate, mDurName);
        updateDateEditText(mDurDate);

        mDateSelLayout.findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence fromDateText = mFromDateText.getText();
                CharSequence toDateText= mToDateText.getText();
                // An empty field means no range. The query then sends null rather than failing to
                // parse.
                if(BaseTools.isEmpty(fromDateText)||BaseTools.isEmpty(toDateText)){
                    mDurDate = null;
                }else {
                    mDurDate = new Date[2];
                    // Parsing appends fixed start and end clock times, as the constructor does.
                    // Both results then pass through the start-of-day and end-of-day helpers.
                    mDurDate[0] = BaseTools.utilDateToSqlDate(BaseTools.getDayStartTime(
                        new Date(BaseTools.stringToDate(fromDateText.toString() + " 00:00:00").getTime())));
                    mDurDate[1] = BaseTools.utilDateToSqlDate(BaseTools.getDayEndTime(
                        new Date(BaseTools.stringToDate(toDateText.toString() + " 23:59:59").getTime())));
                }

                // A start after the end is rejected with a toast. The title, preferences and
                // listener are left unchanged.
                if(mDurDate!=null&&mDurDate[0]!=null&&mDurDate[1]!=null&&mDurDate[0].after(mDurDate[1])){
                    BaseTools.showMyToast(mContext,Gravity.BOTTOM,mContext.getString(R.string.dateFormatError));
                    return;
                }

                int btnRadioBtnId = mDateSelRadioGroup.getCheckedRadioButtonId();
                RadioButton clickRadioBtn = (RadioButton) mDateSelLayout.findViewById(btnRadioBtnId);
                // The name comes from whichever button is checked now. A hand-edited field has
                // already switched the group to custom.
                mDurName = clickRadioBtn.getText().toString();

                setDurationTitle(mDurDate,mDurName);
                // Saves the period key so the next panel opens on the same preset (see init).
                PreferenceAccessTools.setPreferredQueryPeriod(mContext,getQueryPeroidByBtnId(btnRadioBtnId));

                // Only a complete custom range is saved, as the raw field text. The custom branch
                // of the change listener and getDuration read it back and split it on ",".
                if(btnRadioBtnId == R.id.customBtn && mDurDate != null){
                    PreferenceAccessTools.setLastQueryFromToDate(mContext,
                        fromDateText.toString()+","+toDateText.toString());
                }
                // The listener is null-checked here but not in setDurationTitle.
                if(mActionListener != null)
                    mActionListener.onQueryBtnPressed(btnRadioBtnId,mDurDate,mDurName);
            }
        });
    }

    /**
     * Maps a saved period key to its radio button id. Null and unknown keys fall through to the
     * this-month button.
     */
    private int findQueryPeroidBtnId(String queryPeroid){

        if(QUERY_PEROID_TODAY.equals(queryPeroid))
            return R.id.today;
        else if(QUERY_PEROID_THISWEEK.equals(queryPeroid))
            return R.id.thisWeek;
        else if(QUERY_PEROID_THISMONTH.equals(queryPeroid))
            return R.id.thisMonth;
        else if(QUERY_PEROID_LASTMONTH.equals(queryPeroid))
            return R.id.lastMonth;
        else if(QUERY_PEROID_THISYEAR.equals(queryPeroid))
            return R.id.thisYear;
        else if(QUERY_PEROID_ALL.equals(queryPeroid))
            return R.id.all;
        else if(QUERY_PEROID_CUSTOM.equals(queryPeroid))
            return R.id.customBtn;
        else
            return R.id.thisMonth;
    }

    /**
     * The inverse of findQueryPeroidBtnId. Ids with no mapping fall back to the this-month key.
     */
    private String getQueryPeroidByBtnId(int btnId){

        switch (btnId){
            case R.id.today:
                return QUERY_PEROID_TODAY;
            case R.id.thisMonth:
                return QUERY_PEROID_THISMONTH;
            case R.id.lastMonth:
                return QUERY_PEROID_LASTMONTH;
            case R.id.thisYear:
                return QUERY_PEROID_THISYEAR;
            case R.id.thisWeek:
                return QUERY_PEROID_THISWEEK;
            case R.id.all:
                return QUERY_PEROID_ALL;
            case R.id.customBtn:
                return QUERY_PEROID_CUSTOM;
            default:
                return QUERY_PEROID_THISMONTH;
        }
    }


    /**
     * Returns the field itself, so callers share the array that the query button later replaces.
     */
    public Date[] getDurDate() {
        return mDurDate;
    }

    public String getDurName(){
        return mDurName;
    }
    /**
     * 是否是每月的开始日期
     * */
    public boolean isBeginningMonth(){

        // True only when the range starts in the current calendar month and today is day 1 to 9.
        // For example, a start on day 3 of this month with today on day 12 gives false. Null gives
        // false.
        boolean ret = false;
        Date[] dates = getDurDate();
        if(dates == null)
            return false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dates[0]);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        calendar.setTime(new java.util.Date());
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);
        int day2 = calendar.get(Calendar.DATE);
        if(year1 == year2 && month1 == month2 && day2 <10)
            ret = true;
        return ret;
    }

    public void setEnabled(boolean enable){

        // Disabling also removes the trailing expand icon. The leading date icon stays either way.
        mTitleView.setEnabled(enable);
        Resources res = mContext.getResources();
        if(enable)
            mTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(res.getDrawable(R.drawable.ic_date_range)
                ,null,res.getDrawable(R.drawable.ic_expand_more),null);
        else
            mTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(res.getDrawable(R.drawable.ic_date_range)
                ,null,null,null);
    }



    // 使时间栏高亮
    private void emphasizeView(final View view){

        // The animator starts before its listener is added. Both calls happen on the same thread,
        // so the first frame still reaches the listener. Each run lasts 500 ms and repeats once.
        ValueAnimator colorAnim = ValueAnimator.ofArgb(0x55ffffff,0xffffff);//渐变色
        colorAnim.setDuration(500);//时长
        colorAnim.setRepeatCount(1);//重复次数
        colorAnim.start();
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer)animation.getAnimatedValue());
            }
        });
    }


    /**
     * 获取快捷按钮对应的开始和结束日期
     * */
    private void computeAndSetFromToDate(int btnId){

        // Fills the fields only. mDurDate does not change until the query button is pressed.
        Date[] dates = getDuration(btnId);
        updateDateEditText(dates);
    }


    /**
     * Computes the range for a preset button from the current time. The "all" id and unknown ids
     * return null. The custom id returns null when no custom range has been saved.
     */
    private Date[] getDuration(int btnId){

        java.util.Date now = new java.util.Date();
        Date[] dates = null;
        Calendar calendar = Calendar.getInstance();
        switch (btnId){
            case R.id.today:
                java.util.Date curDayStartBase = BaseTools.getDayBegin();
                java.util.Date curDayEndBase = BaseTools.getDayEnd();
                dates = new Date[]{BaseTools.utilDateToSqlDate(curDayStartBase),
                    BaseTools.utilDateToSqlDate(curDayEndBase)};
                break;
            case R.id.thisWeek:
                java.util.Date curWeekStartBase = BaseTools.getBeginDayOfWeek(now);
                java.util.Date curWeekEndBase = BaseTools.getEndDayOfWeek(now);
                dates = new Date[]{BaseTools.utilDateToSqlDate(curWeekStartBase),
                    BaseTools.utilDateToSqlDate(curWeekEndBase)};
                break;
            case R.id.thisMonth:
                Date curMonthStart = null;
                java.util.Date curMonthEnd = null;

                // Months start on the configured day. If today is before that day, the current
                // period began in the previous month. For example, with start day 25 and today on
                // day 10, the calendar moves back one month.
                int beginDay = getMonthStartDay();
                if(calendar.get(Calendar.DAY_OF_MONTH) < beginDay)
                    calendar.add(Calendar.MONTH, -1);

                // The start day is clamped to the month's length, so a start day of 31 becomes 28
                // in a 28-day month.
                int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                beginDay = beginDay > lastDayOfMonth ? lastDayOfMonth : beginDay;

                calendar.set(Calendar.DAY_OF_MONTH, beginDay);
                setTime0(calendar);
                curMonthStart = new Date(calendar.getTimeInMillis());
                // The end is the start plus one month, minus one day, pushed to the end of that
                // day. With a start on day 25, the period ends on day 24 of the next month.
                curMonthEnd = BaseTools.getDayEndTime(BaseTools.getDateAfterDays(BaseTools.getDateAfterMonths(curMonthStart,1),-1));
                dates = new Date[]{curMonthStart,BaseTools.utilDateToSqlDate(curMonthEnd)};
                break;
            case R.id.lastMonth:
                beginDay = getMonthStartDay();
                Date lastMonthStart = null;
                Date lastMonthEnd = null;
                // When months start on day 1, last month runs from the 1st to the last day of the
                // previous calendar month.
                if(beginDay == 1){
                    calendar.add(Calendar.MONTH, -1);
                    calendar.set(Calendar.DAY_OF_MONTH,beginDay);
                    setTime0(calendar);
                    lastMonthStart = new Date(calendar.getTimeInMillis());
                    calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DATE));
                    setTime23(calendar);
                    lastMonthEnd = new Date(calendar.getTimeInMillis());
                }else{
                    // For a later start day, the current period's start is found as in the
                    // this-month case. Last month ends the day before it. For example, with start
                    // day 25 and today on day 10 of a month after a 28-day month, the calendar
                    // moves back to the 28-day month, and the end is set to day 24 of that month
                    // at 23:59:59.999.
                    if(calendar.get(Calendar.DAY_OF_MONTH) < beginDay)
                        calendar.add(Calendar.MONTH,-1);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(beginDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) -1);
                    setTime23(calendar);
                    lastMonthEnd = new Date(calendar.getTimeInMillis());
                    // Steps back one more month for the start. Continuing the example, the start
                    // is day 25 of the month before, at 00:00. If the start day exceeds that
                    // month's length, it is clamped.
                    calendar.add(Calendar.MONTH, -1);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(beginDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    setTime0(calendar);
                    lastMonthStart = new Date(calendar.getTimeInMillis());
                }
                dates = new Date[]{lastMonthStart,lastMonthEnd};
                break;
            case R.id.thisYear:
                java.util.Date curYearStartBase = BaseTools.getBeginDayOfYear();
                java.util.Date curYearEnd = BaseTools.getEndDayOfYear();
                dates = new Date[]{BaseTools.utilDateToSqlDate(curYearStartBase),
                    BaseTools.utilDateToSqlDate(curYearEnd)};
                break;
            case R.id.customBtn:
                // Rebuilds the saved "from,to" text into whole-day bounds, the same way as the
                // constructor.
                String lastFromToDate = PreferenceAccessTools.getLastFromToDate(mContext);
                if(!BaseTools.isEmpty(lastFromToDate)){
                    String []lastFromToDateArray = lastFromToDate.split(",");
                    String fromDateStr = lastFromToDateArray[0] + " 00:00:00";
                    String toDateStr = lastFromToDateArray[1] + " 23:59:59";
                    dates = new Date[2];
                    dates[0] = new Date(BaseTools.stringToDate(fromDateStr).getTime());
                    dates[1] =  new Date(BaseTools.stringToDate(toDateStr).getTime());
                }
                break;
        }

        return dates;
    }


    /**
     * 显示日期选择器
     * */
    private void showDatePickDlg(final TextView tv){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new java.util.Date());

        String dateStr = tv.getText().toString();
        // The picker opens on the date already in the field, or on today when the field is empty.
        if(!BaseTools.isEmpty(dateStr))
            calendar.setTime(BaseTools.stringYMDToDate(dateStr));

        showTimePicker(true, calendar, tv);
    }

    /**
     * 显示定制的日期、时间选择器
     * */
    private void showTimePicker(boolean useCustomSelect,final Calendar presetDate, final TextView tv){

        // Opens the custom wheel picker first. Its cancel button does not simply close it. It
        // opens the platform DatePickerDialog on the same preset date, then dismisses the wheel.
        if(useCustomSelect) {

            mTimePicker = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(java.util.Date date, View v) {
                    // The chosen date only updates the tapped field. Nothing is queried.
                    updateDate(date,tv);
                }
            })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_WEEK)
                .setSubmitText(mContext.getString(R.string.confirm))
                .setCancelText(mContext.getString(R.string.cancel))
                .setTitleText(mContext.getString(R.string.selByMonth))
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimePicker(false,presetDate,tv);
                        mTimePicker.dismiss();
                    }
                })
                .setOutSideCancelable(true)
                .isCenterLabel(false)
                .setTitleColor(0xff333333)
                .setSubmitColor(0xff1298b4)
                .setCancelColor(0xff3ec7e4)
                .setTitleBgColor(0xff3ec7e4)
                .setBgColor(0xfff1f1f1)
                .setDividerColor(0xffffffff)
                .setDate(presetDate)
                .setLabel(false)
                .build();
            mTimePicker.show();
        }else{

            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int y, int m, int d) {

                    // Builds the calendar on day 1 of the chosen month and then clamps the day.
                    // For example, day 31 in a 30-day month becomes 30.
                    Calendar calendar = new GregorianCalendar(y, m, 1);
                    int lastMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    d = d > lastMaxDay ? lastMaxDay : d;
                    calendar.set(Calendar.DAY_OF_MONTH, d);
                    updateDate(calendar.getTime(),tv);

                }
            };
            new DatePickerDialog(mContext,dateSetListener, presetDate.get(Calendar.YEAR),presetDate.get(Calendar.MONTH),
                presetDate.get(Calendar.DAY_OF_MONTH)).show();
        }

    }

    /**
     * 更新界面日期文本
     * */
    private void updateDate(java.util.Date date, TextView tv){
        // Writes the same "-"-joined year-month-day text that the query button and the arrows
        // parse.
        tv.setText(BaseTools.dateToYMDStr(date,"-"));
    }

    /**
     * 更新日期输入文本框
     * */
    private void updateDateEditText(Date dates [] ){

        // A null range clears both fields with no highlight. A non-null range must have two
        // elements.
        if(dates != null) {
            mFromDateText.setText(BaseTools.dateToYMDStr(dates[0], "-"));
            mToDateText.setText(BaseTools.dateToYMDStr(dates[1], "-"));
            emphasizeView(mFromDateText);
            emphasizeView(mToDateText);
        }
        else {
            mFromDateText.setText("");
            mToDateText.setText("");
        }
    }


    private void setTime0(Calendar calendar){

        // Sets the calendar to the first millisecond of its day, in place.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }


    private void setTime23(Calendar calendar){
        // Sets the calendar to the last millisecond of its day, in place.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * 更新日期快捷设置按钮（上下按钮）的显示
     * */
    private void switchUpDownBtn(int radioBtnId){

        // All arrows are hidden first, so ids not in the switch (custom and all) end with no
        // arrows at all.
        mTodayUpBtn.setVisibility(View.INVISIBLE);
        mTodayDownBtn.setVisibility(View.INVISIBLE);
        mWeekUpBtn.setVisibility(View.INVISIBLE);
        mWeekDownBtn.setVisibility(View.INVISIBLE);
        mThisMonthUpBtn.setVisibility(View.INVISIBLE);
        mThisMonthDownBtn.setVisibility(View.INVISIBLE);
        mLastMonthUpBtn.setVisibility(View.INVISIBLE);
        mLastMonthDownBtn.setVisibility(View.INVISIBLE);
        mYearUpBtn.setVisibility(View.INVISIBLE);
        mYearDownBtn.setVisibility(View.INVISIBLE);

        switch (radioBtnId){

            case R.id.today:
                mTodayUpBtn.setVisibility(View.VISIBLE);
                mTodayDownBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.thisWeek:
                mWeekUpBtn.setVisibility(View.VISIBLE);
                mWeekDownBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.thisMonth:
                mThisMonthUpBtn.setVisibility(View.VISIBLE);
                mThisMonthDownBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.lastMonth:
                mLastMonthUpBtn.setVisibility(View.VISIBLE);
                mLastMonthDownBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.thisYear:
                mYearUpBtn.setVisibility(View.VISIBLE);
                mYearDownBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    private Date[] updateDuration(String step, String direction){
        CharSequence fromDateText = mFromDateText.getText();
        CharSequence toDateText= mToDateText.getText();
        // Empty fields give null, which updateDateEditText turns into cleared fields.
        if(BaseTools.isEmpty(fromDateText)||BaseTools.isEmpty(toDateText)){
            return null;
        }else {
            // Parses both fields into whole-day bounds, as the query button does, before stepping
            // them.
            Date[] dates = new Date[2];
            dates[0] = BaseTools.utilDateToSqlDate(BaseTools.getDayStartTime(
                new Date(BaseTools.stringToDate(fromDateText.toString() + " 00:00:00").getTime())));
            dates[1] = BaseTools.utilDateToSqlDate(BaseTools.getDayEndTime(
                new Date(BaseTools.stringToDate(toDateText.toString() + " 23:59:59").getTime())));

            if(step.equals("day")){

                // "up" subtracts and "down" adds, so up always moves the range earlier.
                dates[0] = BaseTools.utilDateToSqlDate(BaseTools.getDateAfterDays(dates[0],direction.equals("up") ? -1 : 1));
                dates[1] = BaseTools.utilDateToSqlDate(BaseTools.getDateAfterDays(dates[1],direction.equals("up") ? -1 : 1));
            }else if(step.equals("week")) {

                dates[0] = BaseTools.utilDateToSqlDate(BaseTools.getDateAfterDays(dates[0],direction.equals("up")? -7 : 7));
                dates[1] = BaseTools.utilDateToSqlDate(BaseTools.getDateAfterDays(dates[1],direction.equals("up")? -7 : 7));

            }else if(step.equals("month")) {

                // Only the start moves by a month. The end is rebuilt as start plus one month,
                // minus one day, so a stepped range always spans one month from its start. For
                // example, a start on day 25 gives an end on day 24 of the next month.
                dates[0] = BaseTools.utilDateToSqlDate(BaseTools.getDateAfterMonths(dates[0],direction.equals("up")? -1 : 1));
                dates[1] = BaseTools.utilDateToSqlDate(BaseTools.getDayEndTime(BaseTools.getDateAfterDays(BaseTools.
                    getDateAfterMonths(dates[0],1),-1))) ;

            }else if(step.equals("year")){
                // Both bounds move by a year, so the range keeps its length.
                dates[0] = BaseTools.utilDateToSqlDate(BaseTools.getDateAfterYears(dates[0], direction.equals("up")? -1 : 1) ) ;
                dates[1] = BaseTools.utilDateToSqlDate(BaseTools.getDateAfterYears(dates[1], direction.equals("up")? -1 : 1) ) ;
            }
            return dates;
        }
    }


    private int getMonthStartDay(){

        SettingEntity setting = null;
        // The month start day comes from the hosting activity's settings. Any other Context, or a
        // null setting, keeps the default of 1. This value drives both month presets in
        // getDuration.
        if(mContext instanceof DetailAtv)
            setting = ((DetailAtv)mContext).getSetting();
        else if(mContext instanceof ReportAtv)
            setting = ((ReportAtv)mContext).getSetting();

        int beginDay = 1;
        if(setting != null)
            beginDay = setting.getMonthStartDay();

        return beginDay;
    }



}
