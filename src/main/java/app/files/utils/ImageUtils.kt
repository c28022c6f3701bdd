package app.files.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Bitmap helpers of the local file list.
 */
object ImageUtils {

    /**
     * Decodes encoded image bytes (e.g. embedded album art) scaled down by a power of two until
     * it fits within maxWidth x maxHeight; null when the bytes are no image.
     */
    @JvmStatic
    fun decodeBitmap(data: ByteArray, maxWidth: Int, maxHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options()
        // This pass reads only the dimensions and decodes no pixels.
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        // Bytes that are not an image leave the sizes unset, giving null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sampleSize = 1
        // Example: 4000x3000 into 1000x1000 stops at 4 (1000 is not above 1000), so the decode is
        // 1000x750.
        while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        // Only the sample size is carried over; this fresh Options decodes the pixels.
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }
}
