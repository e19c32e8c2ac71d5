// Stand-in for AndroidPicker WheelPicker widget.DateWheelLayout: year/month/day wheels made of Android's
// NumberPicker, each followed by its label, kept within a date range.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.annotation.DateMode;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.Calendar;

public class DateWheelLayout extends LinearLayout {

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final TextView yearLabel;
    private final TextView monthLabel;
    private final TextView dayLabel;
    private final Paint curtainPaint = new Paint();
    private final Paint indicatorPaint = new Paint();
    private DateEntity start = DateEntity.target(1970, 1, 1);
    private DateEntity end = DateEntity.target(2100, 12, 31);

    public DateWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        curtainPaint.setColor(Color.TRANSPARENT);
        indicatorPaint.setColor(Color.LTGRAY);
        yearWheel = new NumberPicker(context);
        yearLabel = new TextView(context);
        monthWheel = new NumberPicker(context);
        monthLabel = new TextView(context);
        dayWheel = new NumberPicker(context);
        dayLabel = new TextView(context);
        View[] children = {yearWheel, yearLabel, monthWheel, monthLabel, dayWheel, dayLabel};
        for (View child : children) addView(child);
        NumberPicker.OnValueChangeListener refresh = (picker, oldValue, newValue) -> refresh();
        yearWheel.setOnValueChangedListener(refresh);
        monthWheel.setOnValueChangedListener(refresh);
        setRange(start, end, DateEntity.today());
    }

    public void setDateMode(int dateMode) {
        // Any mode other than YEAR_MONTH_DAY hides only the day wheel and its label, and the year
        // wheel always stays visible; the library instead hides the year wheel for MONTH_DAY and
        // every wheel for NONE.
        int visibility = dateMode == DateMode.YEAR_MONTH_DAY ? VISIBLE : GONE;
        dayWheel.setVisibility(visibility);
        dayLabel.setVisibility(visibility);
    }

    public void setDateLabel(String year, String month, String day) {
        yearLabel.setText(year);
        monthLabel.setText(month);
        dayLabel.setText(day);
    }

    public void setRange(DateEntity startValue, DateEntity endValue, DateEntity defaultValue) {
        start = startValue;
        end = endValue;
        setBounds(yearWheel, start.getYear(), end.getYear());
        yearWheel.setValue(defaultValue.getYear());
        setBounds(monthWheel, 1, 12);
        monthWheel.setValue(defaultValue.getMonth());
        setBounds(dayWheel, 1, 31);
        dayWheel.setValue(defaultValue.getDay());
        refresh();
    }

    /** Keeps the month and day wheels inside the range and the days inside the chosen month. */
    private void refresh() {
        int year = yearWheel.getValue();
        setBounds(monthWheel, year == start.getYear() ? start.getMonth() : 1, year == end.getYear() ? end.getMonth() : 12);
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean startMonth = year == start.getYear() && month == start.getMonth();
        boolean endMonth = year == end.getYear() && month == end.getMonth();
        setBounds(dayWheel, startMonth ? start.getDay() : 1, endMonth ? Math.min(end.getDay(), days) : days);
    }

    private static void setBounds(NumberPicker wheel, int min, int max) {
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
    }

    /** Colour of the band behind the selected row (drawn translucent so the selected text stays readable). */
    public void setCurtainColor(int color) {
        curtainPaint.setColor(color);
        // The alpha is fixed at 0x22 whatever alpha the given colour carries, whereas the library
        // draws the curtain in the colour as given.
        curtainPaint.setAlpha(0x22);
        invalidate();
    }

    /** Colour of the lines above and below the selected row. */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        // Below Android 10 this does nothing, because NumberPicker.setTextColor needs API 29; from
        // there on it colours every row, not only the selected one as the library does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            yearWheel.setTextColor(color);
            monthWheel.setTextColor(color);
            dayWheel.setTextColor(color);
        }
    }

    public TextView getYearLabelView() {
        return yearLabel;
    }

    public TextView getMonthLabelView() {
        return monthLabel;
    }

    public TextView getDayLabelView() {
        return dayLabel;
    }

    public int getSelectedYear() {
        return yearWheel.getValue();
    }

    public int getSelectedMonth() {
        return monthWheel.getValue();
    }

    public int getSelectedDay() {
        return dayWheel.getValue();
    }

    private float selectedRowHalfHeight() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        float half = selectedRowHalfHeight();
        canvas.drawRect(0, center - half, getWidth(), center + half, curtainPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float center = getHeight() / 2f;
        float half = selectedRowHalfHeight();
        float line = getResources().getDisplayMetrics().density;
        canvas.drawRect(0, center - half - line, getWidth(), center - half, indicatorPaint);
        canvas.drawRect(0, center + half, getWidth(), center + half + line, indicatorPaint);
    }
}
