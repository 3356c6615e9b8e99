/*
 * Groups GroupTimetable objects and derives filtered copies. getExams and getLectures each build a
 * new Timetable holding one result per group, in the same order, taken from that group's own
 * getExams or getLectures. The list of this Timetable is left unchanged.
 */
package de.obretix.unidos.model.POJOS;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public class Timetable
{
    List<GroupTimetable> timetable = new LinkedList<>();

    public Timetable getExams() {
        Timetable exams = new Timetable();
        List<GroupTimetable> groupTimetables = exams.getTimetable();
        for (GroupTimetable groupTimetable : this.getTimetable())
        {
            groupTimetables.add(groupTimetable.getExams());
        }
        return exams;
    }

    public Timetable getLectures() {
        Timetable lectures = new Timetable();
        List<GroupTimetable> groupTimetables = lectures.getTimetable();
        for (GroupTimetable groupTimetable : this.getTimetable())
        {
            groupTimetables.add(groupTimetable.getLectures());
        }
        return lectures;
    }

    public List<GroupTimetable> getTimetable()
    {
        return timetable;
    }

    public void setTimetable(List<GroupTimetable> timetable)
    {
        this.timetable = timetable;
    }
}
