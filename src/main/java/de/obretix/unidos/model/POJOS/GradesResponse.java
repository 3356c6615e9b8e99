/*
 * Top-level grades payload: the current semester label and a GradesSemester whose two arrays hold
 * the GradesData entries.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GradesResponse {

    @JsonProperty("current_semester")
    private String currentSemester;

    /**
     * The field name differs from the key grades, so this annotation is what lets Jackson fill it.
     */
    @JsonProperty("grades")
    private GradesSemester gradesSemester;

    public String getCurrentSemester() {
        return currentSemester;
    }

    public GradesSemester getGradesSemester() {
        return gradesSemester;
    }

    public void setCurrentSemester(String currentSemester) {
        this.currentSemester = currentSemester;
    }

    public void setGradesSemester(GradesSemester gradesSemester) {
        this.gradesSemester = gradesSemester;
    }
}
