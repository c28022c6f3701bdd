package app.common.core.callbacks;

/**
 * Result of a panel login.
 */
public interface LoginCallback {
    void onSuccess();

    /**
     * message is text for the failed login; onSuccess carries nothing.
     */
    void onError(String message);
}
