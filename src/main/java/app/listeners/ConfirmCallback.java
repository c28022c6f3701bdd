package app.listeners;

/**
 * Answer of a yes/no dialog: onConfirm for the positive button, onCancel for the negative one.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
