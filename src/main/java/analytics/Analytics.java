package analytics;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.type.TypeReference;

import app.managers.LoginModel;
import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.ResponseHolder;
import de.obretix.unidos.model.POJOS.SimpleCount;
import de.obretix.unidos.model.POJOS.WilbertFavoritesResponse;
import net.ellazo.JacksonRequest;
import net.ellazo.NetworkHub;
import net.ellazo.ServiceUrls;

/**
 * The counters behind the menu badges. Each menu item with a subtitle listens for the local
 * broadcast of that name; these methods fetch or take each count and send it under KEY_COUNTER.
 */
public class Analytics
{
	public static final String KEY_COUNTER = "de.obretix.unidos.KEY_COUNTER";
	public static final String LOAN_COUNTER = "de.obretix.unidos.BOOK_LOAN_UPDATED_COUNTER";
	public static final String FAVOURITES_COUNTER = "de.obretix.unidos.BOOK_FAVOURITES_UPDATED_COUNTER";

	/** Requests the count that the broadcast of this name carries. */
	public static void track(String key)
	{
		String token = LoginModel.getInstance().getAuthToken();
		if (LOAN_COUNTER.equals(key))
		{
			NetworkHub.getInstance().getRequestQueue().add(new JacksonRequest<>(ServiceUrls.libraryMediaCountUrl(token),
					new TypeReference<ResponseHolder<SimpleCount>>() {}, null,
					response -> sendCount(LOAN_COUNTER, response.getResponse().getCount()), null));
		}
		else if (FAVOURITES_COUNTER.equals(key))
		{
			NetworkHub.getInstance().getRequestQueue().add(new JacksonRequest<>(ServiceUrls.favoritesUrl(token),
					new TypeReference<ResponseHolder<WilbertFavoritesResponse>>() {}, null,
					response -> sendCount(FAVOURITES_COUNTER, response.getResponse().getWilbertIds().size()), null));
		}
	}

	/** The favourites count that the server gave after a change. */
	public static void recordCount(int count)
	{
		sendCount(FAVOURITES_COUNTER, count);
	}

	public static void sendCount(String key, int count)
	{
		LocalBroadcastManager.getInstance(UnidosApp.getAppContext()).sendBroadcast(new Intent(key).putExtra(KEY_COUNTER, count));
	}
}
