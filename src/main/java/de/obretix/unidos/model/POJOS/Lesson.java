/*
 * Holds one timetable lesson: German and English variants for frequency and type, a lecturer, room
 * and set, and several Date values for times and revision. The underscored field names carry over
 * unchanged into the getters and setters. isExam is the one rule in the class, and GroupTimetable
 * uses it to sort lessons into its exam and lecture views.
 */
package de.obretix.unidos.model.POJOS;

import java.util.Date;

/**
 * It is a POJO class. Indicates a single lesson of a group timetable.
 */

public class Lesson {

    /**
     * Matched as a case-sensitive substring of type_en, so "Exam" and "Written Exam" count, but
     * "exam" does not.
     */
    private static final String TYPE_EN_EXAM = "Exam";
    private String day;
    private Date endTime;
    /**
     * German and English variants are kept side by side; of the type and frequency fields, the
     * code here reads only type_en.
     */
    private String frequency_de;
    private String frequency_en;
    private String id;
    private Date lastRevision;
    private String lecturer;
    private String name;
    private String room;
    private String set;
    private Date startDate;
    private Date startTime;
    private String type_de;
    private String type_en;
    private String type_group;

    public Lesson() {
    }

    public String getDay() {
        return day;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getFrequency_de() {
        return frequency_de;
    }

    public String getFrequency_en() {
        return frequency_en;
    }

    public String getId() {
        return id;
    }

    public Date getLastRevision() {
        return lastRevision;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getName() {
        return name;
    }

    public String getRoom() {
        return room;
    }

    public String getSet() {
        return set;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getType_de() {
        return type_de;
    }

    public String getType_en() {
        return type_en;
    }

    public String getType_group() {
        return type_group;
    }

    public boolean isExam() {
        // Throws NullPointerException when type_en is unset, because contains is called on the
        // field directly.
        return type_en.contains(TYPE_EN_EXAM);
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFrequency_de(String frequency_de) {
        this.frequency_de = frequency_de;
    }

    public void setFrequency_en(String frequency_en) {
        this.frequency_en = frequency_en;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastRevision(Date lastRevision) {
        this.lastRevision = lastRevision;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setType_de(String type_de) {
        this.type_de = type_de;
    }

    public void setType_en(String type_en) {
        this.type_en = type_en;
    }

    public void setType_group(String type_group) {
        this.type_group = type_group;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for unset fields; for example, name "Math", no
        // lecturer, room "101" and set "A" give "Math null 101 A".
        return name + " " + lecturer + " " + room + " " + set;
    }
}
