/*
 * Pairs a price type string with a localized title. It is Serializable so it can be passed along
 * in serialized form, for example inside PriceOptions.
 */
package de.obretix.unidos.model.POJOS;

import java.io.Serializable;

import app.common.LocalizedString;

public class PriceOption implements Serializable {
    /**
     * Fixed version id; changing the fields without changing it can break reading of earlier
     * serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private LocalizedString title;

    private String type;

    public LocalizedString getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setTitle(LocalizedString title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The type comes first and the title second, the reverse of the field order.
     */
    public PriceOption(String type, LocalizedString title) {

        this.type = type;
        this.title = title;
    }


    public PriceOption() {
    }

}
