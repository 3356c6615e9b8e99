package de.obretix.unidos.web.models;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

/** Shows a date picker at today, on the main thread, and hands the chosen day back in milliseconds. */
public class WebDatePicker {

    public interface ClickListener {
        void onDateSelected(long date);
    }

    public WebDatePicker(Context context, ClickListener listener) {
        Calendar today = Calendar.getInstance();
        new Handler(Looper.getMainLooper()).post(() -> new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(year, month, day);
            listener.onDateSelected(chosen.getTimeInMillis());
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show());
    }
}
