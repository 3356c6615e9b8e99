/*
 * Splits a group's lessons by Lesson.isExam into an exam view and a lecture view. getExams and
 * getLectures each build a fresh GroupTimetable with the same group name and add the same Lesson
 * objects to it, not copies. Because the two methods use opposite tests, every lesson lands in
 * exactly one of the two views.
 */
package de.obretix.unidos.model.POJOS;

import java.util.LinkedList;
import java.util.List;

/**
 * It is a POJO class. Indicates a group which consists of a bunch of Lessons of the group.
 */

public class GroupTimetable {

    private String groupName;
    /**
     * Starts as an empty list so the filter methods can append through getLessons on a new
     * instance; after setLessons(null), getExams and getLectures throw NullPointerException.
     */
    private List<Lesson> lessons = new LinkedList<>();

    public GroupTimetable() {
    }

    public GroupTimetable getExams() {
        GroupTimetable examsTimetable = new GroupTimetable();
        examsTimetable.setGroupName(groupName);

        List<Lesson> examsLesson = examsTimetable.getLessons();
        for (Lesson l :
                lessons) {
            // A lesson whose type_en is unset throws here, because isExam calls contains on that
            // field.
            if (l.isExam()) {
                examsLesson.add(l);
            }
        }

        return examsTimetable;
    }

    public String getGroupName() {
        return groupName;
    }

    public GroupTimetable getLectures() {
        GroupTimetable lecturesTimetable = new GroupTimetable();
        lecturesTimetable.setGroupName(groupName);

        List<Lesson> lectures = lecturesTimetable.getLessons();
        for (Lesson l :
                lessons) {
            if (!l.isExam()) {
                lectures.add(l);
            }
        }

        return lecturesTimetable;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }
}
