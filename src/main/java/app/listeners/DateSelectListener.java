package app.listeners;

/**
 * Hands back one text value chosen or produced elsewhere (a date, a list type, a resolved URL, a progress line).
 */
public interface DateSelectListener {
    /**
     * The format of value depends on the caller; it is not always a date.
     */
    void onDateSelected(String value);
}
