/*
 * Shows a 12-hour time picker seeded from a "defaultTime" argument and reports the outcome to the
 * hosting activity as text. The hour and minute fields record what happened before dismissal:
 * onTimeSet stores the chosen values, the Reset button stores -2 in both, and onCancel restores
 * -1. onDismiss then sends "HH:mm", sends "- -" for a reset, or sends nothing when both are -1.
 */
package com.velrelin.carlobusiness.views.Utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import com.velrelin.carlobusiness.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    String defaultTime, selectedTime;
    /**
     * -1 means nothing to report and -2 means reset; any other pair is a chosen time.
     */
    int hour = -1, minute = -1;

    public TimePickerFragment() {


    }

    private java.util.Date parseTime(String dateString) {

        java.util.Date date = null;
        // Reads 12-hour text such as "02:30 PM", or the 24-hour "14:30" that onDismiss reports, and
        // returns null when neither parses.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        try {
            date = mDateFormat.parse(dateString, new java.text.ParsePosition(0));
            if (date == null) date = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        hour = -1;
        minute = -1;
        super.onCancel(dialogInterface);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();

        // Requires a "defaultTime" argument; "" or "- -" means no stored time, which leaves the
        // picker at the current time.
        defaultTime = getArguments().getString("defaultTime");
        if (!defaultTime.equals("") && !defaultTime.equals("- -")) {
            //if there's a current time, display it
            c.setTime(parseTime(defaultTime));
        }
        // These locals shadow the fields, which stay at -1 until onTimeSet or Reset changes them.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), R.style.datepicker, this, hour, minute,
                false);
        // The Reset button sets both fields to -2, which onDismiss turns into "- -", the same
        // value onCreateDialog treats as no stored time.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.reset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedTime = "";
                TimePickerFragment.this.hour = -2;
                TimePickerFragment.this.minute = -2;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        String time;

        // Both at -1 means the dialog was cancelled or no time was set, so the listener is not
        // called.
        if (hour == -1 && minute == -1) {
            super.onDismiss(dialog);
            return;
        } else if (hour == -2 && minute == -2) {
            time = "- -";
        } else {

            // Zero-pads each part, so hour 9 and minute 5 give "09:05".
            time = new StringBuilder().append((hour < 10) ? "0" + hour : hour)
                    .append(":").append((minute < 10) ? "0" + minute : minute).toString();
        }
        // The hosting activity must implement TimeSelectListener, or this cast throws
        // ClassCastException.
        TimeSelectListener listener = (TimeSelectListener) getActivity();
        listener.onTimeSelected(time);
        super.onDismiss(dialog);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

        hour = hourOfDay;
        minute = minuteOfHour;
    }

    public interface TimeSelectListener {
        void onTimeSelected(String time);
    }
}
