package app.core.common.callback;

/**
 * Results of a stream's popup menu.
 */
public interface StreamActionCallback {
    /** The stream was added to (true) or removed from (false) the favourites. */
    void onFavouriteChanged(boolean added);

    /** The playlist entry of the menu was chosen: the host opens its playlist picker. */
    void onFavouriteRemoved();

    /** The stream was removed from the recently watched list. */
    void onRecentRemoved();

    /** The stream was removed from the current playlist. */
    void onPlaylistChanged();
}
