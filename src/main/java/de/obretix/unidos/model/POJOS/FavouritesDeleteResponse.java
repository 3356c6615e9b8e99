/*
 * Carries the server's reply to removing favourites: a changed flag, the list of affected catkeys
 * and a count.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * POJO fuer die Serverantwort bei dem Loeschen von Favoriten
 */
public class FavouritesDeleteResponse {
    /**
     * The JSON key changed lands in this field, which is read through getResponse.
     */
    @JsonProperty(value = "changed")
    private boolean response;
    /**
     * Holds several catkeys, unlike the single catkey in FavouritesResponse; set through setCatkey
     * or the constructor.
     */
    private List<String> catkeys;
    /**
     * Defaults to 0 when the reply has no count key.
     */
    @JsonProperty("count")
    private int count = 0;

    public FavouritesDeleteResponse() {}

    public FavouritesDeleteResponse(boolean response, List<String> catkeys, int count) {
        this.response = response;
        this.catkeys = catkeys;
        this.count = count;
    }

    public List<String> getCatkeys() {
        return catkeys;
    }

    public int getCount() {
        return count;
    }

    public boolean getResponse() {
        return response;
    }

    public void setCatkey(List<String> catkeys) {
        this.catkeys = catkeys;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }
}
