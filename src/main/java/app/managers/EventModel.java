/*
 * Loads the full event list, stores it in events and passes that same list to every EventListener.
 * The URL is the Event base URI with the query parameter action=all. On failure, events keeps its
 * previous value and no listener is called.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.Event;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EventModel extends ModelBase<EventModel.EventListener>
{
    public static EventModel instance = null;
    public static EventModel getInstance()
    {
        if (instance == null)
        {
            instance = new EventModel();
        }
        return instance;
    }

    /**
     * Starts as an empty list, so getEvents does not return null before the first load; a response
     * whose list is null replaces it with null.
     */
    public List<Event> events = new ArrayList<>();

    public void loadEvents(String... tags)
    {
        JacksonRequest<ResponseHolder<List<Event>>> loadEvents;
        Response.Listener<ResponseHolder<List<Event>>> eventListener;
        Response.ErrorListener errorListener;
        String url;

        eventListener = new Response.Listener<ResponseHolder<List<Event>>>()
        {
            @Override
            public void onResponse(ResponseHolder<List<Event>> response)
            {
                // The stored list and the list handed to listeners are the same object, so a
                // listener that modifies it also changes what getEvents returns.
                events = response.getResponse();
                for (EventListener listener : getListeners())
                {
                    listener.onEventsLoaded(events);
                }
            }
        };
        errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        };


        url = buildEventsUrl();

        loadEvents = new JacksonRequest<>(url,
                new TypeReference<ResponseHolder<List<Event>>>() {},
                null, eventListener, errorListener);
        applyTagIfSingle(loadEvents, tags);
        enqueue(loadEvents);
    }

    public final String buildEventsUrl()
    {
        // Builds a new string on every call; appendQueryParameter encodes the parameter value.
        return ServiceUrls.baseUri("Event").appendQueryParameter("action", "all").build().toString();
    }

    public List<Event> getEvents()
    {
        return events;
    }

    /**
     * Callback type for this model; implementations register through addListener.
     */
    public interface EventListener
    {
        void onEventsLoaded(List<Event> events);
    }
}
