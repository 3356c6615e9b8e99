package app.util;

import android.content.Context;

public class SettingsValidator {

    /**
     * Checks if username and password are set.
     *
     * @param context Activity context.
     * @return true if username and password are set. Otherwise, false.
     */
    public static boolean isConfigured(Context context) {
        // Both values must be non-null and non-empty. A value made only of whitespace still counts
        // as set.
        String userName = PreferenceUtils.getLoginUsernameFromContext(context);
        String password = PreferenceUtils.getLoginPasswordFromContext(context);
        return userName != null && !userName.isEmpty() && password != null && !password.isEmpty();
    }
}
