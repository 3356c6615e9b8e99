/*
 * Stores a list of strings as one JSON array text, e.g. ["a","b"], and rebuilds the list from it,
 * with null mapping to null both ways.
 */
package converter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a {@link List} of strings to a JSON array text and back.
 */
public class ListStringConverter extends Converter<String, List<String>> {

    @Override
    public String getDBValue(List<String> entityProperty) {
        return entityProperty == null ? null : new JSONArray(entityProperty).toString();
    }

    @Override
    public List<String> getModelValue(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(databaseValue);
            List<String> list = new ArrayList<>();
            // Elements are read by index, so the list keeps the array's order.
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            // Malformed text surfaces as an IllegalArgumentException, as it does in
            // DateCopyStringConverter.
            throw new IllegalArgumentException(e);
        }
    }
}
