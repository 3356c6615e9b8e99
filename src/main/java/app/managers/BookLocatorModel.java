/*
 * Asks the locate service for routes to books and reports the results to BookLocatorListeners.
 * loadRoutesNear passes the caller's level and x/y position and hands on the whole route list.
 * loadRouteTarget sends one key with fixed position values and reduces the first route to its
 * destination book and the position of its last checkpoint. Errors from either method go to
 * ErrorModel under this class's name, and both requests pass through ModelBase.enqueue for
 * tag-based de-duplication.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.CheckPoint;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import de.obretix.unidos.model.POJOS.Route;

import java.util.List;

import listeners.BookLocatorListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BookLocatorModel extends ModelBase<BookLocatorListener>
{
    public static BookLocatorModel instance = null;
    public static BookLocatorModel getInstance()
    {
        if (instance == null)
        {
            instance = new BookLocatorModel();
        }
        return instance;
    }

    /**
     * level, x and y go straight into the URL, and no login token is used, unlike in
     * BookInfoModel.
     */
    public void loadRoutesNear(String[] catkeys, int level, double x, double y, String... tags)
    {
        JacksonRequest<ResponseHolder<List<Route>>> loadRoutesNear;
        Response.Listener<ResponseHolder<List<Route>>> listener;
        Response.ErrorListener errorListener;
        listener = new Response.Listener<ResponseHolder<List<Route>>>()
        {
            @Override
            public void onResponse(ResponseHolder<List<Route>> response)
            {
                for (BookLocatorListener listener : getListeners())
                {
                    listener.onRoutesLoaded(response.getResponse());
                }
            }
        };
        errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                ErrorModel.getInstance().forwardMessageFromClass(error.getMessage(), "BookLocatorModel");
            }
        };

        String url = ServiceUrls.mediaLocateUrl(catkeys, level, x, y);
        loadRoutesNear = new JacksonRequest<>(url,
                new TypeReference<ResponseHolder<List<Route>>>() {},
                null, listener, errorListener);
        applyTagIfSingle(loadRoutesNear, tags);
        enqueue(loadRoutesNear);
    }

    public void loadRouteTarget(String catkey, String... tags)
    {
        // Wrapped in a one-element array because mediaLocateUrl takes an array of keys.
        String[] catkeys = { catkey };

        JacksonRequest<ResponseHolder<List<Route>>> locateResource;
        Response.Listener<ResponseHolder<List<Route>>> listener;
        Response.ErrorListener errorListener;
        listener = new Response.Listener<ResponseHolder<List<Route>>>()
        {
            @Override
            public void onResponse(ResponseHolder<List<Route>> response)
            {
                // b and cp stay null unless the response holds a first route that has at least one
                // checkpoint, and a position is reported only when both are set.
                Book b = null;
                CheckPoint cp = null;

                // A null or empty route list skips this block and ends in the not-found branch
                // below.
                if (response.getResponse() != null && response.getResponse().size() > 0)
                {
                    Route r = response.getResponse().get(0);
                    if (r != null)
                    {
                        b = r.getTo();
                        // An empty checkpoint list leaves cp null, so a route that names a book
                        // but has no checkpoints is still reported as not found.
                        if (!r.getCheckPoints().isEmpty())
                        {
                            cp = r.getCheckPoints().get(r.getCheckPoints().size() - 1);  // should contain the target resource
                        }
                    }
                }
                if (b != null && cp != null)
                {
                    for (BookLocatorListener listener : getListeners())
                    {
                        listener.onTargetLocated(b, cp.getXPosPercent(), cp.getYPosPercent(), cp.getLevel());
                    }
                }
                else
                {
                    // Not found is signalled by a null book and -1 for x, y and level, so
                    // listeners must check the book for null before using the coordinates.
                    for (BookLocatorListener listener : getListeners())
                    {
                        listener.onTargetLocated(null, -1, -1, -1);
                    }
                }
            }
        };
        errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                ErrorModel.getInstance().forwardMessageFromClass(error.getMessage(), "BookLocatorModel");
            }
        };

        // Level 1 and position 0,0 are fixed here; the callback above reads only the route's
        // destination and final checkpoint, never its start.
        String url = ServiceUrls.mediaLocateUrl(catkeys, 1, 0, 0);

        locateResource = new JacksonRequest<>(url,
                new TypeReference<ResponseHolder<List<Route>>>() {},
                null, listener, errorListener);
        applyTagIfSingle(locateResource, tags);
        enqueue(locateResource);
    }
}
