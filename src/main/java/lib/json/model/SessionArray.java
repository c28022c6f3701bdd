/*
 * Wraps a Gson JsonArray of numbers, built from a Java list or around an array read out of a
 * SessionState.
 */
package lib.json.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * A JSON array of numbers (the segment numbers of a METADATA "field").
 */
public class SessionArray {

    private final JsonArray array;

    public SessionArray(List values) {
        array = new JsonArray();
        for (Object v : values) {
            // Each element must be a Number; any other type fails this cast with
            // ClassCastException.
            array.add(new JsonPrimitive((Number) v));
        }
    }

    public SessionArray(JsonArray array) {
        this.array = array;
    }

    public int size() {
        return array.size();
    }

    public long getLong(int index) {
        return array.get(index).getAsLong();
    }

    public JsonArray toJsonArray() {
        return array;
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
