package logging;

import timber.log.Timber;

/** The app's debug log. */
public class Logger {

    public static void log(String message) {
        Timber.d(message);
    }
}
