/*
 * Groups opening hours into two lists, one for the semester and one for the semester break, plus a
 * list of exception dates. Jackson fills all three, while the two-argument constructor fills only
 * the two hour lists.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class OpeningHours {
    private List<OpeningHour> semester;
    /**
     * Read from the JSON key "semester_break".
     */
    @JsonProperty("semester_break")
    private List<OpeningHour> semesterBreak;
    /**
     * Only dates are stored here, with no hours, so an exception covers a whole date.
     */
    private List<Date> exceptions;

    public List<Date> getExceptions() {
        return exceptions;
    }

    public List<OpeningHour> getSemester() {
        return semester;
    }

    public List<OpeningHour> getSemesterBreak() {
        return semesterBreak;
    }

    public void setExceptions(List<Date> exceptions) {
        this.exceptions = exceptions;
    }

    public void setSemester(List<OpeningHour> semester) {
        this.semester = semester;
    }

    public void setSemesterBreak(List<OpeningHour> semesterBreak) {
        this.semesterBreak = semesterBreak;
    }

    public OpeningHours() {
    }

    /**
     * Leaves exceptions null, so callers must check before iterating over getExceptions.
     */
    public OpeningHours(List<OpeningHour> semester, List<OpeningHour> semesterBreak) {
        this.semester = semester;
        this.semesterBreak = semesterBreak;
    }
}
