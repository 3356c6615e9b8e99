/*
 * Holds a labelled type with an identifier, a short label and an image URL, read from JSON where
 * the keys short_label and image fill the last two fields.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Type implements Serializable
{
    /**
     * Declared explicitly so Java serialization does not derive a version from the class shape.
     */
    private static final long serialVersionUID = 1;

    private String identificator;
    private String label;
    @JsonProperty("short_label")
    private String shortLabel;
    @JsonProperty("image")
    private String imageUrl;

    public String getIdentificator()
    {
        return identificator;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getLabel()
    {
        return label;
    }

    public String getShortLabel()
    {
        return shortLabel;
    }

    public void setIdentificator(String identificator)
    {
        this.identificator = identificator;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setShortLabel(String shortLabel)
    {
        this.shortLabel = shortLabel;
    }

    public Type() {

    }

    /**
     * Leaves identificator null; only the setter fills it.
     */
    public Type(String label, String shortLabel, String imageUrl) {
        this.label = label;
        this.shortLabel = shortLabel;
        this.imageUrl = imageUrl;
    }
}
