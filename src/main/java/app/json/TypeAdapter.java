package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;

import java.io.IOException;

public abstract class TypeAdapter<T> {
    /**
     * Writes one JSON value (an array, object, string, number, boolean or null)
     * for {@code value}.
     *
     * @param out the stream to write to
     * @param value the Java object to write. May be null.
     */
    public abstract void write(com.google.gson.stream.JsonWriter out, T value) throws IOException;

    /**
     * Reads one JSON value (an array, object, string, number, boolean or null)
     * and converts it to a Java object. Returns the converted object.
     *
     * @return the converted Java object. May be null.
     */
    public abstract T read(com.google.gson.stream.JsonReader in) throws IOException;

    /**
     * This wrapper will serialize nulls by writing out the null literal, and
     * will deserialize nulls by returning null.
     */
    public final TypeAdapter<T> nullSafe() {
        // The wrapper handles null itself. The wrapped adapter's write never receives null, and
        // its read never starts at a NULL token.
        return new TypeAdapter<T>() {
            @Override public void write(com.google.gson.stream.JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    TypeAdapter.this.write(out, value);
                }
            }

            @Override public T read(com.google.gson.stream.JsonReader reader) throws IOException {
                if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
                    // Consumes the null literal so the reader has moved past it before null is
                    // returned.
                    reader.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(reader);
            }
        };
    }

    /**
     * Writes into an in-memory tree instead of a stream. The checked IOException from write is
     * rethrown unchecked, wrapped in JsonIOException.
     */
    public final JsonElement toJsonTree(T value) {
        try {
            com.google.gson.internal.bind.JsonTreeWriter jsonWriter = new com.google.gson.internal.bind.JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

}
