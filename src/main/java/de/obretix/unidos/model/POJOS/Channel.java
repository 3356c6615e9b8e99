/*
 * Represents a channel that is both read from JSON by Jackson and stored in the Channel table
 * through Channel$Adapter, which writes only id, name, imageUrl, isFollowing, letter, color and
 * website. The remaining fields exist only on the JSON side. Several getters derive their results
 * instead of returning the field as it stands: the first letter comes from name, and the long
 * description falls back to the short one, which in turn falls back to a string resource. The
 * contact and image checks treat null and empty strings alike.
 */
package de.obretix.unidos.model.POJOS;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.obretix.unidos.R;
import de.obretix.unidos.UnidosApp;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Channel extends BaseModel {

    /**
     * Primary key of the table; the adapter also uses it as the caching id and in every
     * primary-key condition.
     */
    int id;

    String name;

    @JsonProperty("image")
    String imageUrl = "";

    @JsonProperty("is_following")
    boolean isFollowing;

    String letter;

    String color;

    /**
     * Written only by setFirstLetter and never read here, because getFirstLetter derives its value
     * from name; the adapter does not store this field.
     */
    String firstLetter;

    @JsonProperty("short_description")
    String shortDescription;

    @JsonProperty("long_description")
    String longDescription;

    String website;

    @JsonProperty("contact")
    ChannelContact contact;

    public String getColor() {
        return color;
    }

    public ChannelContact getContact() {
        return contact;
    }

    /**
     * Takes the first character of name, or "?" when name is null or empty; for example, the name
     * "Library" gives "L".
     */
    public String getFirstLetter() {
        return TextUtils.isEmpty(name) ? "?" : name.substring(0,1);
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLetter() {
        return letter;
    }

    /**
     * A null or empty long description falls through to getShortDescription, so the caller gets
     * the short description or, if that is empty too, the empty-description string.
     */
    public String getLongDescription() {
        return !TextUtils.isEmpty(longDescription) ? longDescription : getShortDescription();
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the fallback text through UnidosApp's application context, so that context must
     * already be available when the short description is empty.
     */
    public String getShortDescription() {
        return TextUtils.isEmpty(shortDescription) ? UnidosApp.getAppContext().getString(R.string.description_empty) : shortDescription;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * True only when a contact exists and its name, email, telephone and room are all non-empty; a
     * single empty field makes the result false.
     */
    public Boolean hasContact() {
        return getContact() != null && !TextUtils.isEmpty(getContact().getName()) && !TextUtils.isEmpty(getContact().getEmail()) && !TextUtils.isEmpty(getContact().getTelephone()) && !TextUtils.isEmpty(getContact().getRoom());
    }

    public Boolean hasImageUrl() {
        return !TextUtils.isEmpty(getImageUrl());
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContact(ChannelContact contact) {
        this.contact = contact;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
