/*
 * Holds one event attached to a message, filled by Jackson from JSON and stored by DBFlow through
 * MessageEvent$Adapter. messageId links it to a Message, which finds its events by that value.
 * Start and end are kept twice, as Date fields and as second-based timestamps, and the public
 * getters build their Dates from the timestamps.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.obretix.unidos.serialization.DateTimeDeserializer;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

import json.DateSerializer;

public class MessageEvent extends BaseModel {

    @JsonProperty("id")
    long id;

    @JsonProperty("event_id")
    int eventId;

    @JsonProperty("message_id")
    int messageId;

    @JsonProperty("text")
    String text;
    @JsonProperty("title")
    String title;
    @JsonProperty("place")
    String place;



    @JsonProperty("datetime_start")
    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    Date dateTimeStart;
    @JsonProperty("datetime_end")
    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    Date dateTimeEnd;
    @JsonProperty("timestamp_start")
    long timestamp_start;
    @JsonProperty("timestamp_end")
    long timestamp_end;
    @JsonProperty("all_day")
    boolean isAllDay;

    public int getEventId() {
        return eventId;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getPlace() {
        return place;
    }

    // timestamps are in seconds
    public Date getDateTimeStart() {
        // For example, timestamp_start 1700 yields a Date 1,700,000 milliseconds after the epoch.
        // The multiplication is done in long arithmetic, and the dateTimeStart field is not read.
        return new Date(timestamp_start * 1000);
    }

    public Date getDateTimeEnd() {
        return new Date(timestamp_end * 1000);
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public void setDateTimeEnd(Date dateTimeEnd) {
        // Setting the Date fields changes what is stored in the dateTimeStart and dateTimeEnd
        // columns, but not what getDateTimeStart or getDateTimeEnd return.
        this.dateTimeEnd = dateTimeEnd;
    }

    public void setDateTimeStart(Date dateTimeStart) {
        this.dateTimeStart = dateTimeStart;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
