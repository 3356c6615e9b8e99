/*
 * Describes one meal: a localized title, text content, addition types read from the key type and
 * prices read from prices_array. getPriceForIdent picks one entry from the price list by its type
 * identifier and builds a fallback Price when none matches.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import app.common.LocalizedString;

public class Meal {

    private LocalizedString title;
    private String content;
    /**
     * The key type fills additions, and prices_array fills prices, so for both fields the JSON key
     * and the Java name differ.
     */
    @JsonProperty("type")
    private List<Type> additions;
    @JsonProperty("prices_array")
    private List<Price> prices;

    public Meal() {
    }

    public List<Type> getAdditions() {
        return additions;
    }

    public String getContent() {
        return content;
    }

    /**
     * Scans prices in order and compares each Price type to the identifier, ignoring case; the
     * first match wins. For example, asking for "STUDENT" when "student" and "guest" are present
     * returns the student entry. A null prices list, or a Price with a null type reached before a
     * match, throws NullPointerException.
     */
    public Price getPriceForIdent(String priceIdent) {
        for (Price price :
                prices) {
            if (price.getType().equalsIgnoreCase(priceIdent))
                return price;
        }
        // When nothing matches, a new Price is built from the requested identifier and an empty
        // string, so the method does not return null for a missing identifier.
        return new Price(priceIdent, "");
    }

    public List<Price> getPrices() {
        return prices;
    }

    public LocalizedString getTitle() {
        return title;
    }

    public void setAdditions(List<Type> additions) {
        this.additions = additions;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public void setTitle(LocalizedString title) {
        this.title = title;
    }

    public Meal(LocalizedString title, String content, List<Type> additions, List<Price> prices) {
        this.title = title;
        this.content = content;
        this.additions = additions;
        this.prices = prices;
    }
}
