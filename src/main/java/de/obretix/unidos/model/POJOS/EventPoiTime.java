/*
 * Holds only the poi_id of an event point of interest, read into a public field.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EventPoiTime {

    @JsonProperty("poi_id")
    public String poiId;

}
