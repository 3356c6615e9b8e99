package listeners;

import de.obretix.unidos.model.POJOS.RoomAvailabilityInfo;
import de.obretix.unidos.model.POJOS.RoomAvailabilityRequest;

/** Hears the room availability and booking results that AvailabilityModel loads. */
public interface RoomListener {

    void showRoomInfo(RoomAvailabilityInfo info);

    void showRequestResult(RoomAvailabilityRequest result);
}
