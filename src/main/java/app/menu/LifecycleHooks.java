package app.menu;

import androidx.fragment.app.Fragment;

import timber.log.Timber;

/**
 * Called by the main screens on resume and on pause; it logs which screen comes and goes.
 */
public final class LifecycleHooks {

    public static void handle(Fragment fragment) {
        Timber.d("%s %s", fragment.getClass().getSimpleName(), fragment.isResumed() ? "resumed" : "paused");
    }
}
