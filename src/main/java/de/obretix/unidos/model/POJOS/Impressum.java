/*
 * Holds imprint content: contact, store, a localized main text, a localized extension text and a
 * set of logos. Jackson fills it through the no-argument constructor and the setters, using
 * @JsonProperty where key and field differ; code can also build it in one step with the
 * five-argument constructor.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.common.LocalizedString;

public class Impressum {

    private Contact contact;
    private Store store;
    private LocalizedString text;
    /**
     * The JSON key logo fills the field logos, whose accessors are getLogos and setLogos.
     */
    @JsonProperty("logo")
    private Logo logos;
    @JsonProperty("text_extension")
    private LocalizedString textExtension;

    public Impressum() {
    }

    public Contact getContact() {
        return contact;
    }

    public Logo getLogos() {
        return logos;
    }

    public Store getStore() {
        return store;
    }

    public LocalizedString getText() {
        return text;
    }

    public LocalizedString getTextExtension() {
        return textExtension;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setLogos(Logo logos) {
        this.logos = logos;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setText(LocalizedString text) {
        this.text = text;
    }

    public void setTextExtension(LocalizedString textExtension) {
        this.textExtension = textExtension;
    }


    /**
     * The parameter logo is stored into logos; keep the order contact, store, text, logo,
     * textExtension, because text and textExtension share a type and swapping them still compiles.
     */
    public Impressum(Contact contact, Store store, LocalizedString text, Logo logo, LocalizedString textExtension) {
        this.contact = contact;
        this.store = store;
        this.text = text;
        this.logos = logo;
        this.textExtension = textExtension;
    }
}
