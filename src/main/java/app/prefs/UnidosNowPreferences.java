/*
 * Stores two flags per card in shared preferences, under keys built by appending a fixed suffix to
 * the card id.
 */
package app.prefs;

import de.obretix.unidos.UnidosApp;

import java.util.Calendar;

import app.util.DateUtils2;
import app.util.PreferenceUtils;

public class UnidosNowPreferences {

    public static boolean isDoneForToday(String cardId) {
        // The stored value is the time the card was marked done, and -1 means it was never set; a
        // timestamp counts only if it falls on the current day, so the flag lapses by itself the
        // next day.
        long millis = PreferenceUtils.getLong(UnidosApp.getAppContext(), cardId + "doneForTodayDate", -1L);

        if (millis == -1) return false;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return DateUtils2.isToday(cal);
    }

    public static boolean isNeverShowAgain(String cardId) {
        return PreferenceUtils.getBoolean(UnidosApp.getAppContext(), cardId + "neverShowAgain", false);
    }

    public static void setDoneForToday(String cardId, boolean done) {

        if (!done) {
            // Unsetting removes the key, so isDoneForToday reads the -1 default.
            PreferenceUtils.remove(UnidosApp.getAppContext(), cardId + "doneForTodayDate");
            return;
        }

        Calendar cal = Calendar.getInstance();
        PreferenceUtils.putLong(UnidosApp.getAppContext(), cardId + "doneForTodayDate", cal.getTimeInMillis());
    }

    public static void setNeverShowAgain(String cardId, boolean neverShow) {

        PreferenceUtils.putBoolean(UnidosApp.getAppContext(), cardId + "neverShowAgain", neverShow);
    }
}
