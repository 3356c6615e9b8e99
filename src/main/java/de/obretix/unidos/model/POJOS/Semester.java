/*
 * Describes one semester by name, a list of group names, a semester string and a list of suggested
 * seminar groups. Jackson fills it, with suggestedSeminargroups bound from the key "suggested".
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Semester {
    private String name;
    private List<String> groups;
    /**
     * A string field inside the Semester class, read from the JSON key "semester".
     */
    private String semester;
    /**
     * The JSON key "suggested" fills this list.
     */
    @JsonProperty("suggested")
    private List<String> suggestedSeminargroups;

    public List<String> getGroups() {
        return groups;
    }

    public String getName() {
        return name;
    }

    public String getSemester() {
        return semester;
    }

    public List<String> getSuggestedSeminargroups() {
        return suggestedSeminargroups;
    }


    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public void setSuggestedSeminargroups(List<String> suggestedSeminargroups) {
        this.suggestedSeminargroups = suggestedSeminargroups;
    }

    public Semester() {
    }

    /**
     * The arguments follow the field order: name, groups, semester, suggested groups.
     */
    public Semester(String name, List<String> groups, String semester, List<String> suggestedSeminargroups) {
        this.name = name;
        this.groups = groups;
        this.semester = semester;
        this.suggestedSeminargroups = suggestedSeminargroups;
    }
}
