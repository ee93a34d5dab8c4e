/*
 * Bottom-sheet date and time picker: five NumberPicker wheels from an inflated layout, shown in a
 * Dialog. Builder collects texts, colors, type, the label flag and an optional start Calendar.
 * build runs the constructor, which styles the title bar, clamps the start values into each
 * wheel's range and fills the day wheel for that year and month. Changing the year or month
 * rebuilds the day wheel, keeping the chosen day where possible. Submit reads the wheels through
 * getSelectedDate, passes the date to the listener and closes the dialog.
 */
package com.cysavel.zsp.DailyAccounting.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cysavel.zsp.DailyAccounting.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 滚轮式日期、时间选择器：底部弹出，标题栏带取消、标题、确定，下面是年、月、日（可带星期）、时、分的滚轮。
 * 通过 Builder 设置文字、颜色和初始日期，build() 后 show()。
 */
public class TimePickerView {

    /** 滚轮组合。带 WEEK 的在日滚轮上同时显示星期。 */
    public enum Type {
        /**
         * Only YEAR_MONTH_DAY_HOUR_MIN_WEEK shows the hour and minute wheels and puts a time into
         * the result.
         */
        YEAR_MONTH_DAY_WEEK, YEAR_MONTH_DAY_HOUR_MIN_WEEK
    }

    /** 点击确定时回调选中的日期，v 为确定按钮。 */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * Year wheel range: a start date outside it is clamped, so 1850 shows as 1900 and 2150 as
     * 2100.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    private final Builder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker mYear, mMonth, mDay, mHour, mMin;

    /**
     * Private, so instances come only from Builder.build. The builder is kept because initWheel,
     * updateDayWheel and getSelectedDate read its label flag, context and type.
     */
    private TimePickerView(Builder builder) {
        mBuilder = builder;
        Context context = builder.context;
        View root = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        // Touching outside closes the dialog only when outSideCancelable is true, which is its
        // default.
        mDialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = mDialog.getWindow();
        // Bottom gravity with full width and wrapped height pins the dialog to the bottom edge
        // across the screen.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView cancel = root.findViewById(R.id.pickerview_btn_cancel);
        TextView submit = root.findViewById(R.id.pickerview_btn_submit);
        TextView title = root.findViewById(R.id.pickerview_title);
        // Texts not set in the builder are null, which TextView shows as empty.
        cancel.setText(builder.cancelText);
        submit.setText(builder.submitText);
        title.setText(builder.titleText);
        cancel.setTextColor(builder.cancelColor);
        submit.setTextColor(builder.submitColor);
        title.setTextColor(builder.titleColor);
        // 标题底色只铺在标题上，取消、确定按钮的文字色即使与它相同也看得见
        title.setBackgroundColor(builder.titleBgColor);
        root.findViewById(R.id.pickerview_divider).setBackgroundColor(builder.dividerColor);
        root.findViewById(R.id.pickerview_wheels).setBackgroundColor(builder.bgColor);

        // The cancel button never closes the dialog by itself; with no listener set it does
        // nothing.
        cancel.setOnClickListener(builder.cancelListener);
        // The listener given to Builder must be non-null, since it is called without a check. The
        // date is read before dismissing.
        submit.setOnClickListener(v -> {
            builder.timeSelectListener.onTimeSelect(getSelectedDate(), v);
            dismiss();
        });

        mYear = root.findViewById(R.id.pickerview_year);
        mMonth = root.findViewById(R.id.pickerview_month);
        mDay = root.findViewById(R.id.pickerview_day);
        mHour = root.findViewById(R.id.pickerview_hour);
        mMin = root.findViewById(R.id.pickerview_min);
        // For the date-only type the hour and minute wheels are hidden but still set up below, and
        // getSelectedDate ignores them.
        boolean hasTime = builder.type == Type.YEAR_MONTH_DAY_HOUR_MIN_WEEK;
        mHour.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        mMin.setVisibility(hasTime ? View.VISIBLE : View.GONE);

        // Clones the start Calendar so the caller's instance is left untouched. Without one, the
        // current date and time are used.
        Calendar c = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        initWheel(mYear, START_YEAR, END_YEAR, c.get(Calendar.YEAR), R.string.pickerview_year);
        // The wheel shows months 1 to 12 while Calendar counts from 0, hence +1 here and -1
        // wherever the month is read back.
        initWheel(mMonth, 1, 12, c.get(Calendar.MONTH) + 1, R.string.pickerview_month);
        initWheel(mHour, 0, 23, c.get(Calendar.HOUR_OF_DAY), R.string.pickerview_hours);
        initWheel(mMin, 0, 59, c.get(Calendar.MINUTE), R.string.pickerview_minutes);
        // Wrapping is off, so scrolling stops at the first or last day of the month.
        mDay.setWrapSelectorWheel(false);
        // Must follow the year and month setup, since updateDayWheel reads both wheels.
        updateDayWheel(c.get(Calendar.DAY_OF_MONTH));
        // Year and month changes keep the current day, clamped to the new month's length. 31 March
        // moved to April becomes 30, and 29 February 2024 moved to 2023 becomes 28.
        NumberPicker.OnValueChangeListener dayUpdater = (picker, oldVal, newVal) -> updateDayWheel(mDay.getValue());
        mYear.setOnValueChangedListener(dayUpdater);
        mMonth.setOnValueChangedListener(dayUpdater);
    }

    private void initWheel(NumberPicker wheel, int min, int max, int value, int labelRes) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // The range is set before the value, and the value is clamped into it: hour 23 stays 23,
        // year 2150 becomes 2100.
        wheel.setValue(Math.max(min, Math.min(max, value)));
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values are picked by scrolling rather than typing.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (mBuilder.label) {
            String label = mBuilder.context.getString(labelRes);
            // The label string is read once here and appended to every number on this wheel.
            wheel.setFormatter(v -> v + label);
        }
    }

    /** 按当前年、月重建日滚轮（天数和星期），并把所选日限制在本月天数内。 */
    private void updateDayWheel(int day) {
        Calendar c = Calendar.getInstance();
        // clear resets every field, so only the chosen year and month count. Day 1 is always valid
        // for setting them.
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // Month length with leap years: February 2024 gives 29, February 2023 gives 28.
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] names = new String[maxDay];
        // Weekday names use the CHINA locale whatever the device language.
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.CHINA);
        String label = mBuilder.label ? mBuilder.context.getString(R.string.pickerview_day) : "";
        for (int i = 0; i < maxDay; i++) {
            c.set(Calendar.DAY_OF_MONTH, i + 1);
            // Each entry is the day number, the optional day label, a space and the weekday name.
            names[i] = (i + 1) + label + " " + week.format(c.getTime());
        }
        // 先清空显示值再改范围，避免显示值数组比范围短
        mDay.setDisplayedValues(null);
        mDay.setMinValue(1);
        mDay.setMaxValue(maxDay);
        mDay.setDisplayedValues(names);
        // Clamping keeps the day valid in a shorter month; day 31 in a 30-day month becomes 30.
        mDay.setValue(Math.max(1, Math.min(maxDay, day)));
    }

    /** 当前滚轮选中的日期；只选年月日时时间为 0 点。 */
    public Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        // clear also zeroes seconds and milliseconds, so the result is exact to the minute.
        c.clear();
        // The month wheel is 1-based, Calendar 0-based.
        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        if (mBuilder.type == Type.YEAR_MONTH_DAY_HOUR_MIN_WEEK) {
            c.set(Calendar.HOUR_OF_DAY, mHour.getValue());
            c.set(Calendar.MINUTE, mMin.getValue());
        }
        return c.getTime();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Collects every option with defaults: hour-and-minute type, an outside touch cancels, labels
     * on, no start date. Each setter returns the builder for chaining.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN_WEEK;
        private String cancelText, submitText, titleText;
        private View.OnClickListener cancelListener;
        private boolean outSideCancelable = true;
        private boolean label = true;
        /**
         * Colors are ARGB ints, passed as they are to setTextColor and setBackgroundColor.
         */
        private int titleColor = 0xff000000, submitColor = 0xff057dff, cancelColor = 0xff057dff;
        private int titleBgColor = 0xfff5f5f5, bgColor = 0xffffffff, dividerColor = 0xffd5d5d5;
        /**
         * Null means the picker opens at the current date and time.
         */
        private Calendar date;

        /**
         * The listener receives the selected date when submit is pressed.
         */
        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        /** 取消按钮只调用此监听，由调用者决定是否关闭。 */
        public Builder setCancelClickListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        /** 标签是否只显示在中间选中项；这里的滚轮每项都带标签，两种取值显示相同。 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        /**
         * The Calendar is held by reference until build clones it, so changes to it made before
         * build are seen.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** 是否在滚轮数字后显示“年、月、日、时、分”。 */
        public Builder setLabel(boolean label) {
            this.label = label;
            return this;
        }

        /**
         * Each call creates a new dialog and view tree from the current settings.
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
