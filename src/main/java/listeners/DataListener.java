package listeners;

/**
 * Hears the login state that LoginModel reports: a login starts, succeeds or fails, or the user
 * logs out. Grades and timetable screens hear their updates here as well.
 */
public interface DataListener {

    default void onLoadStarted() {}

    default void onLoginSuccess() {}

    default void onLoggedIn() {}

    default void onLoginResult(boolean success) {}

    default void onDataLoaded() {}

    default void onDataChanged() {}

    default void onLoginStateChanged() {}

    default void onSignInChanged(boolean isSignedIn) {}

    default void onLoadFinished() {}

    default void releaseRequests() {}

    default void onRequestFailed(String message) {}

    default void onLoggedOut() {}

    default void onLogoutResult(boolean success) {}

    default void onDataCleared() {}

    default void updateHeader() {}

    default void onNavigationReset() {}

    default void onSettingsChanged() {}

    default void onUpdated(String id) {}

    default void onGradesUpdated(String contextName) {}
}
