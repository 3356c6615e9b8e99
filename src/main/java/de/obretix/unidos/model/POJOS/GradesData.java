/*
 * Holds one grade document entry that Jackson reads and writes through plain getters and setters,
 * with snake_case JSON keys mapped onto camelCase fields by @JsonProperty. Instances sit in the ss
 * and ws arrays of GradesSemester, which GradesResponse carries under the key grades.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.obretix.unidos.serialization.DateTimeDeserializer;

import java.util.Date;

import de.obretix.unidos.serialization.DateTimeSerializer;

public class GradesData {

    private String course;
    @JsonProperty("file_type")
    private String fileType;
    /**
     * is_new is kept as an int rather than a boolean, so callers compare it as a number; nothing
     * here turns it into a flag.
     */
    @JsonProperty("is_new")
    private int isNew;
    /**
     * last_updated is read and written by the project's DateTimeDeserializer and
     * DateTimeSerializer instead of Jackson's default Date handling, so those two classes decide
     * the text form of the date.
     */
    @JsonProperty("last_updated")
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    private Date lastUpdated;
    private String link;
    private String name;
    /**
     * size is stored as a String, so no numeric parsing or unit handling happens here.
     */
    private String size;

    public String getCourse() {
        return course;
    }

    public String getFileType() {
        return fileType;
    }

    public int getIsNew() {
        return isNew;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
