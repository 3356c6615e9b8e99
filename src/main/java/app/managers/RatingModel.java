/*
 * Each request method builds a service address, most with the session token from LoginModel, wraps
 * it in a JacksonRequest that parses a ResponseHolder, and enqueues it; the success handler
 * unwraps getResponse and hands it, with the book's catkey where there is one, to each listener
 * registered at that moment. The two fetches pass no error handler, so a failed fetch brings no
 * listener call from this class, while submitRating and deleteOwnRating answer a failure with
 * false. getInstance creates the single instance on first use.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.DeleteOwnRatingResponse;
import de.obretix.unidos.model.POJOS.Rating;
import de.obretix.unidos.model.POJOS.Ratings;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import listeners.RatingListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Loads, submits and deletes book ratings (MediaEvaluation) and reports each result to every
 * RatingListener. Failed requests reach the listeners through ErrorModel.
 */
public class RatingModel extends ModelBase<RatingListener>
{
	public static RatingModel instance = null;
	public static RatingModel getInstance()
	{
		if (instance == null)
		{
			instance = new RatingModel();
		}
		return instance;
	}

	/** All ratings of a book, grouped by stars. */
	public void fetchRatings(final String catkey)
	{
		// Unlike the other addresses here, this one is built without the session token.
		enqueue(new JacksonRequest<>(ServiceUrls.getEvaluationUrl(catkey),
				new TypeReference<ResponseHolder<Ratings>>() {}, null,
				new Response.Listener<ResponseHolder<Ratings>>()
				{
					@Override
					public void onResponse(ResponseHolder<Ratings> response)
					{
						for (RatingListener listener : getListeners())
						{
							// The catkey goes back with the answer so a listener can tell which
							// book's ratings arrived when several fetches overlap.
							listener.onRatingsLoaded(catkey, response.getResponse());
						}
					}
				}, null));
	}

	/** The logged-in user's own rating of a book. */
	public void fetchRating(final String catkey)
	{
		String url = ServiceUrls.ownEvaluationUrl(catkey, LoginModel.getInstance().getAuthToken());
		enqueue(new JacksonRequest<>(url, new TypeReference<ResponseHolder<Rating>>() {}, null,
				new Response.Listener<ResponseHolder<Rating>>()
				{
					@Override
					public void onResponse(ResponseHolder<Rating> response)
					{
						for (RatingListener listener : getListeners())
						{
							listener.onRatingLoaded(catkey, response.getResponse());
						}
					}
				}, null));
	}

	/** The server takes whole stars, so the rating bar's value is cut to an int. */
	public void submitRating(String catkey, float rating, String review)
	{
		// The cast truncates toward zero: a bar value of 3.5 is sent as 3, 4.9 as 4, and 0.5 as 0.
		String url = ServiceUrls.mediaEvaluateUrl(catkey, LoginModel.getInstance().getAuthToken(), (int) rating, review);
		JacksonRequest<ResponseHolder<Boolean>> request = new JacksonRequest<>(url,
				new TypeReference<ResponseHolder<Boolean>>() {}, null,
				new Response.Listener<ResponseHolder<Boolean>>()
				{
					@Override
					public void onResponse(ResponseHolder<Boolean> response)
					{
						for (RatingListener listener : getListeners())
						{
							listener.onRequestFinished(response.getResponse());
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Closes the progress dialog; the reason comes through ErrorModel.
						for (RatingListener listener : getListeners())
						{
							listener.onRequestFinished(false);
						}
					}
				});
		// A fixed Volley tag, so RequestQueue.cancelAll with this tag can drop a pending
		// submission.
		request.setTag("submitOwnRating");
		enqueue(request);
	}

	public void deleteOwnRating(String[] catkeys, String... tags)
	{
		// All catkeys go into one request, so there is one answer for the whole batch.
		String url = ServiceUrls.deleteEvaluationUrl(catkeys, LoginModel.getInstance().getAuthToken());
		JacksonRequest<ResponseHolder<DeleteOwnRatingResponse>> request = new JacksonRequest<>(url,
				new TypeReference<ResponseHolder<DeleteOwnRatingResponse>>() {}, null,
				new Response.Listener<ResponseHolder<DeleteOwnRatingResponse>>()
				{
					@Override
					public void onResponse(ResponseHolder<DeleteOwnRatingResponse> response)
					{
						for (RatingListener listener : getListeners())
						{
							// Listeners get the server's changed flag and its list of catkeys
							// rather than the catkeys that were sent.
							listener.onRatingsDeleted(response.getResponse().isChanged(), response.getResponse().getCatkeys());
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						for (RatingListener listener : getListeners())
						{
							// On failure the catkey list is null, so listeners must check it
							// before use.
							listener.onRatingsDeleted(false, null);
						}
					}
				});
		applyTagIfSingle(request, tags);
		enqueue(request);
	}
}
