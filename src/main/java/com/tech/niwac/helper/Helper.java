package com.tech.niwac.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Server address, network check and the date helpers shared by the screens.
 * The server address is a setting: the system property "niwac.baseUrl" (default
 * "http://localhost:8080/") and "niwac.socketUrl" (default: the base URL with the ws scheme plus
 * "ws/?token=", to which the socket token is appended). Both are read on every call.
 * Server dates are "yyyy-MM-dd"; screens show dates in the business's display_date_format, taken
 * from the stored user (login store, key "user") the way the screens themselves read it.
 */
public class Helper {
    public static final String BASE_URL_PROPERTY = "niwac.baseUrl";
    public static final String SOCKET_URL_PROPERTY = "niwac.socketUrl";
    private static final String SERVER_DATE = "yyyy-MM-dd";
    private static final String FALLBACK_DISPLAY = "dd/MM/yyyy";

    // The last context a helper call received, for dateConvertToDisplay, which gets none.
    private static Context lastContext;

    public String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    public String getSocketUrl() {
        String url = System.getProperty(SOCKET_URL_PROPERTY);
        if (url != null) return url;
        return getBaseUrl().replaceFirst("^http", "ws") + "ws/?token=";
    }

    public boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        remember(context);
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Display text in the business format to the server's yyyy-MM-dd; null if it does not parse. */
    public String dateConvertToParse(String text, Context context) {
        Date date = parse(text, displayPattern(context));
        return date == null ? null : format(date, SERVER_DATE);
    }

    /** As dateConvertToParse, with the current time of day: yyyy-MM-ddTHH:mm:ss. */
    public String dateConvertToParsewithT(String text, Context context) {
        Date date = parse(text, displayPattern(context));
        if (date == null) return null;
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        now.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return format(now.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
    }

    /** Server date to the business display format; text that does not parse is returned as is. */
    public String dateConvertToDisplay(String serverDate) {
        return businessDateFormat(serverDate, lastContext);
    }

    /** Server date or date-time (the date part is used) to the business display format. */
    public String businessDateFormat(String serverDate, Context context) {
        if (serverDate == null) return null;
        Date date = parse(serverDate.length() > 10 ? serverDate.substring(0, 10) : serverDate, SERVER_DATE);
        return date == null ? serverDate : format(date, displayPattern(context));
    }

    /** MM/dd/yyyy (the date-of-birth pickers' text) to the business display format. */
    public String businessDateFormat2(String text, Context context) {
        Date date = parse(text, "MM/dd/yyyy");
        return date == null ? text : format(date, displayPattern(context));
    }

    public void showCalendar(Context context, TextView textView) {
        openCalendar(context, textView, new Date(), null);
    }

    public void showCalendar3(Context context, TextView textView, Date minDate) {
        openCalendar(context, textView, minDate, minDate);
    }

    public void showCalendarMinDate(Context context, TextView textView, Date minDate) {
        openCalendar(context, textView, minDate, minDate);
    }

    public void currentDateData(Context context, TextView textView, Date date) {
        openCalendar(context, textView, date, null);
    }

    /** Today in the business display format. */
    public String currentDate(Context context) {
        return format(new Date(), displayPattern(context));
    }

    public String todayDate() {
        return format(new Date(), SERVER_DATE);
    }

    public String weekStartDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        if (c.getTime().after(new Date())) c.add(Calendar.DATE, -7);
        return format(c.getTime(), SERVER_DATE);
    }

    public String weekEndDate() {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(SERVER_DATE).parse(weekStartDate()));
        } catch (ParseException ignored) {
        }
        c.add(Calendar.DATE, 6);
        return format(c.getTime(), SERVER_DATE);
    }

    public String monthStartDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(c.getTime(), SERVER_DATE);
    }

    public String monthEndDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(c.getTime(), SERVER_DATE);
    }

    public String yearStartDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, 1);
        return format(c.getTime(), SERVER_DATE);
    }

    public String yearEndDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
        return format(c.getTime(), SERVER_DATE);
    }

    /** Upper-cases the first letter of each word: "ali khan" becomes "Ali Khan". */
    public String capitalizeString(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        boolean start = true;
        for (char ch : text.toCharArray()) {
            out.append(start ? Character.toUpperCase(ch) : ch);
            start = Character.isWhitespace(ch);
        }
        return out.toString();
    }

    /** Drops the first character, e.g. the leading 0 of a phone number. */
    public String removeFirstChar(String text) {
        return text == null || text.isEmpty() ? text : text.substring(1);
    }

    private void openCalendar(Context context, final TextView textView, Date start, Date minDate) {
        remember(context);
        final String pattern = displayPattern(context);
        Calendar c = Calendar.getInstance();
        if (start != null) c.setTime(start);
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            textView.setText(format(picked.getTime(), pattern));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) dialog.getDatePicker().setMinDate(minDate.getTime());
        dialog.show();
    }

    /** The business's display_date_format as a SimpleDateFormat pattern, as the screens build it. */
    private String displayPattern(Context context) {
        remember(context);
        Context ctx = context != null ? context : lastContext;
        if (ctx == null) return FALLBACK_DISPLAY;
        String user = ctx.getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", null);
        try {
            JSONObject format = new JSONObject(user).getJSONObject("business")
                    .getJSONObject("default_date_format");
            String display = format.optString("display_date_format", "");
            if (!display.isEmpty()) return display.toLowerCase().replace("mmm", "MMM").replace("mm", "MM");
        } catch (Exception ignored) {
            // No stored user, business or format yet.
        }
        return FALLBACK_DISPLAY;
    }

    private static void remember(Context context) {
        if (context != null) lastContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    private static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            SimpleDateFormat parser = new SimpleDateFormat(pattern);
            parser.setLenient(false);
            return parser.parse(text.trim());
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
