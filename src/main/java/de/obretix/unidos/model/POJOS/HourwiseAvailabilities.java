/*
 * Wraps a list of Availability entries; Jackson reads it only through
 * HourwiseAvailabilityDeserializer, named in the annotation, so that class decides the JSON shape
 * instead of the field name.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import json.HourwiseAvailabilityDeserializer;

@JsonDeserialize(using = HourwiseAvailabilityDeserializer.class)
public class HourwiseAvailabilities {

    private List<Availability> availabilites;

    public HourwiseAvailabilities() {
    }

    public List<Availability> getAvailabilites() {
        return availabilites;
    }

    public void setAvailabilites(List<Availability> availabilites) {
        this.availabilites = availabilites;
    }

    public HourwiseAvailabilities(List<Availability> availabilites) {
        this.availabilites = availabilites;
    }
}
