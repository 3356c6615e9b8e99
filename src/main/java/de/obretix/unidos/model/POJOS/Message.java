/*
 * Holds one message as both a Jackson-mapped JSON object and a DBFlow model stored by
 * Message$Adapter. Fields carrying JsonProperty are filled from JSON keys such as text and
 * sender_email. dateAsString is ignored by Jackson and reaches the database only through its
 * converter. The events list comes from JSON or, when it is null or empty, is loaded lazily from
 * the MessageEvent table by this message's id.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.obretix.unidos.serialization.DateTimeDeserializer;

import app.common.DateCopy;

import app.query.SelectQuery;

import com.raizlabs.android.dbflow.sql.builder.Condition;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

import json.DateSerializer;

public class Message extends BaseModel {

  @JsonProperty("id")
  int id;
  @JsonProperty("text")
  String message;
  @JsonProperty("text_event")
  String messageWithEvents;

  // falls back to the plain text when no text with events is present
  public String getMessageWithEvents() {
    // For example, with message "hi" and messageWithEvents "", the result is "hi".
    if (messageWithEvents == null || messageWithEvents.isEmpty())
      return message;
    return messageWithEvents;
  }


  @JsonProperty("sender_email")
  String senderEMail;
  @JsonProperty("sender_name")
  String senderName;

  /**
   * timestamp has no JsonProperty and no converter, and it is stored as a plain INTEGER column.
   */
  long timestamp;

  @JsonProperty("datetime")
  @JsonSerialize(using = DateSerializer.class)
  @JsonDeserialize(using = DateTimeDeserializer.class)
  Date dateTime;

  boolean isRead;
  boolean isFavourite;

  @JsonProperty(value = "events")
  private List<MessageEvent> messageEvents;

  @JsonIgnore
  DateCopy dateAsString;

  /**
   * channel is stored only as the foreign key id. Loading a message sets it through a separate
   * Channel query.
   */
  Channel channel;

  public Channel getChannel(){
    return channel;
  }

  public DateCopy getDateAsString() {
    return dateAsString;
  }

  public Date getDateTime() {
    return dateTime;
  }

  public int getId() {
    return id;
  }

  public String getMessage() {
    return message;
  }

  // loads the stored events of this message when none are set
  public List<MessageEvent> getMessageEvents() {
    // An empty result is kept and queried again on the next call, since an empty list also
    // triggers the load. The query matches MessageEvent.messageId against this message's id.
    if (messageEvents == null || messageEvents.size() == 0) {
      messageEvents = new SelectQuery()
              .from(MessageEvent.class)
              .where(Condition.column("messageId").is(id))
              .queryList();
    }

    return messageEvents;
  }

  public String getMessageWithSingleSeparators() {
    // The line separator is used as a regex and replaced by a space. For example, "a\nb" becomes
    // "a b", and "a\n  b" becomes "a b" after runs of spaces collapse. message must not be null.
    return message.replaceAll(
      System.getProperty("line.separator"), " ")
      .replaceAll(" +", " ");
  }

  public String getSenderEMail() {
    return senderEMail;
  }

  public String getSenderName() {
    return senderName;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public boolean isFavourite() {
    return isFavourite;
  }

  public boolean isRead() {
    return isRead;
  }

  public void setChannel(Channel channel) {
    this.channel = channel;
  }

  public void setDateAsString(DateCopy dateAsString) {
    this.dateAsString = dateAsString;
  }

  public void setDateTime(Date dateTime) {
    this.dateTime = dateTime;
  }

  public void setFavourite(boolean favourite) {
    isFavourite = favourite;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setMessageEvents(List<MessageEvent> messageEvents) {
    this.messageEvents = messageEvents;
  }

  public void setMessageWithEvents(String messageWithEvents) {
    this.messageWithEvents = messageWithEvents;
  }

  public void setRead(boolean read) {
    isRead = read;
  }

  public void setSenderEMail(String senderEMail) {
    this.senderEMail = senderEMail;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public String toString() {
    // Building the string calls getMessageEvents, so printing a message can run a database query
    // and fill messageEvents.
    return "Message{" +
            "id=" + id +
            ", message='" + message + '\'' +
            ", messageWithEvents='" + messageWithEvents + '\'' +
            ", senderEMail='" + senderEMail + '\'' +
            ", senderName='" + senderName + '\'' +
            ", timestamp=" + timestamp +
            ", dateTime=" + dateTime +
            ", isRead=" + isRead +
            ", isFavourite=" + isFavourite +
            ", dateAsString=" + dateAsString +
            ", channel=" + channel +
            ", events=" + getMessageEvents() +
            '}';
  }
}
