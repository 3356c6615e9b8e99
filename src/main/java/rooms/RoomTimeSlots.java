package rooms;

import java.util.List;

/** A bookable room and its hourly slots per date: 0 is taken, anything else is free. */
public class RoomTimeSlots {

    private String id;
    private String name;
    private List<List<Integer>> availability;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<List<Integer>> getAvailability() {
        return availability;
    }
}
