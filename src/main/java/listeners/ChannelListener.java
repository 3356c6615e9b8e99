package listeners;

/**
 * Hears the errors that ErrorModel forwards. ErrorModel calls onErrorReceived, which hands the
 * code and the text on to each of the callbacks below; screens override the ones they need.
 */
public interface ChannelListener {

    default void onErrorReceived(int code, String message) {
        onError(code, message);
        onMessage(code, message);
        onLoadResult(code, message);
        onLoadFailed(code, message);
        onRequestFailed(code, message);
        onSettingChanged(code, message);
    }

    default void onError(int code, String message) {}

    default void onMessage(int code, String message) {}

    default void onLoadResult(int code, String message) {}

    default void onLoadFailed(int code, String message) {}

    default void onRequestFailed(int code, String message) {}

    default void onSettingChanged(int code, String message) {}

    default void onMessage(String message) {}

    default void onWarning(String message) {}

    default void onErrorRetry(String requestTag) {}
}
