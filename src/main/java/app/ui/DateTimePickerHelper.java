/*
 * Holds a date and a time, shows themed Android date and time pickers, and formats the chosen
 * value for a callback. Both dialogs start from the held fields and write back to them on
 * selection. showDatePicker and showTimePicker each report once their own picker is set.
 * showDateThenTime chains the two: choosing a date only stores it and opens the time picker, so
 * the callback fires once, after the time is set or when Cancel is pressed there. Each report
 * formats the held fields with the given pattern and the app language's locale.
 */
package app.ui;

import com.galdavik.txflexapp.R;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import app.control.LanguageRegistry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateTimePickerHelper {

    public final int styleResId;
    public final Context context;
    public DatePickerDialog datePickerDialog;
    public int year;
    public int month;
    public int dayOfMonth;
    public TimePickerDialog timePickerDialog;
    public int hour;
    public int minute;
    public final String dateFormatPattern;
    public final boolean is24Hour;
    public final OnValueSetListener callback;

    public interface OnValueSetListener {
        void onValueSet(String value);
    }

    /**
     * Uses the 24-hour time picker layout.
     */
    public DateTimePickerHelper(Context context, Calendar initialValue,
                                String dateFormatPattern, OnValueSetListener callback,
                                int styleResId) {
        this(context, initialValue, dateFormatPattern, true, callback, styleResId);
    }

    public DateTimePickerHelper(Context context,
                                Calendar initialValue,
                                String dateFormatPattern,
                                boolean is24Hour,
                                OnValueSetListener callback,
                                int styleResId) {
        this.context = context;
        // Month is zero-based, as Calendar.MONTH gives it, which is what DatePickerDialog and
        // Calendar.set in notifyValue both expect.
        this.year = initialValue.get(Calendar.YEAR);
        this.month = initialValue.get(Calendar.MONTH);
        this.dayOfMonth = initialValue.get(Calendar.DAY_OF_MONTH);
        this.hour = initialValue.get(Calendar.HOUR_OF_DAY);
        this.minute = initialValue.get(Calendar.MINUTE);
        this.dateFormatPattern = dateFormatPattern;
        this.is24Hour = is24Hour;
        this.callback = callback;
        this.styleResId = styleResId;
    }

    /**
     * Either dialog field stays null until its create or show method has run, and only dialogs
     * still showing are dismissed.
     */
    public void dismissDialogs() {
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }

    /**
     * Shows date picker dialog directly. To show time picker dialog
     * after that, call {@link #showTimePicker()} manually.
     */
    public void showDatePicker() {
        DatePickerDialog dialog = createDatePickerDialog();
        dialog.show();
    }

    public DatePickerDialog createDatePickerDialog() {
        // The dialog is kept in a field so dismissDialogs can reach it; a selection goes to
        // onDateSet, which stores the date and reports at once.
        datePickerDialog = new DatePickerDialog(context, getPickerStyle(), (datePicker, year, month, dayOfMonth) -> onDateSet(datePicker, year, month, dayOfMonth), year, month, dayOfMonth);

        return datePickerDialog;
    }

    // Picks the dialog theme that matches the configured style
    public int getPickerStyle() {
        // styleResId is compared against color resource ids and mapped to one of the picker
        // themes; any other value falls back to DatePickerTheme0. Both pickers use this theme.
        switch (styleResId) {
            case R.color.theme_color1:
                return R.style.DatePickerTheme1;
            case R.color.theme_color2:
                return R.style.DatePickerTheme2;
            case R.color.theme_color3:
                return R.style.DatePickerTheme3;
            case R.color.theme_color4:
                return R.style.DatePickerTheme4;
            default:
                return R.style.DatePickerTheme0;
        }
    }

    /**
     * Shows time picker dialog directly. To show date picker dialog
     * after that, call {@link #showDatePicker()} manually.
     */
    public void showTimePicker() {
        TimePickerDialog dialog = createTimePickerDialog();
        dialog.show();
    }

    /**
     * Shows date picker dialog which on select, proceeds to show time picker dialog
     */
    public void showDateThenTime() {
        // Unlike createDatePickerDialog, a selection here goes to onDateSetShowTime, so no value
        // is reported until the time step ends.
        datePickerDialog = new DatePickerDialog(context, getPickerStyle(), (datePicker, year, month, dayOfMonth) -> onDateSetShowTime(
                datePicker,
                year,
                month,
                dayOfMonth
        ), year, month, dayOfMonth);
        datePickerDialog.show();
    }

    public TimePickerDialog createTimePickerDialog() {
        // Opens on the held hour and minute, which are the initial value until a time has been
        // picked.
        timePickerDialog = new TimePickerDialog(context, getPickerStyle(), (timePicker, hourOfDay, minute) -> onTimeSet(timePicker, hourOfDay, minute), hour, minute, is24Hour);
        return timePickerDialog;
    }

    /**
     * Only the date fields change, so the report uses the hour and minute held from earlier.
     */
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        notifyValue();
    }

    /**
     * Only the time fields change, so the report uses the date held from earlier.
     */
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
        notifyValue();
    }

    /**
     * Any button other than the negative one is ignored. Pressing it reports the newly picked date
     * with the hour and minute held before.
     */
    public void onCancelClicked(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // User didn't want to pick time,
            // so let's just update with the date we already got.
            notifyValue();
        }
    }

    public void onDateSetShowTime(DatePicker datePicker, int year, int month,
                                  int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;

        TimePickerDialog dialog = createTimePickerDialog();
        // The negative button is set to the platform Cancel label and routed to onCancelClicked,
        // so cancelling the time step still reports the chosen date.
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (di, which) -> onCancelClicked(di, which));
        dialog.show();
    }

    public void notifyValue() {
        // Calendar.set leaves seconds and milliseconds as taken from the current time; only year
        // through minute come from the fields.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth, hour, minute);
        // The locale comes from the app language code, so names in the pattern follow that
        // language. Example: pattern "HH:mm" with hour 9 and minute 5 gives "09:05".
        Locale locale = new Locale(LanguageRegistry.getInstance().getLanguageCode());
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern, locale);
        String date = sdf.format(calendar.getTime());

        callback.onValueSet(date);
    }
}
