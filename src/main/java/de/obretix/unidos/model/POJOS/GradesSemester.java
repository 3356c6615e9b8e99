/*
 * Splits grade entries into two arrays, ss and ws, filled from keys of the same names; Jackson
 * leaves an array null when its key is absent.
 */
package de.obretix.unidos.model.POJOS;

public class GradesSemester {

    private GradesData[] ss;
    private GradesData[] ws;

    public GradesData[] getSs() {
        return ss;
    }

    public GradesData[] getWs() {
        return ws;
    }

    public void setSs(GradesData[] ss) {
        this.ss = ss;
    }

    public void setWs(GradesData[] ws) {
        this.ws = ws;
    }
}
