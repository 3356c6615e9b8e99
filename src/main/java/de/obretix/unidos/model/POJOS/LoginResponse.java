package de.obretix.unidos.model.POJOS;

/** The answer of the Login service: the session token and the user's name. */
public class LoginResponse {

    private String token;
    private String name;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
