/*
 * Static helpers for the local file list: a grid column count derived from the screen width in dp,
 * handing a file to another app through a content URI from the app's FileProvider, and a readable
 * byte size.
 */
package app.media.player.files.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.p2p.meuapp.R;

import java.io.File;
import java.util.Locale;

/** Screen-dependent helpers of the local file list. */
public final class FileListUtils {
    /**
     * Private so that the class, which holds only static methods, is never instantiated.
     */
    private FileListUtils() {
    }

    /** Grid columns besides the first one: one per 180 dp of screen width beyond 180 dp. */
    public static int getColumnCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp, truncated; for example 1080 px at density 3 gives 360
        // dp.
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        // From the 360 dp example, 360 / 180 = 2 and the method returns 1; any width under 360 dp
        // returns 0.
        return Math.max(1, widthDp / 180) - 1;
    }

    /** Opens the file in another app that handles its type. */
    public static void openFile(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), mime == null ? "*/*" : mime);
        // The new-task flag lets a non-activity context start the viewer, and the read grant lets
        // the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // When starting the viewer throws, for example because no app handles the type, a
            // short toast is shown instead of crashing.
            Toast.makeText(context, R.string.file_open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each unit is 1024 of the one before it, so 1023 gives "1023 B" and 1536 gives "1.5 KB"; GB
     * keeps two decimals, and Locale.US keeps the dot as the decimal separator.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1f KB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1f MB", mb);
        }
        return String.format(Locale.US, "%.2f GB", mb / 1024.0);
    }
}
