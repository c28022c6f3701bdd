/*
 * Turns JSON text into a SessionState; every failure, whether the text is malformed or is no
 * object, surfaces as JsonException.
 */
package lib.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Parses the text of one JSON object; anything else throws JsonException.
 */
public final class Json {

    private Json() {
    }

    public static SessionState parse(String text) {
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException ex) {
            throw new JsonException("bad json: " + ex.getMessage());
        }
        // Valid JSON that is no object, such as "[1,2]" or "42", is refused here, with the text in
        // the message.
        if (e == null || !e.isJsonObject()) {
            throw new JsonException("not a json object: " + text);
        }
        return new SessionState(e.getAsJsonObject());
    }
}
