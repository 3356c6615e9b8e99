/*
 * Loads canteen information, one request at a time, keeps the latest result in canteenInfo and
 * passes it to CanteenCallbacks. The loading flag stops a second request while one is outstanding.
 * Both the success callback and the error callback clear the flag, so a failed load can be tried
 * again. Failures are not forwarded to ErrorModel; they only reset the flag.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.CanteenInfo;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import listeners.CanteenCallback;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CanteenInfoModel extends ModelBase<CanteenCallback>
{
    /**
     * Holds the last successful result and stays null until one arrives.
     */
    public CanteenInfo canteenInfo;
    public boolean loading = false;

    public static CanteenInfoModel instance = null;
    public static CanteenInfoModel getInstance()
    {
        if (instance == null)
        {
            instance = new CanteenInfoModel();
        }
        return instance;
    }

    public void loadCanteenInfo(String... tags)
    {
        // A call made while a request is outstanding returns at once, even if it carries a
        // different tag, and no request is created for it.
        if (loading)
        {
            return;
        }

        loading = true;
        JacksonRequest<ResponseHolder<CanteenInfo>> loadCanteenInfo;
        Response.Listener<ResponseHolder<CanteenInfo>> listener;
        Response.ErrorListener errorListener;

        String url = ServiceUrls.canteenInfoUrl();

        listener = new Response.Listener<ResponseHolder<CanteenInfo>>()
        {
            @Override
            public void onResponse(ResponseHolder<CanteenInfo> response)
            {
                // Stored before listeners are notified, so a callback that calls getCanteenInfo
                // already sees the new value.
                canteenInfo = response.getResponse();
                loading = false;

                for (CanteenCallback callback : getListeners())
                {
                    callback.onCanteenInfoLoaded(response.getResponse());
                }
            }
        };
        errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                loading = false;
            }
        };

        loadCanteenInfo = new JacksonRequest<>(ServiceUrls.canteenInfoUrl(),
                new TypeReference<ResponseHolder<CanteenInfo>>() {},
                null, listener, errorListener);
        applyTagIfSingle(loadCanteenInfo, tags);
        enqueue(loadCanteenInfo);
    }

    public CanteenInfo getCanteenInfo()
    {
        return canteenInfo;
    }
}
