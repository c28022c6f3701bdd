package app.listeners;

/**
 * Told that a category setting (sort order, name) was changed and saved, so lists reload.
 */
public interface CategoryClickListener {
    /**
     * Fires after the change is saved; implementations reload their lists.
     */
    void onCategoryChanged();
}
