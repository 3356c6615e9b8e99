/*
 * Holds a channel contact's name, e-mail, telephone and room as private fields that have getters
 * but no setters.
 */
package de.obretix.unidos.model.POJOS;

/** The contact person of a channel. */
public class ChannelContact {

    private String name;
    private String email;
    private String telephone;
    private String room;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getRoom() {
        return room;
    }
}
