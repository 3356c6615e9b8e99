/*
 * Turns numeric codes and error objects into localized message strings and broadcasts them to
 * ChannelListeners through forwardErrorMessage. forwardErrorCode maps a number to a message.
 * forwardErrorObject and forwardVolleyError classify an error object first, while
 * forwardMessageFromClass passes a message through unchanged. Every path except forwardErrorCode
 * sends id 0. All strings come from UnidosApp.getAppContext, so that context must be available
 * before any of these methods run.
 */
package app.managers;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;

import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;

import java.net.UnknownHostException;

import listeners.ChannelListener;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.AuthFailureError;
import com.android.volley.TimeoutError;

public class ErrorModel extends ModelBase<ChannelListener>
{
	public static ErrorModel instance = null;

	public static ErrorModel getInstance()
	{
		if (instance == null)
		{
			instance = new ErrorModel();
		}
		return instance;
	}

	public void forwardErrorCode(int errorCode)
	{
		String message = parseMessageFromCode(errorCode);
		forwardErrorMessage(errorCode, message);
	}

	/**
	 * Every listener receives the same id and message; a null message is passed on unchanged.
	 */
	public void forwardErrorMessage(int id, String message)
	{
		new StringBuilder().append("forwardErrorMessage ").append(id).append(" ").append(message);
		for (ChannelListener listener : getListeners())
		{
			listener.onErrorReceived(id, message);
		}

	}

	public void forwardErrorObject(Object e)
	{
		new StringBuilder().append("forwardErrorMessage ").append(e);
		forwardErrorMessage(0, parseMessageFromError(e, UnidosApp.getAppContext()));
	}

	/**
	 * className is not passed on, so listeners see only the message with id 0, and that message
	 * may be null when it comes from VolleyError.getMessage.
	 */
	public void forwardMessageFromClass(String message, String className)
	{
		new StringBuilder().append("forwardErrorMessage(Message), message: ").append(message).append(" className: ").append(className);
		forwardErrorMessage(0, message);
	}

	public void forwardVolleyError(VolleyError error, String className)
	{
		String message = parseMessageFromError(error, UnidosApp.getAppContext());
		new StringBuilder().append("forwardErrorMessage, message: ").append(message).append(" from: ").append(className);
		forwardErrorMessage(0, message);
	}

	public final String parseMessageFromCode(int errorCode)
	{
		new StringBuilder().append("parseMessageFromCode ").append(errorCode);

		// Example: code 2001 shares the client-error group with 1400 and yields the BadRequest
		// string, while an unlisted code such as 42 falls to the default and yields UnknownError.
		switch (errorCode)
		{
			//No internet connection code
			case 0:  return UnidosApp.getAppContext().getString(R.string.UnknownHost);

			// Parser errors
			case 1000:  return UnidosApp.getAppContext().getString(R.string.ParseError);

			// Client errors
			case 1400:
			case 2001:  return UnidosApp.getAppContext().getString(R.string.BadRequest);

			// Server errors
			case 1500:  return UnidosApp.getAppContext().getString(R.string.ServerError);

			default:  return UnidosApp.getAppContext().getString(R.string.UnknownError);
		}
	}

	public static boolean isParseError(Object error)
	{
		return error instanceof JsonParseException;
	}

	public static boolean isNetworkError(Object error)
	{
		return (error instanceof NoConnectionError || 
				error instanceof TimeoutError || 
				error instanceof UnknownHostException); 
	}
	
	/**
	 * Exactly these two Volley error types are routed to getErrorMessage for status-code handling.
	 */
	public static boolean isRetryableError(Object error)
	{
		return (error instanceof ServerError || 
				error instanceof ClientError); 
	}
	
	public final String parseMessageFromError(Object error, Context context)
	{
		// An application Error object that has a message takes precedence over all the class
		// checks below; one without a message falls through to those checks.
		if (error != null && error instanceof de.obretix.unidos.model.POJOS.Error)
		{
			de.obretix.unidos.model.POJOS.Error e = (de.obretix.unidos.model.POJOS.Error) error;
			if (e.getMessage() != null)
			{
				return e.getMessage().getText();
			}
		}

		if (error instanceof AuthFailureError)
		{
			return context.getString(R.string.InvalidSession);
		}
		else if (isParseError(error) )
		{
			return context.getString(R.string.ParseError);
		}
		else if (isRetryableError(error))
		{
			// The cast holds because both ServerError and ClientError are VolleyError subclasses.
			VolleyError err = (VolleyError) error;
			return getErrorMessage(err, context);

		}
		else if (isNetworkError(error))
		{
			return context.getString(R.string.UnknownHost);
		}
		else
		{
			return context.getString(R.string.UnknownError);
		}
	}
	public static String getErrorMessage(VolleyError error, Context context)
	{
		if (error.networkResponse != null)
		{
			// Statuses 404, 422 and 401 return the exception's own message, which may be null; any
			// other status, or a missing network response, yields the UnknownError string.
			// Example: a 500 response gives UnknownError.
			switch (error.networkResponse.statusCode)
			{
				case 404:
					return error.getMessage();
				case 422:
					return error.getMessage();
				case 401:
					return error.getMessage();
				default:
					return context.getResources().getString(R.string.UnknownError);
			}
		}
		else
		{
			return context.getResources().getString(R.string.UnknownError);
		}
	}
}
