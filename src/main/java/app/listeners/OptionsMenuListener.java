package app.listeners;

/**
 * Told which option (1-based index) of an options dialog was chosen.
 */
public interface OptionsMenuListener {
    /**
     * option starts at 1, not 0, so subtract one to index an array.
     */
    void onOptionSelected(int option);
}
