/*
 * Keeps the user's favourite ids from the library web pages in step with the server. getInstance
 * creates the single instance, registers it with LoginModel and starts the first load.
 * loadFavorites and setFavorite both go through request, whose answer replaces favoriteIds and
 * then tells each WilbertListener through onCartChanged after a load or onFavoriteToggled after a
 * change.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import app.listeners.WilbertListener;
import com.android.volley.Response;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import de.obretix.unidos.model.POJOS.WilbertFavoritesResponse;
import listeners.DataListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;

/**
 * The user's favourites in the library catalogue's web pages (Favorites): loaded when the manager
 * starts and after each login, and set or unset one at a time. Each WilbertListener hears the
 * whole list when it is loaded and each favourite toggled.
 */
public class FavoritesManager extends ModelBase<WilbertListener> implements DataListener
{
	public static FavoritesManager instance = null;
	public static FavoritesManager getInstance()
	{
		// Registration and the first load happen only when the instance is created. Without a
		// valid login that first load sends nothing, and onLoginSuccess loads the favourites
		// later.
		if (instance == null)
		{
			instance = new FavoritesManager();
			LoginModel.getInstance().addListener(instance);
			instance.loadFavorites();
		}
		return instance;
	}

	/**
	 * Each answer replaces this with a new list instead of editing it, so a list taken earlier
	 * from getFavoriteIds keeps the old ids.
	 */
	public ArrayList<String> favoriteIds = new ArrayList<>();

	public ArrayList<String> getFavoriteIds()
	{
		return favoriteIds;
	}

	@Override
	public void onLoginSuccess()
	{
		loadFavorites();
	}

	public void loadFavorites()
	{
		if (!LoginModel.getInstance().isLoginValid())
		{
			return;
		}
		request(ServiceUrls.favoritesUrl(LoginModel.getInstance().getAuthToken()), false);
	}

	/**
	 * isFavorite picks the add or the remove URL. The answer carries the full list as well as this
	 * one id with its new state.
	 */
	public void setFavorite(String wilbertId, boolean isFavorite)
	{
		String token = LoginModel.getInstance().getAuthToken();
		request(isFavorite ? ServiceUrls.addFavoriteUrl(wilbertId, token) : ServiceUrls.removeFavorite(wilbertId, token), true);
	}

	/**
	 * The toggle flag only chooses which listener method is called. favoriteIds is replaced before
	 * any listener runs, so getFavoriteIds inside either callback already returns the new ids.
	 */
	public final void request(String url, final boolean toggle)
	{
		enqueue(new JacksonRequest<>(url, new TypeReference<ResponseHolder<WilbertFavoritesResponse>>() {}, null,
				new Response.Listener<ResponseHolder<WilbertFavoritesResponse>>()
				{
					@Override
					public void onResponse(ResponseHolder<WilbertFavoritesResponse> response)
					{
						WilbertFavoritesResponse favorites = response.getResponse();
						favoriteIds = new ArrayList<>(favorites.getWilbertIds());
						for (WilbertListener listener : getListeners())
						{
							if (toggle)
							{
								listener.onFavoriteToggled(favorites.getWilbertId(), favorites.isFavorite());
							}
							else
							{
								listener.onCartChanged(favoriteIds);
							}
						}
					}
				}, null));
	}
}
