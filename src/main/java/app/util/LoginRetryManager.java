package app.util;

import java.util.ArrayList;
import java.util.Iterator;

import com.android.volley.AuthFailureError;
import net.ellazo.JacksonRequest;
import net.ellazo.NetworkHub;
import timber.log.Timber;

/**
 * Hält Requests, die nach erfolgtem Login erneut angestoßen werden.
 */

public class LoginRetryManager
{
    /**
     * Created lazily on the first getInstance call.
     */
    public static LoginRetryManager instance;
    public final String tag = "LoginUtils";
    public final ArrayList<JacksonRequest> pendingRequests = new ArrayList<>();

    public static LoginRetryManager getInstance()
    {
        if(LoginRetryManager.instance == null)
        {
            LoginRetryManager.instance = new LoginRetryManager();
        }
        return LoginRetryManager.instance;
    }

    public int pendingCount()
    {
        return pendingRequests.size();
    }

    /**
     * Stops and resets the shared queue, then re-adds pending requests. Each request leaves the
     * list whether it was re-added, skipped for a null type reference, or failed with
     * AuthFailureError.
     */
    public void retryPendingRequests(String token) {
        NetworkHub.getInstance().getRequestQueue().stop();
        NetworkHub.getInstance().resetInstance();
        Iterator<JacksonRequest> it = pendingRequests.iterator();
        while (it.hasNext()) {
            JacksonRequest r = it.next();
            Timber.d("retry: " + r.getUrl());
            try {
                if(r.getTypeReference() != null)
                {
                    Timber.d("add request (clazz is null) with url: " + r.getUrl());
                    JacksonRequest retryRequest;
                    // For URLs containing "token", the new token is appended as a further query
                    // parameter.
                    if (r.getUrl().contains("token")) {
                        retryRequest = new JacksonRequest(r.getUrl() + "&token=" + token, r.getTypeReference(), r.getHeaders(), r.getListener(), r.getErrorListener());
                    } else {
                        retryRequest = new JacksonRequest(r.getUrl(), r.getTypeReference(), r.getHeaders(), r.getListener(), r.getErrorListener());
                    }

                    NetworkHub.getInstance().getRequestQueue().add(retryRequest);
                }
            }
            catch (AuthFailureError e) {
                e.printStackTrace();
            } finally {
                it.remove();
            }
        }
    }
}
