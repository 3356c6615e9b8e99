/*
 * Stores one day's opening span as whole hours (start and end) and formats either hour as an
 * "HH:mm" string. Both formatting methods build a Calendar the same way, so a change to one should
 * be mirrored in the other.
 */
package de.obretix.unidos.model.POJOS;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OpeningHour {
    private String day;
    /**
     * Start and end hold hours of the day, not minutes, so 9 means 09:00.
     */
    private int start;
    private int end;


    public String getDay() {
        return day;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Clearing the calendar zeroes every field but the hour set next, so minutes are always 00.
     * For example, end = 18 gives "18:00". The Calendar is lenient by default, so end = 24 rolls
     * over to "00:00" and 25 to "01:00".
     */
    public String getEndAsTime(){
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, this.end);
        return new SimpleDateFormat("HH:mm").format(calendar.getTime());
    }


    public int getStart() {
        return start;
    }

    /**
     * Uses the same steps as getEndAsTime but for start, so start = 8 gives "08:00".
     */
    public String getStartAsTime(){
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, this.start);
        return new SimpleDateFormat("HH:mm").format(calendar.getTime());
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public OpeningHour() {
    }

    public OpeningHour(String day, int start, int end) {
        this.day = day;
        this.start = start;
        this.end = end;
    }
}
