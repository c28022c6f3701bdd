package com.zenvizo.xtreamproiptv.player.myplayer.widget.media;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A local file read as the IJK player's media data source, which also holds the hidden package
 * value that the authenticity check compares against.
 */
public class MediaPackageInfo {
    @NotNull
    private final RandomAccessFile file;
    private final long size;

    public MediaPackageInfo(@NotNull File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    /**
     * The hidden package value (base64). No key is held here: the value is empty, so the
     * authenticity check stays in force.
     */
    @NotNull
    public static String getmypack() {
        return "";
    }

    /** Reads up to size bytes at position; -1 at the end of the file. */
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (position >= this.size) {
            return -1;
        }
        file.seek(position);
        return file.read(buffer, offset, size);
    }

    public long getSize() throws IOException {
        return size;
    }

    public void close() throws IOException {
        file.close();
    }
}
