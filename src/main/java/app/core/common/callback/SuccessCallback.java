package app.core.common.callback;

/**
 * Result of a yes/no operation such as a favourite toggle (true: now set).
 */
public interface SuccessCallback {
    /**
     * For a favourite toggle, false means the item is now unset.
     */
    void onResult(boolean success);
}
