/*
 * Describes a single copy of a medium by its signature, its media number, an integer availability
 * and a boolean available flag, all set through the setters.
 */
package de.obretix.unidos.model.POJOS;

/**
 * POJO fuer ein Exemplar eines Mediums
 */
public class Copy {
    private String signature;
    /**
     * The integer availability and the boolean available are independent fields; neither is
     * derived from the other, so each must be set on its own.
     */
    private int availability;
    private boolean available;
    private String medianumber;

    public int getAvailability() {
        return availability;
    }

    public String getMedianumber() {
        return medianumber;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setMedianumber(String medianumber) {
        this.medianumber = medianumber;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
