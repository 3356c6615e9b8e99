package heartbeat;

import com.google.android.gms.tasks.Task;

/**
 * Provides the stored heartbeats as an encoded string.
 *
 */
public interface HeartbeatSource {
    /**
     * The returned task completes with the encoded heartbeat payload.
     */
    Task<String> getHeartbeatsBase64();
}
