/*
 * Single-method callback that reads one number from a Gson JsonReader, with read failures
 * surfacing as IOException.
 */
package app.json;

import java.io.IOException;

public interface NumberReader {
    Number read(com.google.gson.stream.JsonReader jsonReader) throws IOException;}
