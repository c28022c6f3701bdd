package sdk.internal.core.util.cache.disk;

/**
 * Told the key of each entry the DiskCache drops to stay under its size limit.
 */
public interface EntryRemovedListener {
    /**
     * Runs while the cache's lock is held, after the entry's files have been deleted.
     */
    void onEntryRemoved(String key);
}
