package app.media.player.files.listener;

/** The sort order picked in Dialogs.showSortDialog. */
public interface SortListener {
    /**
     * index is the position of the chosen entry in the sort dialog's list.
     */
    void onSortSelected(int index);
}
