package app.managers;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obretix.unidos.model.POJOS.ResponseHolder;
import de.obretix.unidos.model.POJOS.RoomAvailabilityRequest;

import listeners.RoomListener;
import net.ellazo.JacksonRequest;
import net.ellazo.ServiceUrls;
import com.android.volley.Response;

/**
 * Loads the library rooms' free hours (RoomAvailability get) and books a run of hours for the
 * logged-in user (reserve); each RoomListener gets the rooms, or the booking's result with the
 * rooms as they are after it.
 */
public class AvailabilityModel extends ModelBase<RoomListener>
{
	public static AvailabilityModel instance = null;
	public static AvailabilityModel getInstance()
	{
		if (instance == null)
		{
			instance = new AvailabilityModel();
		}
		return instance;
	}

	public void fetchAvailability()
	{
		enqueue(new JacksonRequest<>(ServiceUrls.roomAvailabilityUrl(),
				new TypeReference<ResponseHolder<RoomAvailabilityRequest>>() {}, null,
				new Response.Listener<ResponseHolder<RoomAvailabilityRequest>>()
				{
					@Override
					public void onResponse(ResponseHolder<RoomAvailabilityRequest> response)
					{
						for (RoomListener listener : getListeners())
						{
							listener.showRoomInfo(response.getResponse().getRoomInfo());
						}
					}
				}, null));
	}

	/** date is yyyy-MM-dd, start and end are the hours' labels; end is the first hour no longer booked. */
	public void requestBooking(String roomId, String date, String start, String end)
	{
		String url = ServiceUrls.reserveRoomUrl(LoginModel.getInstance().getAuthToken(), roomId, date, start, end);
		enqueue(new JacksonRequest<>(url, new TypeReference<ResponseHolder<RoomAvailabilityRequest>>() {}, null,
				new Response.Listener<ResponseHolder<RoomAvailabilityRequest>>()
				{
					@Override
					public void onResponse(ResponseHolder<RoomAvailabilityRequest> response)
					{
						for (RoomListener listener : getListeners())
						{
							listener.showRequestResult(response.getResponse());
						}
					}
				}, null));
	}
}
