/*
 * Shared base for the singleton models. It holds a listener list of type E and the requests the
 * model has sent, and submits new requests to the shared NetworkHub queue. A new request whose tag
 * matches a pending one is skipped. Finished requests are removed only during that duplicate
 * check.
 */
package app.managers;

import java.util.Iterator;
import java.util.Vector;

import net.ellazo.JacksonRequest;
import net.ellazo.NetworkHub;
import com.android.volley.Request;

public abstract class ModelBase<E>
{
	public final Vector<E> listeners = new Vector<>();
	public final Vector<JacksonRequest> requests = new Vector<>();

	public void addListener(E listener)
	{
		// Listeners are compared with equals, so adding an equal listener twice has no effect.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(E listener)
	{
		listeners.removeElement(listener);
	}

	public void enqueue(Request<?> request)
	{
		// Every request passed here must be a JacksonRequest; any other type fails this cast.
		JacksonRequest jacksonRequest = (JacksonRequest<?>) request;
		if (isDuplicateRequest(jacksonRequest))
		{
			return;
		}
		requests.add(jacksonRequest);
		NetworkHub.getInstance().getRequestQueue().add(request);
	}

	public void applyTag(Request<?> request, String tag, String... tags)
	{
		if (tags != null && tags.length != 0)
		{
			request.setTag(tags[0]);
		}
		else
		{
			request.setTag(tag);
		}
	}

	public void applyTagIfSingle(Request<?> request, String... tags)
	{
		// With zero or several tags the tag is left unset, which exempts the request from
		// de-duplication.
		if (tags.length == 1)
		{
			request.setTag(tags[0]);
		}
	}

	public void cancelAll()
	{
		Iterator<JacksonRequest> it = requests.iterator();
		while(it.hasNext())
		{
			// Each tracked request is cancelled and removed, leaving the list empty.
			it.next().cancel();
			it.remove();

		}
	}

	public Vector<E> getListeners()
	{
		// Returns a copy, so callbacks can add or remove listeners while the caller iterates over
		// it.
		return (Vector<E>) listeners.clone();
	}

	public final boolean isCompleted(JacksonRequest r)
	{
		return r.hasHadResponseDelivered() || r.isCanceled();
	}

	public final boolean isDuplicateRequest(JacksonRequest request)
	{
		boolean duplicate = false;

		Iterator<JacksonRequest> it = requests.iterator();
		while (it.hasNext())
		{
			JacksonRequest next = it.next();
			// Requests that were delivered or cancelled are removed here, so a finished request
			// never blocks a new one.
			if (isCompleted(next))
			{
				it.remove();
				continue;
			}

			// Untagged requests never match. Example: a pending request tagged "a" makes a new
			// request tagged "a" a duplicate, but not one tagged "b" or one with no tag.
			if (next.getTag() != null && next.getTag().equals(request.getTag()))
			{
				duplicate = true;
			}
		}
		return duplicate;
	}
}
