package de.obretix.unidos.model.POJOS;

/** The answer of the Login service: the session token, the user's name and whether the user lectures. */
public class LoginResponse {

    private String token;
    private String name;
    private boolean lecturer;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public boolean isLecturer() {
        return lecturer;
    }
}
