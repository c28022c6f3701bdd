package app.media.player.files.listener;

/** Answer of the delete confirmation dialog (Dialogs.showDeleteConfirm). */
public interface ConfirmListener {
    void onConfirm();
}
