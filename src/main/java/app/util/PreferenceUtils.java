/*
 * Static wrappers over the default SharedPreferences. The first call from any method stores the
 * preferences in a public static field, and the writers also store one Editor there. Every later
 * call reuses these, whatever Context it is given. Each writer commits on the calling thread
 * before returning, and each getter returns the supplied default when the key is absent. The login
 * username and password are read from fixed keys, either through the application context or
 * through a given one.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.obretix.unidos.UnidosApp;

import java.util.Set;

public class PreferenceUtils {
    /**
     * Set lazily on first use and never cleared afterwards.
     */
    public static SharedPreferences preferences = null;
    public static SharedPreferences.Editor editor = null;

    public static boolean contains(Context context, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.contains(key);
    }

    public static void remove(Context context, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.remove(key);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defConfig) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getBoolean(key, defConfig);
    }

    public static int getInt(Context context, String key, int defConfig) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getInt(key, defConfig);
    }

    public static long getLong(Context context, String key, long defConfig) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getLong(key, defConfig);
    }

    public static String getLoginPassword() {
        // Uses the application context, so it works where no Context is at hand. Returns null when
        // no password was stored.
        return getString(UnidosApp.getAppContext(), "login_password", null);
    }

    public static String getLoginPasswordFromContext(Context context) {
        return getString(context, "login_password", null);
    }

    public static String getString(Context context, String key, String defConfig) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getString(key, defConfig);
    }

    public static Set<String> getStringSet(Context context, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        // Returns null, not an empty set, when the key is missing.
        return preferences.getStringSet(key, null);
    }

    public static String getLoginUsername() {
        return getString(UnidosApp.getAppContext(), "login_username", null);
    }

    public static String getLoginUsernameFromContext(Context context) {
        return getString(context, "login_username", null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Chooses the editor call from the exact runtime class of value, and a null value removes the
     * key. For example, Integer 5 goes to putInt, and 2.5 as a Double is written through putFloat.
     * Any class not listed here is cast to Set<String>.
     */
    public static <T> void putValue(Context context, String key, T value) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        if (value == null) {
            editor.remove(key);
        } else if (value.getClass().equals(String.class)) {
            editor.putString(key, (String) value);
        } else if (value.getClass().equals(Boolean.class)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value.getClass().equals(Long.class)) {
            editor.putLong(key, (Long) value);
        } else if (value.getClass().equals(Integer.class)) {
            editor.putInt(key, (Integer) value);
        } else if (value.getClass().equals(Float.class)) {
            editor.putFloat(key, (Float) value);
        } else if (value.getClass().equals(Double.class)) {
            // Doubles are stored as floats
            editor.putFloat(key, ((Double) value).floatValue());
        } else {
            editor.putStringSet(key, (Set<String>) value);
        }
        editor.commit();
    }

    public static <T> void putValueIfAbsent(Context context, String key, T value) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        // Only the presence of the key is checked, so a stored value is kept even if it equals
        // false or zero. When the key is absent, putValue writes the value and commits.
        if (!preferences.contains(key)) {
            putValue(context, key, value);
        }
    }

    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, value);
        editor.commit();
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putStringSet(key, value);
        editor.commit();
    }
}
