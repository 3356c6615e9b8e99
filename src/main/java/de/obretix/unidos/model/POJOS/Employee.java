/*
 * Describes a staff member as read from JSON: name, office, responsibility, a localized
 * competence, a telephone number, a photo URL, and two Location values for the office and the
 * current position. It also holds the server's has_image and has_position flags. Jackson uses the
 * no-argument constructor; the full constructor lets code build an employee directly.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.common.LocalizedString;

public class Employee {

    private String name;
    private String office;
    private String responsibility;
    private LocalizedString competence;
    /**
     * JSON keys differ from the field names here: telephone_number, photo, current_location,
     * office_location, has_image and has_position.
     */
    @JsonProperty("telephone_number")
    private String telephone;
    @JsonProperty("photo")
    private String photoUrl;
    @JsonProperty("current_location")
    private Location currentLocation;
    @JsonProperty("office_location")
    private Location officeLocation;
    @JsonProperty("has_image")
    private boolean hasImage;
    /**
     * Defaults to false, so a response without has_position reads as having no position.
     */
    @JsonProperty("has_position")
    private boolean hasPosition = false;

    public Employee() {
    }

    /**
     * Takes officeLocation before currentLocation, the reverse of the field order, so arguments
     * must follow this order; hasImage is not a parameter and stays false.
     */
    public Employee(String name, String office, String responsibility, LocalizedString competence, String telephone, String photoUrl, Location officeLocation, Location currentLocation, boolean hasPosition) {
        this.name = name;
        this.office = office;
        this.responsibility = responsibility;
        this.competence = competence;
        this.telephone = telephone;
        this.photoUrl = photoUrl;
        this.officeLocation = officeLocation;
        this.currentLocation = currentLocation;
        this.hasPosition = hasPosition;
    }

    public LocalizedString getCompetence() {
        return competence;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public String getName() {
        return name;
    }

    public String getOffice() {
        return office;
    }

    public Location getOfficeLocation() {
        return officeLocation;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * Returns the has_image flag as received; it is not derived from photoUrl.
     */
    public boolean hasImage() {
        return hasImage;
    }

    /**
     * Returns the stored flag; it is not computed from whether currentLocation or officeLocation
     * is null.
     */
    public boolean hasPosition() {
        return hasPosition;
    }

    public void setCompetence(LocalizedString competence) {
        this.competence = competence;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setHasPosition(boolean hasPosition) {
        this.hasPosition = hasPosition;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setOfficeLocation(Location officeLocation) {
        this.officeLocation = officeLocation;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
