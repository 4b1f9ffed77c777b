// Stand-in for the date and time picker library's SingleDateAndTimePicker view
// (com.github.florent37.singledateandtimepicker), which no registry here serves. Written from the
// app's callers, which get it in DisplayListener callbacks: a column holding the platform's
// DatePicker (when a day, month or year is shown) and TimePicker (when hours or minutes are
// shown); getDate() gives the chosen moment in the picker's time zone.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SingleDateAndTimePicker extends LinearLayout {

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private TimeZone timeZone = TimeZone.getDefault();

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
        setDefaultDate(new Date());
    }

    /** Shows the date part, the time part, or both. */
    public void setDisplay(boolean date, boolean time) {
        datePicker.setVisibility(date ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(time ? View.VISIBLE : View.GONE);
    }

    public void setTimeZone(TimeZone timeZone) {
        Date shown = getDate();
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
        setDefaultDate(shown);
    }

    public void setDefaultDate(Date date) {
        Calendar c = Calendar.getInstance(timeZone);
        c.setTime(date);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
    }

    public Date getDate() {
        Calendar c = Calendar.getInstance(timeZone);
        c.clear();
        if (timePicker.getVisibility() == View.VISIBLE) {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute());
        } else {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        return c.getTime();
    }
}
