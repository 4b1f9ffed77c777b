// Stand-in for the month/year picker library's TLMonthYearPickerView (vn.nms.mypicker), which no
// registry here serves. Written from the app's callers: a row of two number wheels, month and
// year, starting at the current month; each change calls the listener with the first day of the
// chosen month as a Date.
package vn.nms.mypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class TLMonthYearPickerView extends LinearLayout {

    /** Told the chosen month (its first day) on every change. */
    public interface OnDateChangedListener {
        void onDateChanged(Date date);
    }

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private OnDateChangedListener listener;

    public TLMonthYearPickerView(Context context) {
        this(context, null);
    }

    public TLMonthYearPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLMonthYearPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();

        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        monthPicker.setValue(now.get(Calendar.MONTH));

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(now.get(Calendar.YEAR) - 50);
        yearPicker.setMaxValue(now.get(Calendar.YEAR) + 10);
        yearPicker.setValue(now.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);

        NumberPicker.OnValueChangeListener changed = (picker, oldVal, newVal) -> {
            if (listener != null) {
                listener.onDateChanged(getDate());
            }
        };
        monthPicker.setOnValueChangedListener(changed);
        yearPicker.setOnValueChangedListener(changed);
        addView(monthPicker);
        addView(yearPicker);
    }

    public void setListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    /** The first day of the shown month. */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue(), 1);
        return c.getTime();
    }
}
