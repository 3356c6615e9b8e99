/*
 * Carries the server's reply to a loan extension: the issue date, a success flag and a localized
 * message.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import app.common.LocalizedString;

public class ExtendLoanPeriodResponse {

    /**
     * Has no format or deserializer annotation, unlike the dates in Event, so Jackson's default
     * Date handling applies.
     */
    @JsonProperty("issue_date")
    private Date issueDate;

    private boolean success;

    private LocalizedString message;

    public Date getIssueDate() {
        return issueDate;
    }

    public LocalizedString getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public void setMessage(LocalizedString message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Leaves success false and both issueDate and message null until Jackson or the setters fill
     * them.
     */
    public ExtendLoanPeriodResponse() {
    }

    public ExtendLoanPeriodResponse(Date issueDate, boolean success, LocalizedString message) {
        this.issueDate = issueDate;
        this.success = success;
        this.message = message;
    }
}
