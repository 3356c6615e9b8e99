/*
 * Describes one loan's dates and counters: issue and return date, renewal count, return-date
 * proximity, reminder level and a media number. Jackson maps the snake_case JSON keys to these
 * fields, and the class is Serializable.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class ReturnDate implements Serializable{
    /**
     * Fixed version id for Java serialization; field changes that keep it can break reading of
     * previously serialized objects.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The JSON keys issue_date, return_date, count_of_renewals, return_date_proximity and
     * reminder_level map to the fields below.
     */
    @JsonProperty("issue_date")
    private Date issueDate;
    @JsonProperty("return_date")
    private Date returnDate;
    @JsonProperty("count_of_renewals")
    private int renewals;
    @JsonProperty("return_date_proximity")
    private int proximity;
    @JsonProperty("reminder_level")
    private int reminderlevel;

    /**
     * This field has no annotation, so it binds under the name derived from its getter and setter,
     * "medianumber".
     */
    private String medianumber;

    public Date getIssueDate() {
        return issueDate;
    }

    public String getMedianumber() {
        return medianumber;
    }

    public int getProximity() {
        return proximity;
    }

    public int getReminderlevel() {
        return reminderlevel;
    }

    public int getRenewals() {
        return renewals;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public void setMedianumber(String medianumber) {
        this.medianumber = medianumber;
    }

    public void setProximity(int proximity) {
        this.proximity = proximity;
    }

    public void setReminderlevel(int reminderlevel) {
        this.reminderlevel = reminderlevel;
    }

    public void setRenewals(int renewals) {
        this.renewals = renewals;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    public ReturnDate() {
    }

    /**
     * The parameters run renewals, reminderlevel, proximity, which is not the field order, and
     * medianumber is left null.
     */
    public ReturnDate(Date issueDate, Date returnDate, int renewals, int reminderlevel, int proximity) {
        this.issueDate = issueDate;
        this.returnDate = returnDate;
        this.renewals = renewals;
        this.reminderlevel = reminderlevel;
        this.proximity = proximity;
    }
}
