package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.Book;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import java.util.List;

import listeners.BookListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;

/**
 * Searches the library catalogue (Search) and reports the books found to every BookListener. While
 * the login is valid the token goes along, so the server can mark the books in the user's cart.
 */
public class BookingModel extends ModelBase<BookListener>
{
	public static BookingModel instance = null;
	public static BookingModel getInstance()
	{
		if (instance == null)
		{
			instance = new BookingModel();
		}
		return instance;
	}

	public void fetchBooks(final String query)
	{
		String url = LoginModel.getInstance().isLoginValid()
				? ServiceUrls.searchWithTokenUrl(query, LoginModel.getInstance().getAuthToken())
				: ServiceUrls.searchUrl(query);
		enqueue(new JacksonRequest<>(url, new TypeReference<ResponseHolder<List<Book>>>() {}, null,
				new Response.Listener<ResponseHolder<List<Book>>>()
				{
					@Override
					public void onResponse(ResponseHolder<List<Book>> response)
					{
						for (BookListener listener : getListeners())
						{
							listener.onBooksFetched(query, response.getResponse());
						}
					}
				}, null));
	}
}
