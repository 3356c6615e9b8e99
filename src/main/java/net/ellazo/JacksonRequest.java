/*
 * Turns server JSON into typed objects for Volley GET requests and routes failures into app-wide
 * error handling. parseNetworkResponse first probes the body as an error envelope. It then parses
 * the body either with a TypeReference or as a ResponseHolder wrapping responseClass. Each failure
 * it returns goes through handleErrorResponse, which may clear stored login state, records
 * lastError and returns a bare VolleyError. deliverError later forwards that recorded object to
 * ErrorModel.
 */
package net.ellazo;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.obretix.unidos.UnidosApp;
import de.obretix.unidos.model.POJOS.Error;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import app.managers.ErrorModel;
import app.managers.LoginModel;

import java.io.IOException;
import java.util.Map;

import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.PreferenceUtils;

public class JacksonRequest<T> extends VersionedRequest<T> {

	public final Response.Listener<T> listener;
	/**
	 * Taken from the NetworkHub singleton when the request is built, so a later resetInstance does
	 * not change the mapper of requests that already exist.
	 */
	public final ObjectMapper objectMapper = NetworkHub.getInstance().getObjectMapper();
	public final Class<T> responseClass;
	public TypeReference<T> typeReference;

	public Map<String, String> headers;
	public Error lastError;

	public JacksonRequest( String url, TypeReference<T> typeReference, Map<String, String> headers,
						  Response.Listener<T> listener,
						  Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, errorListener);
		this.typeReference = typeReference;
		this.responseClass = null;
		this.headers = headers;
		this.listener = listener;
	}

	@Override
	public Priority getPriority(){
		return Priority.LOW;
	}

	/**
	 * Caller headers replace the base headers rather than extend them, so the Version header from
	 * VersionedRequest is sent only when headers is null.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if(this.headers != null){
			return this.headers;
		}
		return super.getHeaders();
	}

	/**
	 * No error listener is passed to the base class, so with this form failures are seen through
	 * what deliverError forwards to ErrorModel.
	 */
	public JacksonRequest( String url, Class<T> responseClass,
						  Response.Listener<T> listener) {
		super(Request.Method.GET, url, null);
		this.typeReference = null;
		this.responseClass = responseClass;
		this.headers = null;
		this.listener = listener;
	}
	@Override
	public Response<T> parseNetworkResponse(NetworkResponse networkResponse) {

		//check if the response is an error code.
		try{
            // Every body is first read as an error envelope; if that parse throws, the exception
            // is dropped and the normal parse below runs.
            ResponseHolder<Error> error  = objectMapper.readValue(networkResponse.data,
					new TypeReference<ResponseHolder<Error>>() {});

            // An error code of 0 or more together with a message counts as a server error, e.g.
            // code 1500 with a message leads to the token reset in handleErrorResponse.
            if(error.getResponse().getErrorCode() > -1 && error.getResponse().getMessage() != null){
                return handleErrorResponse(error.getResponse(), networkResponse);
            }
		}catch(Exception exception){

		}

		try {

			if (responseClass == null) {
				T response = null;
				if (typeReference != null) {
					response = objectMapper.readValue(networkResponse.data, typeReference);
				} else {
					response = objectMapper.readValue(networkResponse.data,
							new TypeReference<T>() {
							});
				}
				// A holder that parsed but carries no inner response is treated as a generic
				// error, and a null response falls through to the generic error at the end.
				if (response instanceof ResponseHolder
						&& ((ResponseHolder<T>)response).getResponse() == null) {
					return handleErrorResponse(new Error(), networkResponse);
				}
				if (response != null) {
					return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
				}

			} else {
				// Builds the type ResponseHolder<responseClass> at runtime, so the wrapper is
				// parsed and only its inner response, which may be null, is delivered.
				JavaType type = objectMapper.getTypeFactory().constructParametricType(
						ResponseHolder.class,
						responseClass);
				ResponseHolder<T> holder = objectMapper.readValue(networkResponse.data,
						type);


				T response = holder.getResponse();

				return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
			}
		}catch(JsonParseException e){
			e.printStackTrace();
		}catch(com.fasterxml.jackson.databind.JsonMappingException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return handleErrorResponse(new Error(), networkResponse);
	}

	public Response.Listener<T> getListener(){return listener;}

	public TypeReference<T> getTypeReference(){
		return this.typeReference;
	}

    /**
     * Codes 1400 and 1500 keep their value and any other code is overwritten with 1000. The
     * returned VolleyError carries no detail; the Error object reaches listeners only through
     * lastError.
     */
    public final Response<T> handleErrorResponse(Error error, NetworkResponse networkResponse){
        switch (error.getErrorCode()){
            case 1400:

                PreferenceUtils.remove(UnidosApp.getAppContext(),
                        "login_password");

                break;
            // The stored token is blanked and the last login date set to -1 before a login with
            // defaults is started.
            case 1500:
                //set invalid token
                PreferenceUtils.putString(UnidosApp.getAppContext(),
                        "loginToken", "");

                //set invalid login date
                PreferenceUtils.putLong(UnidosApp.getAppContext(), "lastLoginDate",
                        -1);

                //retry login
                    LoginModel.getInstance().loginWithDefaults();
                break;
            default:
                error.setErrorCode(1000);
        }

        lastError = error;
        return Response.error(new VolleyError());
    }

	/**
	 * lastError is set only by handleErrorResponse, so for a failure that never reached parsing it
	 * is still null when forwarded.
	 */
	@Override
	public void deliverError(VolleyError volleyError) {
		super.deliverError(volleyError);
		this.markDelivered();
		ErrorModel.getInstance().forwardErrorObject(this.lastError);
	}

	@Override
	public void deliverResponse(T response) {
		this.listener.onResponse(response);
	}

}
