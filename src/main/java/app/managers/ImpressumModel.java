/*
 * Keeps the imprint data. The constructor restores the last saved copy from preferences.
 * loadImpressum fetches a fresh copy, hands it to ImpressumListeners and saves it back as JSON
 * with a timestamp. loadLogos fetches the three logo images through the disk-backed image loader.
 * The saved JSON is read only when both the imprint and imprint_last_update keys exist, and a
 * network load updates lastUpdate but not the impressum field.
 */
package app.managers;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.Impressum;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import java.io.IOException;

import app.util.PreferenceUtils;
import listeners.ImpressumListener;
import net.ellazo.JacksonRequest;
import net.ellazo.NetworkHub;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImpressumModel extends ModelBase<ImpressumListener>
{
	public static ImpressumModel instance = null;

	/**
	 * Stays null unless a saved copy parses and includes a unidos logo URL.
	 */
	public Impressum impressum = null;
	public long lastUpdate = 0;

	public static ImpressumModel getInstance()
	{
		if (instance == null)
		{
			instance = new ImpressumModel();
		}
		return instance;
	}

	/**
	 * Reads imprint information from local storage
	 */
	public ImpressumModel()
	{
		Context context = UnidosApp.getAppContext();
		if (PreferenceUtils.contains(context, "imprint") && PreferenceUtils.contains(context, "imprint_last_update"))
		{
			// lastUpdate is taken from preferences even if the saved JSON then fails to parse.
			lastUpdate = PreferenceUtils.getLong(context, "imprint_last_update", 0);
			String impressumStr = PreferenceUtils.getString(context, "imprint", "");
			if (impressumStr != null && !impressumStr.isEmpty())
			{
				try
				{
					impressum = NetworkHub.getInstance().getObjectMapper().readValue(impressumStr, Impressum.class);
					// A saved copy without the unidos logo is discarded, exactly as if nothing had
					// been stored.
					if (impressum.getLogos().getUnidos() == null)
					{
						impressum = null;
					}
				}
				catch (JsonParseException|JsonMappingException e)
				{
					// Parse failures are only printed; impressum stays null and construction still
					// completes.
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decides wether the network should be used.
	 * It is always true.
	 *
	 * @return boolean value
	 */
	public final boolean shouldFetchRemote()
	{
		return true;
	}

	/**
	 * Requests all images required in {@link Impressum} asynchronously
	 *
	 * @param impressum
	 * @param cachedOk
	 */
	public void loadLogos(Impressum impressum, boolean cachedOk)
	{
		// The index is fixed: 0 is unidos, 1 is obretix, 2 is efre. Listeners receive this index
		// in onLogoLoaded.
		String[] urls = new String[3];
		// impressum.getLogos() must not be null, and each URL is handed to the loader unchanged.
		urls[0] = impressum.getLogos().getUnidos();
		urls[1] = impressum.getLogos().getObretix();
		urls[2] = impressum.getLogos().getEfre();

		ImageLoader fetcher = NetworkHub.getInstance().getDiskImageLoader();


		for (int i = 0; i < 3; i++)
		{
			new StringBuilder().append("images").append(urls[i]);
		}
		for (int i = 0; i < 3; i++)
		{
			// Copied into a final local so the anonymous listener can capture its index.
			final int finalI = i;
			fetcher.get(urls[i], new ImageLoader.ImageListener()
			{
				@Override
				public void onResponse(ImageLoader.ImageContainer fetchedResource, boolean b)
				{
					for (ImpressumListener listener : getListeners())
					{
						listener.onLogoLoaded(finalI, fetchedResource.getBitmap());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error)
				{
					error.printStackTrace();
				}
			});
		}
	}

	/**
	 * Request imprint information.
	 * Caches all results locally via
	 * <code>PreferenceUtils.putString(context, "imprint", response)</code> and
	 * <code>PreferenceUtils.putLong(context, "imprint_last_update", System.currentTimeMillis())</code>
	 * Notifies all listeners in {@link ImpressumModel#getListeners()}  with {ImpressumListener#onImpressumLoaded(Impressum, boolean)}
	 *
	 * @param tags
	 */
	public void loadImpressum(String... tags)
	{
		if (shouldFetchRemote())
		{

			JacksonRequest<ResponseHolder<Impressum>> loadImpressumList;
			Response.Listener<ResponseHolder<Impressum>> listener;
			Response.ErrorListener errorListener;
			listener = new Response.Listener<ResponseHolder<Impressum>>()
			{
				@Override
				public void onResponse(ResponseHolder<Impressum> response)
				{
					new StringBuilder().append("url: ").append(ServiceUrls.impressumUrl());
					new StringBuilder().append("response").append(response.getResponse().getContact().getEmail());
					for (ImpressumListener listener : getListeners())
					{
						// false marks data fetched from the network, whereas the branch below
						// passes true with the stored copy.
						listener.onImpressumLoaded(response.getResponse(), false);
					}
					try
					{
						// Serialized again with the shared ObjectMapper so the constructor can
						// read it back with the same mapper.
						String impressumString = NetworkHub.getInstance().getObjectMapper().writeValueAsString(response.getResponse());
						PreferenceUtils.putString(UnidosApp.getAppContext(), "imprint", impressumString);
						PreferenceUtils.putLong(UnidosApp.getAppContext(), "imprint_last_update", System.currentTimeMillis());
					}
					catch (JsonProcessingException e)
					{
						e.printStackTrace();
					}

					// Set after the save attempt, so lastUpdate changes in memory even when
					// serialization failed and nothing was stored.
					lastUpdate = System.currentTimeMillis();
				}
			};
			errorListener = new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					// Only the message goes to ErrorModel; this model's own listeners are not told
					// that the load failed.
					ErrorModel.getInstance().forwardMessageFromClass(error.getMessage(), "ImpressumModel");
				}
			};

			loadImpressumList = new JacksonRequest<>(ServiceUrls.impressumUrl(),
					new TypeReference<ResponseHolder<Impressum>>() {},
					null, listener, errorListener);
			applyTagIfSingle(loadImpressumList, tags);
			enqueue(loadImpressumList);
		}
		else
		{
			for (ImpressumListener listener : getListeners())
			{
				listener.onImpressumLoaded(impressum, true);
			}
		}

	}

}
