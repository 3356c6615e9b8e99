/*
 * Fetches the job-offer listing and passes the response body to every JobMarketListener. Unlike
 * the other models shown, failures go through ErrorModel.forwardVolleyError. Listeners of
 * ErrorModel therefore receive a message chosen by error type and HTTP status instead of the raw
 * exception text.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.JobMarketResponse;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import listeners.JobMarketListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class JobMarketModel extends ModelBase<JobMarketListener>
{
    public static JobMarketModel instance = null;
    public static JobMarketModel getInstance()
    {
        if (instance == null)
        {
            instance = new JobMarketModel();
        }
        return instance;
    }

    /**
     * Takes no login token or query parameters; the URL is fixed by ServiceUrls.jobMarketUrl.
     */
    public void loadJobOffers(String... tags)
    {
        JacksonRequest<ResponseHolder<JobMarketResponse>> loadJobMarketInfo;
        Response.Listener<ResponseHolder<JobMarketResponse>> submitRequestListener;
        Response.ErrorListener loadJobMarketError;

        submitRequestListener = new Response.Listener<ResponseHolder<JobMarketResponse>>()
        {
            @Override
            public void onResponse(ResponseHolder<JobMarketResponse> response)
            {
                new StringBuilder().append("Received response: ").append(response);
                for (JobMarketListener listener : getListeners())
                {
                    listener.onJobMarketLoaded(response.getResponse());
                }
            }

        };

        loadJobMarketError = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // ErrorModel's listeners, such as the offer list and the filter screen, hear of it.
                error.printStackTrace();
                ErrorModel.getInstance().forwardVolleyError(error, "JobMarketModel");
            }
        };

        String url = ServiceUrls.jobMarketUrl();
        loadJobMarketInfo = new JacksonRequest<>(url,
                new TypeReference<ResponseHolder<JobMarketResponse>>() {},
                null, submitRequestListener, loadJobMarketError);
        // With a single tag, a second call made while the first is still pending is dropped by
        // enqueue, so only one response callback follows.
        applyTagIfSingle(loadJobMarketInfo, tags);
        enqueue(loadJobMarketInfo);
    }
}
