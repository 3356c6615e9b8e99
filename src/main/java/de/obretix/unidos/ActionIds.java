package de.obretix.unidos;

public final class ActionIds
{
    /** Link ids for DialogHelper.getLink: the QR-scanner hint and the navigation message. */
    public static final int HINT = 0;
    public static final int MESSAGE = 1;

    /** Off: a rating is sent only with a login token. */
    public static final boolean skipLogin = false;
}
