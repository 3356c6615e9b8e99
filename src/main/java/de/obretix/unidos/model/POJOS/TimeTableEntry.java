/*
 * Holds one timetable entry, filled from JSON by Jackson, where the annotated fields take
 * snake_case keys, and stored by DBFlow through TimeTableEntry$Adapter. Only name, id, lecturer,
 * room, set and dates reach the database. The date and time fields, day, type, frequency,
 * typeGroup, seminargroup and lastRevision live in memory only. Identity rests on id alone, since
 * equals and hashCode compare nothing else. The start and end instants are merged from startDate
 * with startTime or endTime on first request and then cached.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.common.LocalizedString;
import app.util.DateUtils2;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class TimeTableEntry extends BaseModel
{
    String    id;
    @JsonProperty("start_date")
    Date      startDate;
    @JsonProperty("start_time")
    Date      startTime;
    @JsonProperty("end_time")
    Date      endTime;
    Date  day;

    // Cached combinations of startDate with startTime / endTime
    Date      dateTimeStart;
    Date      dateTimeEnd;
    String    name;
    LocalizedString      type;
    String seminargroup;
    @JsonProperty("type_group")
    String    typeGroup;
    @JsonProperty("last_revision")
    Date lastRevision;
    LocalizedString      frequency;
    String    lecturer;
    /**
     * Stored in the TTE_SET column.
     */
    String    set;
    /**
     * Persisted as a single text value through the List type converter.
     */
    List<String> dates;
    String    room;

    public TimeTableEntry() {

    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimeTableEntry that = (TimeTableEntry) o;

        // Two entries are equal when both ids are null or the ids are equal; an entry with a null
        // id equals no entry whose id is set.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    public List<String> getDates()
    {
        return dates;
    }

    public Date getDay()
    {
        return day;
    }

    public Date getEndDateTime()
    {
        // Merged once from startDate and endTime. Later calls return the cached value even after
        // setStartDate or setEndTime, and a null result is recomputed on every call.
        if(dateTimeEnd == null)
            dateTimeEnd = DateUtils2.mergeTime(getStartDate(), getEndTime());

        return dateTimeEnd;
    }

    public Date getEndTime()
    {
        return endTime;
    }

    public LocalizedString getFrequency()
    {
        return frequency;
    }

    public String getId()
    {
        return id;
    }

    public Date getLastRevision()
    {
        return lastRevision;
    }

    public String getLecturer()
    {
        return lecturer;
    }

    public String getName()
    {
        return name;
    }

    public String getRoom()
    {
        return room;
    }

    public String getSeminargroup()
    {
        return seminargroup;
    }

    public String getSet()
    {
        return set;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public Date getStartDateTime(){
        // Same caching as getEndDateTime, using startTime; the setters never clear dateTimeStart.
        if(dateTimeStart == null)
            dateTimeStart = DateUtils2.mergeTime(getStartDate(), getStartTime());

        return dateTimeStart;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public LocalizedString getType()
    {
        return type;
    }

    public String getTypeGroup()
    {
        return typeGroup;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, which also uses only id; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public Boolean isExam() {
        // Putting the literal first makes a null typeGroup give false instead of throwing; the
        // match is exact and case-sensitive.
        return "exam".equals(typeGroup);
    }

    @Override
    public void save(boolean async)
    {
        // Only delegates to BaseModel.save, so saving behaves as in the base class.
        super.save(async);
    }

    public void setDates(List<String> dates)
    {
        this.dates = dates;
    }

    public void setDay(Date day)
    {
        this.day = day;
    }

    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    public void setFrequency(LocalizedString frequency)
    {
        this.frequency = frequency;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLastRevision(Date lastRevision)
    {
        this.lastRevision = lastRevision;
    }

    public void setLecturer(String lecturer)
    {
        this.lecturer = lecturer;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRoom(String room)
    {
        this.room = room;
    }

    public void setSeminargroup(String seminargroup)
    {
        this.seminargroup = seminargroup;
    }

    public void setSet(String set)
    {
        this.set = set;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    public void setType(LocalizedString type)
    {
        this.type = type;
    }

    public void setTypeGroup(String typeGroup)
    {
        this.typeGroup = typeGroup;
    }

    @Override
    public String toString()
    {
        return "TimeTableEntry{" +
               "name='" + name + '\'' +
               ", id='" + id + '\'' +
               ", startDate=" + startDate +
               ", startTime=" + startTime +
               ", endTime=" + endTime +
               ", lecturer='" + lecturer + '\'' +
               ", type=" + type +
               ", typeGroup='" + typeGroup + '\'' +
               ", frequency=" + frequency +
               ", room='" + room + '\'' +
               ", lastRevision=" + lastRevision +
               ", set='" + set + '\'' +
               ", day=" + day +
               ", seminargroup='" + seminargroup + '\'' +
               ", dates=" + dates +
               '}';
    }
}
