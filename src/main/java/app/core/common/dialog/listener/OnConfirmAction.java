package app.core.common.dialog.listener;

/**
 * The confirm button of a confirmation dialog was pressed.
 */
public interface OnConfirmAction {
    /**
     * Called only after the user confirms; a cancel never calls it.
     */
    void onConfirmed();
}
