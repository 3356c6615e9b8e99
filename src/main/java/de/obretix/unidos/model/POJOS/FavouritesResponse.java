/*
 * Carries the server's reply to adding a favourite: a changed flag, the catkey concerned and a
 * count.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * POJO fuer die Serverantwort bei dem Hinzufuegen von Favoriten
 */
public class FavouritesResponse {

    /**
     * The JSON key changed maps to this field, which is read through getResponse.
     */
    @JsonProperty(value = "changed")
    private boolean response;
    private String catkey;
    /**
     * Stays 0 when the reply has no count key.
     */
    @JsonProperty("count")
    private int count = 0;

    public FavouritesResponse() {}

    public FavouritesResponse(boolean response, String catkey, int count) {
        this.response = response;
        this.catkey = catkey;
        this.count = count;
    }

    public String getCatkey() {
        return catkey;
    }

    public int getCount() {
        return count;
    }

    public boolean getResponse() {
        return response;
    }

    public void setCatkey(String catkey) {
        this.catkey = catkey;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }


}
