package net.ellazo;

import java.util.HashMap;
import java.util.Map;

import volley.Request;
import volley.Response;

public abstract class VersionedRequest<T> extends Request<T> {

	public VersionedRequest(int method, String url, Response.ErrorListener errorObjectListener) {
		super(method, url, errorObjectListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();

		headers.put("Version", "1.5");

		return headers;
	}


}
