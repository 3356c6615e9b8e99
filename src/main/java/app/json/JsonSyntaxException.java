package app.json;

import com.google.gson.JsonParseException;

/**
 * Final subclass of JsonParseException. Each constructor only forwards its arguments to the
 * matching superclass constructor.
 */
public final class JsonSyntaxException extends JsonParseException {
    /**
     * Creates a new instance with the given detail message.
     * @param msg the detail message for this exception.
     */
    public JsonSyntaxException(String msg) {
        super(msg);
    }

    /**
     * Creates a new instance with the given detail message and cause.
     * @param msg the detail message for this exception.
     * @param cause the cause of this exception.
     */
    public JsonSyntaxException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Creates a new instance with the given cause.
     * @param cause the cause of this exception.
     */
    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
