/*
 * open either wipes the directory, when its version file names another appVersion, or rebuilds the
 * index from the files already there. Writes go through an Editor into key.N.tmp files; commit
 * renames them to key.N, adds them to size and then trims. get hands back a Snapshot of the
 * committed files and marks the key as recently used. trimToSize evicts from the least recently
 * used end of the index and tells the listener after the loop.
 */
package sdk.internal.core.util.cache.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A size-bounded cache of files in one directory, least recently used first out. Each entry is a
 * key with valueCount files (key.0, key.1 ...), written through an Editor and readable once
 * committed. When the committed entries exceed maxSize bytes, the least recently used are deleted
 * and each deleted key is told to the EntryRemovedListener. Opening a directory that holds a cache
 * of another appVersion starts it empty.
 */
public final class DiskCache {

    /**
     * The version file lives beside the entries; its name does not end in ".0", so loadEntries
     * never takes it for an entry.
     */
    private static final String VERSION_FILE = "cache.version";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Access order (the true flag): get and put move a key to the end, so iteration starts at the
     * least recently used entry; each value is that entry's byte total.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    private long size;
    private boolean closed;
    private EntryRemovedListener entryRemovedListener;

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Example: with cache.version holding "2", open(dir, 3, ...) empties the directory, writes "3"
     * and starts empty, while open(dir, 2, ...) keeps the files and loads them. A missing version
     * file also counts as a mismatch.
     */
    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) throw new IllegalArgumentException("maxSize <= 0");
        if (valueCount <= 0) throw new IllegalArgumentException("valueCount <= 0");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskCache cache = new DiskCache(directory, valueCount, maxSize);
        File versionFile = new File(directory, VERSION_FILE);
        String version = String.valueOf(appVersion);
        if (!version.equals(readText(versionFile))) {
            deleteContents(directory);
            writeText(versionFile, version);
        } else {
            cache.loadEntries();
        }
        return cache;
    }

    /**
     * Example with valueCount 2: a.0 of 100 bytes and a.1 of 50 give entry a with 150; a.0 alone
     * is skipped. Names ending in .tmp never end in ".0", so uncommitted writes are ignored. Keys
     * enter in listFiles order, which becomes their first recency order.
     */
    private void loadEntries() {
        File[] files = directory.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith(".0")) {
                String key = name.substring(0, name.length() - 2);
                long entrySize = 0;
                boolean complete = true;
                for (int i = 0; i < valueCount; i++) {
                    File v = new File(directory, key + "." + i);
                    complete &= v.isFile();
                    entrySize += v.length();
                }
                if (complete) {
                    entries.put(key, entrySize);
                    size += entrySize;
                }
            }
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public void setEntryRemovedListener(EntryRemovedListener listener) {
        this.entryRemovedListener = listener;
    }

    public synchronized Editor edit(String key) throws IOException {
        checkOpen();
        return new Editor(key);
    }

    public synchronized Snapshot get(String key) throws IOException {
        checkOpen();
        if (entries.get(key) == null) return null; // get() also marks the entry recently used
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = new File(directory, key + "." + i);
            // When a committed file is gone, the whole entry drops out of the index and size, and
            // its other files are deleted.
            if (!files[i].isFile()) {
                // the files went away under the cache: forget the entry
                removeEntry(key);
                return null;
            }
        }
        return new Snapshot(files);
    }

    public synchronized void flush() throws IOException {
        checkOpen();
        // Nothing is written here; flush only brings size back under maxSize.
        trimToSize();
    }

    /**
     * Closes the cache and deletes every file in its directory.
     */
    public synchronized void delete() throws IOException {
        // Set first, so later edit, get, flush and commit throw IllegalStateException. The version
        // file is deleted too, so the next open of this directory starts empty.
        closed = true;
        entries.clear();
        size = 0;
        deleteContents(directory);
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("cache is closed");
    }

    private synchronized void commit(String key) throws IOException {
        checkOpen();
        long entrySize = 0;
        for (int i = 0; i < valueCount; i++) {
            File dirty = new File(directory, key + "." + i + ".tmp");
            File clean = new File(directory, key + "." + i);
            // Every index from 0 to valueCount-1 must have been written through newOutputStream
            // before commit.
            if (!dirty.isFile()) throw new IOException("value " + i + " of " + key + " was not written");
            if (clean.exists() && !clean.delete()) throw new IOException("cannot replace " + clean);
            if (!dirty.renameTo(clean)) throw new IOException("cannot commit " + clean);
            entrySize += clean.length();
        }
        Long old = entries.put(key, entrySize);
        // Example: replacing an entry of 300 bytes by one of 120 changes size by 120 - 300 = -180.
        size += entrySize - (old == null ? 0 : old);
        // The entry just committed is now the most recently used, so it goes last. With maxSize
        // 100 and a new 150-byte entry, every entry is evicted, this one included.
        trimToSize();
    }

    private void trimToSize() {
        List<String> removed = new ArrayList<>();
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            size -= eldest.getValue();
            deleteFiles(eldest.getKey());
            removed.add(eldest.getKey());
        }
        // Listeners run after every eviction is done, while the caller still holds the cache's
        // monitor.
        EntryRemovedListener listener = entryRemovedListener;
        if (listener != null) {
            for (String key : removed) listener.onEntryRemoved(key);
        }
    }

    private void removeEntry(String key) {
        Long old = entries.remove(key);
        if (old != null) size -= old;
        deleteFiles(key);
    }

    private void deleteFiles(String key) {
        for (int i = 0; i < valueCount; i++) {
            new File(directory, key + "." + i).delete();
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteContents(f);
            if (!f.delete() && f.exists()) throw new IOException("cannot delete " + f);
        }
    }

    private static String readText(File f) {
        if (!f.isFile()) return null;
        try (InputStream in = new FileInputStream(f)) {
            byte[] b = new byte[(int) f.length()];
            int n = in.read(b);
            // n is -1 for an empty file, so Math.max keeps the length at 0.
            return new String(b, 0, Math.max(0, n), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeText(File f, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Writes the values of one entry; they become visible on commit().
     */
    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(new File(directory, key + "." + index + ".tmp"));
        }

        public void commit() throws IOException {
            DiskCache.this.commit(key);
        }
    }

    /**
     * The committed values of one entry at the time of get().
     */
    public static final class Snapshot {
        private final File[] files;

        Snapshot(File[] files) {
            this.files = files;
        }

        /**
         * Each call opens a new stream, which the caller closes.
         */
        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(files[index]);
        }
    }
}
