package app.interfaces.listeners;

/**
 * Told which entry (by position or action index) of a list or menu was chosen.
 */
public interface ItemClickListener {
    /**
     * The index means a list position or an action index, depending on the caller.
     */
    void onItemClick(int position);
}
