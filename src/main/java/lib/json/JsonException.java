package lib.json;

/**
 * Unchecked: a missing or mistyped member, or text that is no JSON object.
 */
public class JsonException extends RuntimeException {
    /**
     * Messages from SessionState name the member that failed.
     */
    public JsonException(String message) {
        super(message);
    }
}
