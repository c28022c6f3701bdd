package util.text;

import java.util.Locale;

/**
 * Sanity rules for a downloaded segment.
 */
public final class Text {

    private Text() {
    }

    /**
     * A segment needs at least one byte.
     */
    public static boolean isValidLength(int length) {
        return length > 0;
    }

    /**
     * A usable segment: a valid length, and not a text answer (an HTML or JSON error page served in
     * place of the media).
     */
    public static boolean check(String contentType, int length) {
        if (!isValidLength(length)) {
            return false;
        }
        // A response with no content type is accepted as media.
        if (contentType == null) {
            return true;
        }
        // Locale.ENGLISH keeps the lowercasing independent of the device locale. "TEXT/HTML" and
        // "application/json; charset=utf-8" fail, "video/mp2t" passes.
        String type = contentType.toLowerCase(Locale.ENGLISH);
        return !(type.startsWith("text/") || type.contains("json") || type.contains("html"));
    }
}
