package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Simple POJO providing only the attribute 'count'.
 */
public class SimpleCount {
    /**
     * No setter. Jackson writes the field directly, and it stays 0 when the key is absent.
     */
    @JsonProperty("count")
    private int count;

    public int getCount() {
        return count;
    }
}
