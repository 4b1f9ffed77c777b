// Stand-in for the date and time picker library's SingleDateAndTimePickerDialog
// (com.github.florent37.singledateandtimepicker.dialog), which no registry here serves. Written
// from the app's callers: Builder collects the settings; display() shows a dialog with a
// SingleDateAndTimePicker (docked at the bottom for bottomSheet()) and hands the chosen Date to
// the Listener when the user confirms. curved() and mainColor are kept without effect.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;
import java.util.TimeZone;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);

        default void onClosed(SingleDateAndTimePicker picker) {
        }
    }

    public static class Builder {
        private final Context context;
        private TimeZone timeZone = TimeZone.getDefault();
        private boolean bottomSheet;
        private boolean curved;
        private int titleTextColor = Color.BLACK;
        private int mainColor = Color.BLACK;
        private boolean displayMinutes = true;
        private boolean displayHours = true;
        private boolean displayDays = true;
        private boolean displayMonth;
        private boolean displayYears;
        private boolean displayDaysOfMonth;
        private String title;
        private Listener listener;
        private DisplayListener displayListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeZone(TimeZone timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        public Builder curved() {
            curved = true;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        public Builder displayMinutes(boolean display) {
            displayMinutes = display;
            return this;
        }

        public Builder displayHours(boolean display) {
            displayHours = display;
            return this;
        }

        public Builder displayDays(boolean display) {
            displayDays = display;
            return this;
        }

        public Builder displayMonth(boolean display) {
            displayMonth = display;
            return this;
        }

        public Builder displayYears(boolean display) {
            displayYears = display;
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            displayDaysOfMonth = display;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder displayListener(DisplayListener displayListener) {
            this.displayListener = displayListener;
            return this;
        }

        public void display() {
            SingleDateAndTimePicker picker = new SingleDateAndTimePicker(context);
            picker.setTimeZone(timeZone);
            // The six display flags are folded into two arguments, one for any date wheel and one
            // for hours or minutes. So displayMinutes(false) with displayHours left true changes
            // nothing in this stub, unlike the library, where each wheel is switched on or off by
            // its own flag.
            picker.setDisplay(displayDays || displayMonth || displayYears || displayDaysOfMonth,
                    displayHours || displayMinutes);
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(picker)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        if (listener != null) {
                            listener.onDateSelected(picker.getDate());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null);
            if (title != null) {
                TextView titleView = new TextView(context);
                int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
                titleView.setPadding(pad, pad, pad, pad / 2);
                titleView.setTextSize(18);
                titleView.setTextColor(titleTextColor);
                titleView.setText(title);
                builder.setCustomTitle(titleView);
            }
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(d -> {
                if (displayListener != null) {
                    displayListener.onDisplayed(picker);
                }
            });
            dialog.setOnDismissListener(d -> {
                if (displayListener != null) {
                    displayListener.onClosed(picker);
                }
            });
            dialog.show();
            Window window = dialog.getWindow();
            // bottomSheet here only moves the shown AlertDialog to the bottom edge at full width,
            // while the library slides its own panel up from the bottom of the screen.
            if (bottomSheet && window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
