package callback;

import com.google.android.gms.tasks.Task;

public interface TokenSource {


    /**
     * Declares no methods, so a registered listener gets no callbacks through this interface.
     */
    interface Listener {

    }
    /**
     * Fetches the token asynchronously.
     *
     * @return task that yields the token
     */
    Task<String> fetchToken();

    public String getToken();

    /**
     * Registers a listener.
     *
     * @param listener listener to add
     */
    void addListener(Listener listener);
}
