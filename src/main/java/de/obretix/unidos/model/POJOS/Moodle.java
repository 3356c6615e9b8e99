/*
 * Holds one course entry read from JSON, with id, name and url taken from the keys course_id,
 * course_name and url. It does not extend BaseModel, so no table backs it. changes has no
 * JsonProperty, so Jackson binds it through its setter under the name changes.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Moodle
{

    @JsonProperty("course_id")
    private String courseId;
    @JsonProperty("course_name")
    private String courseName;
    @JsonProperty("url")
    private String courseUrl;

    private int changes;

    public int getChanges() {
        return changes;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setChanges(int changes) {
        this.changes = changes;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }
}
