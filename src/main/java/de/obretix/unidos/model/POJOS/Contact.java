package de.obretix.unidos.model.POJOS;

/** Postal address and e-mail of the imprint and the library. */
public class Contact {

    private String address;
    private String email;

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }
}
