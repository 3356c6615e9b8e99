package app.json;

import typetoken.TypeToken;

public interface TypeAdapterFactory {
    /**
     * Returns a type adapter for {@code type}.
     */
    <T> TypeAdapter<T> create(JsonContext gson, TypeToken<T> type);

}
