/*
 * Fetches book records by catalogue key, one at a time or in a batch, and passes the parsed list
 * to registered BookInfoListeners; failures go to ErrorModel as a plain message. Each load reads
 * the login state from LoginModel when it is called and picks either a URL that carries the token
 * or a plain one. It then wraps that URL in a JacksonRequest and hands it to ModelBase.enqueue,
 * which drops it if a request with the same tag is still pending. Both loads report through
 * onBookInfoLoaded, so a listener cannot tell a single result from a batch result.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import java.util.List;

import listeners.BookInfoListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class BookInfoModel extends ModelBase<BookInfoListener>
{
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	public static BookInfoModel instance = null;
	public static BookInfoModel getInstance()
	{
		if (instance == null)
		{
			instance = new BookInfoModel();
		}
		return instance;
	}

	public void loadBookInfo(String catkey, String... tags)
	{
		JacksonRequest<ResponseHolder<List<Book>>> loadBookInfoList;
		Response.Listener<ResponseHolder<List<Book>>> listener;
		Response.ErrorListener errorListener;
		String url;
		// Login state and token are read once, at call time, so a login change before the response
		// arrives does not affect this request.
		boolean loggedIn = LoginModel.getInstance().isLoginValid();
		String authToken = LoginModel.getInstance().getAuthToken();

		listener = new Response.Listener<ResponseHolder<List<Book>>>()
		{
			@Override
			public void onResponse(ResponseHolder<List<Book>> response)
			{
				for (BookInfoListener struct : getListeners())
				{
					struct.onBookInfoLoaded(response.getResponse());
				}
			}
		};
		errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
				ErrorModel.getInstance().forwardMessageFromClass(error.getMessage(), "BookInfoModel");
			}
		};


		// A valid login selects the URL variant that includes authToken; otherwise the token is
		// not sent at all.
		if (loggedIn)
		{
			url = ServiceUrls.mediaInfoWithTokenUrl(catkey, authToken);
		}
		else
		{
			url = ServiceUrls.mediaInfoUrl(catkey);
		}

		loadBookInfoList = new JacksonRequest<>(url,
				new TypeReference<ResponseHolder<List<Book>>>() {},
				null, listener, errorListener);
		// The tag is set only when exactly one is given; with none or several the request stays
		// untagged, and enqueue never treats it as a duplicate.
		applyTagIfSingle(loadBookInfoList, tags);
		enqueue(loadBookInfoList);
	}

	/**
	 * Works like loadBookInfo, except that every key in catkeys goes into one batch URL and
	 * listeners receive a single combined list.
	 */
	public void loadBookInfoList(String[] catkeys, String... tags)
	{
		JacksonRequest<ResponseHolder<List<Book>>> loadBookInfoList;
		Response.Listener<ResponseHolder<List<Book>>> listener;
		Response.ErrorListener errorListener;
		String url;
		boolean loggedIn = LoginModel.getInstance().isLoginValid();
		String authToken = LoginModel.getInstance().getAuthToken();

		listener = new Response.Listener<ResponseHolder<List<Book>>>()
		{
			@Override
			public void onResponse(ResponseHolder<List<Book>> response)
			{
				for (BookInfoListener struct : getListeners())
				{
					struct.onBookInfoLoaded(response.getResponse());
				}
			}
		};
		errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
				ErrorModel.getInstance().forwardMessageFromClass(error.getMessage(), "BookInfoModel");
			}
		};

		if (loggedIn)
		{
			url = ServiceUrls.mediaInfoBatchWithTokenUrl(catkeys, authToken);
		}
		else
		{
			url = ServiceUrls.mediaInfoBatchUrl(catkeys);
		}

		loadBookInfoList = new JacksonRequest<>(url,
				new TypeReference<ResponseHolder<List<Book>>>() {},
				null, listener, errorListener);
		applyTagIfSingle(loadBookInfoList, tags);
		enqueue(loadBookInfoList);
	}
}
