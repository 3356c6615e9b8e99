/*
 * An immutable pair of price group and price text. Jackson builds it through the annotated
 * constructor from the JSON keys type and price.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A meal's price for one price group ("type", e.g. students). */
public class Price {

    private final String type;
    /**
     * The price stays a String, kept as the server's text and not parsed into a number.
     */
    private final String price;

    @JsonCreator
    public Price(@JsonProperty("type") String type, @JsonProperty("price") String price) {
        this.type = type;
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
