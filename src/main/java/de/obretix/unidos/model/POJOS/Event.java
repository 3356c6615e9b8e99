/*
 * Describes an event read from JSON into public fields: title, descriptions, start and end time,
 * map and image URLs, website, and contact data. Jackson writes the fields directly, since there
 * are no setters. The two dates go through custom serializer and deserializer classes. The getters
 * return the fields unchanged, except getFirstLetter and hasImageUrl, which derive their results
 * from title and imageUrl.
 */
package de.obretix.unidos.model.POJOS;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.obretix.unidos.serialization.DateTimeDeserializer;

import java.util.Date;

import de.obretix.unidos.serialization.DateTimeSerializer;

public class Event {

    @JsonProperty("id")
    public String id;

    @JsonProperty("title")
    public String title;

    @JsonProperty("short_description")
    public String shortDescription;

    @JsonProperty("description")
    public String description;

    /**
     * The JsonFormat annotation declares the string shape yyyy-MM-dd HH:mm:ss, while the actual
     * conversion in both directions is done by DateTimeDeserializer and DateTimeSerializer.
     */
    @JsonProperty("date_start")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    public Date dateTimeStart;

    /**
     * Handled exactly like dateTimeStart, through the same pattern and the same custom classes.
     */
    @JsonProperty("date_end")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    public Date dateTimeEnd;

    @JsonProperty("map_url")
    public String mapUrl;

    @JsonProperty("image_url")
    public String imageUrl;

    @JsonProperty("website")
    public String website;

    @JsonProperty("contact_name")
    public String contactName;

    @JsonProperty("contact_telephone")
    public String contactTelephone;

    @JsonProperty("contact_email")
    public String contactEmail;

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactTelephone() {
        return contactTelephone;
    }

    public Date getDateTimeEnd() {
        return dateTimeEnd;
    }

    public Date getDateTimeStart() {
        return dateTimeStart;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Takes the first character of title, or "?" when title is null or empty, the same rule
     * Channel applies to its name.
     */
    public String getFirstLetter() {
        return TextUtils.isEmpty(title) ? "?" : title.substring(0, 1);
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * False for both a null and an empty imageUrl.
     */
    public boolean hasImageUrl() {
        return !TextUtils.isEmpty(imageUrl);
    }
}
