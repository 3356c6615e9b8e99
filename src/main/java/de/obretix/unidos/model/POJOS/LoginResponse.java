package de.obretix.unidos.model.POJOS;

/**
 * The answer of the Login service: the session token, the user's name, whether the user lectures,
 * and the user's info (UserInfo).
 */
public class LoginResponse extends UserInfo {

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
