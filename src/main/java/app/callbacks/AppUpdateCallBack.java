package app.callbacks;

/**
 * Result of the store version check: whether a newer version exists and its version text.
 */
public interface AppUpdateCallBack {
    /**
     * Receives the outcome of one version check; version is text, not a number.
     */
    void onUpdateResult(boolean hasUpdate, String version);
}
