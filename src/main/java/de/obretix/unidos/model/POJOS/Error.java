/*
 * Carries an error reply from the server: a numeric code and a localized message.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.common.LocalizedString;

public class Error {
    /**
     * Stays -1 when the JSON has no error key, so -1 stands for no code received.
     */
    @JsonProperty("error")
    private int errorCode = -1;

    private LocalizedString message;

    public int getErrorCode() {
        return errorCode;
    }

    public LocalizedString getMessage() {
        return message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(LocalizedString message) {
        this.message = message;
    }
}
