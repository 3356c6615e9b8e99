/*
 * Adds one catalogue key to the user's favourites, or removes several keys, through the server. It
 * then reports the outcome and the new item count to CardCallbacks and records that count with
 * Analytics. Both calls read the auth token from LoginModel at call time and build the URL from
 * it. Errors are only printed and are not sent to ErrorModel, so listeners hear nothing when a
 * request fails.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.FavouritesDeleteResponse;
import de.obretix.unidos.model.POJOS.FavouritesResponse;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import listeners.CardCallback;
import analytics.Analytics;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

@Deprecated
public class FavouritesModel extends ModelBase<CardCallback>
{
	public static FavouritesModel instance = null;
	public static FavouritesModel getInstance()
	{
		if (instance == null)
		{
			instance = new FavouritesModel();
		}
		return instance;
	}

	public void loadFavourites(String catkey, String... tags)
	{
		JacksonRequest<ResponseHolder<FavouritesResponse>> addToCart;
		Response.Listener<ResponseHolder<FavouritesResponse>> addToCartListener;
		Response.ErrorListener addToCartError;

		// No login check is made here; the token is used exactly as LoginModel returns it.
		String authToken = LoginModel.getInstance().getAuthToken();


		addToCartListener = new Response.Listener<ResponseHolder<FavouritesResponse>>()
		{
			@Override
			public void onResponse(ResponseHolder<FavouritesResponse> response)
			{
				// Each callback receives the outcome first and then the count, in that order.
				for (CardCallback structCallback : getListeners())
				{
					structCallback.onCardAdded(response.getResponse().getResponse(), response.getResponse().getCatkey());
					structCallback.onCountUpdated(response.getResponse().getCount());
				}

				// Recorded once per response, after all listeners have run, not once per listener.
				Analytics.recordCount(response.getResponse().getCount());

			}
		};
		addToCartError = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
			}
		};

		String url = ServiceUrls.addToCartUrl(catkey, authToken);
		addToCart = new JacksonRequest<>(url,
				new TypeReference<ResponseHolder<FavouritesResponse>>() {},
				null, addToCartListener, addToCartError);
		applyTagIfSingle(addToCart, tags);
		enqueue(addToCart);
	}

	/**
	 * catkey is an array here, and all its keys go into one removal URL.
	 */
	public void deleteFavourites(String[] catkey, String... tags)
	{
		JacksonRequest<ResponseHolder<FavouritesDeleteResponse>> removeCartItem;
		Response.Listener<ResponseHolder<FavouritesDeleteResponse>> removeCartItemListener;
		Response.ErrorListener removeCartItemError;

		String authToken = LoginModel.getInstance().getAuthToken();


		removeCartItemListener = new Response.Listener<ResponseHolder<FavouritesDeleteResponse>>()
		{
			@Override
			public void onResponse(ResponseHolder<FavouritesDeleteResponse> response)
			{
				for (CardCallback structCallback : getListeners())
				{
					// The removed keys reported to listeners come from the response, not from the
					// catkey argument.
					structCallback.onCardsRemoved(response.getResponse().getResponse(), response.getResponse().getCatkeys());
					structCallback.onCountUpdated(response.getResponse().getCount());
				}

				Analytics.recordCount(response.getResponse().getCount());

			}
		};

		removeCartItemError = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
			}
		};

		String url = ServiceUrls.removeCartItems(catkey, authToken);
		removeCartItem = new JacksonRequest<>(url,
				new TypeReference<ResponseHolder<FavouritesDeleteResponse>>() {},
				null, removeCartItemListener, removeCartItemError);
		applyTagIfSingle(removeCartItem, tags);
		enqueue(removeCartItem);
	}
}
