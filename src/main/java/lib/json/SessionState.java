/*
 * Wraps one Gson JsonObject. put converts Java values through toElement and returns this for
 * chaining. The getters read through member, which treats a JSON null like an absent member, and
 * through required, which turns absence into JsonException. Nested objects and arrays come back
 * wrapped as SessionState and SessionArray.
 */
package lib.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import lib.json.model.SessionArray;

/**
 * A JSON object as the P2P messages and signals use it (Gson underneath). Getters of an absent
 * member: getString and getObject give null, getArray gives null, the number and boolean getters
 * throw JsonException, as do type mismatches.
 */
public class SessionState {

    /**
     * Package-private: toElement embeds this very object when a SessionState is put into another,
     * so later puts on the inner one show in the outer.
     */
    final JsonObject json;

    public SessionState() {
        this(new JsonObject());
    }

    SessionState(JsonObject json) {
        this.json = json;
    }

    public SessionState put(String name, Object value) {
        json.add(name, toElement(value));
        return this;
    }

    /**
     * Checks run in order: null becomes JSON null (which member later reads as absent), wrappers
     * give their own Gson elements, numbers and booleans become primitives, and anything else,
     * strings included, is stored as its String.valueOf text.
     */
    static JsonElement toElement(Object value) {
        if (value == null) return com.google.gson.JsonNull.INSTANCE;
        if (value instanceof SessionState) return ((SessionState) value).json;
        if (value instanceof SessionArray) return ((SessionArray) value).toJsonArray();
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        if (value instanceof JsonElement) return (JsonElement) value;
        return new JsonPrimitive(String.valueOf(value));
    }

    private JsonElement member(String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e;
    }

    private JsonElement required(String name) {
        JsonElement e = member(name);
        if (e == null) throw new JsonException("no value for " + name);
        return e;
    }

    public String getString(String name) {
        JsonElement e = member(name);
        if (e == null) return null;
        // Numbers and booleans come back as text, e.g. 5 as "5"; an object or array comes back as
        // its JSON text, e.g. {"a":1}.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public boolean getBoolean(String name) {
        try {
            return required(name).getAsBoolean();
        } catch (RuntimeException ex) {
            // A JsonException from required passes through unchanged; Gson's own failures, such as
            // a mistyped member, are rewrapped with the member name in front.
            throw ex instanceof JsonException ? (JsonException) ex : new JsonException(name + ": " + ex.getMessage());
        }
    }

    public long getLong(String name) {
        try {
            return required(name).getAsLong();
        } catch (RuntimeException ex) {
            throw ex instanceof JsonException ? (JsonException) ex : new JsonException(name + ": " + ex.getMessage());
        }
    }

    public int getInt(String name) {
        try {
            return required(name).getAsInt();
        } catch (RuntimeException ex) {
            throw ex instanceof JsonException ? (JsonException) ex : new JsonException(name + ": " + ex.getMessage());
        }
    }

    public SessionArray getArray(String name) {
        JsonElement e = member(name);
        if (e == null) return null;
        // Absent gives null but a present non-array member throws, so callers can tell the two
        // apart.
        if (!e.isJsonArray()) throw new JsonException(name + " is not an array");
        return new SessionArray(e.getAsJsonArray());
    }

    public SessionState getObject(String name) {
        JsonElement e = member(name);
        if (e == null) return null;
        if (!e.isJsonObject()) throw new JsonException(name + " is not an object");
        return new SessionState(e.getAsJsonObject());
    }

    public String toJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
