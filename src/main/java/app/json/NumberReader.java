package app.json;

import java.io.IOException;

public interface NumberReader {
    /**
     * Which Number subtype comes back is up to the implementation.
     */
    Number read(stream.JsonReader jsonReader) throws IOException;}
