/*
 * Holds two Semester entries, one for the current semester and one for another semester, each
 * bound from its own JSON key.
 */
package de.obretix.unidos.model.POJOS;

public class Seminargroups {
    private Semester current;
    private Semester other;

    public Semester getCurrent() {
        return current;
    }

    public Semester getOther() {
        return other;
    }

    public void setCurrent(Semester current) {
        this.current = current;
    }

    public void setOther(Semester other) {
        this.other = other;
    }

    public Seminargroups() {
    }

    /**
     * Takes current first, then other.
     */
    public Seminargroups(Semester current, Semester other) {
        this.current = current;
        this.other = other;
    }
}
