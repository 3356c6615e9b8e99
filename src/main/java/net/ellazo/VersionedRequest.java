/*
 * Base class for the app's Volley requests that adds a Version header set to 1.5. A new map is
 * built on every call, so changes a caller makes to it are not kept.
 */
package net.ellazo;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

public abstract class VersionedRequest<T> extends Request<T> {

	public VersionedRequest(int method, String url, Response.ErrorListener errorObjectListener) {
		super(method, url, errorObjectListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();

		headers.put("Version", "1.5");

		return headers;
	}


}
