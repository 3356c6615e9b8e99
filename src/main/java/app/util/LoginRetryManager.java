package app.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;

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
                    // For URLs containing "token", an existing token parameter gets the new value;
                    // otherwise the new token is appended as a further query parameter.
                    if (r.getUrl().contains("token")) {
                        String url = r.getUrl().matches("(?s).*[?&]token=.*")
                                ? r.getUrl().replaceAll("([?&]token=)[^&#]*", "$1" + Matcher.quoteReplacement(String.valueOf(token)))
                                : r.getUrl() + "&token=" + token;
                        retryRequest = new JacksonRequest(url, r.getTypeReference(), r.getHeaders(), r.getListener(), r.getErrorListener());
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
