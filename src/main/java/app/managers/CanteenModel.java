/*
 * Fetches one employee's location by uid and forwards it to every EmployeeListener; nothing is
 * cached. Errors are printed and passed to ErrorModel as a plain message under this class's name.
 * The request gets a tag only when exactly one is given, and ModelBase.enqueue uses that tag to
 * drop a request with the same tag that is still in flight.
 */
package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.EmployeeLocation;
import de.obretix.unidos.model.POJOS.ResponseHolder;

import listeners.EmployeeListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CanteenModel extends ModelBase<EmployeeListener>
{
	public static CanteenModel instance = null;
	public static CanteenModel getInstance()
	{
		if (instance == null)
		{
			instance = new CanteenModel();
		}
		return instance;
	}

	public void loadEmployeeLocation(String uid, String... tags)
	{
		JacksonRequest<ResponseHolder<EmployeeLocation>> loadEmployeeLocationRequest;
		Response.Listener<ResponseHolder<EmployeeLocation>> listener;
		Response.ErrorListener errorListener;



		listener = new Response.Listener<ResponseHolder<EmployeeLocation>>()
		{
			@Override
			public void onResponse(ResponseHolder<EmployeeLocation> response)
			{
				for (EmployeeListener canteenCallback : getListeners())
				{
					canteenCallback.onEmployeeLocation(response.getResponse());
				}
			}
		};
		errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				error.printStackTrace();
				ErrorModel.getInstance().forwardMessageFromClass(error.getMessage(), "CanteenModel");
			}
		};


		// uid is passed into the URL as given, and no login token is added.
		loadEmployeeLocationRequest = new JacksonRequest<>(ServiceUrls.employeeLocationUrl(uid),
				new TypeReference<ResponseHolder<EmployeeLocation>>() {},
				null, listener, errorListener);
		applyTagIfSingle(loadEmployeeLocationRequest, tags);
		enqueue(loadEmployeeLocationRequest);
	}
}
