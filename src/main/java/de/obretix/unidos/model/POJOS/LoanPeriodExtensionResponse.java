/*
 * Carries the outcome of a loan period extension request: a success flag, a localized message, the
 * new issue date as text, and the media number it refers to.
 */
package de.obretix.unidos.model.POJOS;

import app.common.LocalizedString;

public class LoanPeriodExtensionResponse {

    private boolean success;
    private LocalizedString message;
    /**
     * newIssueDate is kept as a String, so no date parsing happens in this class.
     */
    private String newIssueDate;
    private String mediaNumber;

    /**
     * This is the only constructor, so every instance is built with all four values at once; the
     * setters can change them afterwards.
     */
    public LoanPeriodExtensionResponse(boolean success, LocalizedString message, String newIssueDate, String mediaNumber) {
        this.success = success;
        this.message = message;
        this.newIssueDate = newIssueDate;
        this.mediaNumber = mediaNumber;
    }

    public String getMediaNumber() {
        return mediaNumber;
    }

    public LocalizedString getMessage() {
        return message;
    }

    public String getNewIssueDate() {
        return newIssueDate;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMediaNumber(String mediaNumber) {
        this.mediaNumber = mediaNumber;
    }

    public void setMessage(LocalizedString message) {
        this.message = message;
    }

    public void setNewIssueDate(String newIssueDate) {
        this.newIssueDate = newIssueDate;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
