/*
 * Loads the library information object and forwards it to each LibraryListener without keeping a
 * copy. Errors are printed, and their raw message is passed to ErrorModel under this class's name.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.LibraryInfo;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import listeners.LibraryListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LibraryInfoModel extends ModelBase<LibraryListener>
{
    public static LibraryInfoModel instance = null;
    public static LibraryInfoModel getInstance()
    {
        if (instance == null)
        {
            instance = new LibraryInfoModel();
        }
        return instance;
    }

    public void loadLibraryInfo(String... tags)
    {
        JacksonRequest<ResponseHolder<LibraryInfo>> loadLibrariesInfo;
        Response.Listener<ResponseHolder<LibraryInfo>> submitRequestListener;
        Response.ErrorListener loadLibraryInfoError;

        submitRequestListener = new Response.Listener<ResponseHolder<LibraryInfo>>()
        {
            @Override
            public void onResponse(ResponseHolder<LibraryInfo> response)
            {
                // Iterates over a snapshot from getListeners, so a listener may remove itself
                // inside onLibraryInfoLoaded.
                for (LibraryListener listener : getListeners())
                {
                    listener.onLibraryInfoLoaded(response.getResponse());
                }
            }

        };
        loadLibraryInfoError = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                ErrorModel.getInstance().forwardMessageFromClass(error.getMessage(), "LibraryInfoModel");
            }
        };

        String url = ServiceUrls.libraryInfoUrl();
        loadLibrariesInfo = new JacksonRequest<>(url,
                new TypeReference<ResponseHolder<LibraryInfo>>() {},
                null, submitRequestListener, loadLibraryInfoError);
        // Example: two calls tagged "lib" before the first response leave one queued request,
        // because the second is dropped without a callback of its own.
        applyTagIfSingle(loadLibrariesInfo, tags);
        enqueue(loadLibrariesInfo);
    }
}
