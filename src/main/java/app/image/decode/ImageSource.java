/*
 * Decodes an image request into either a finished Bitmap or a raw InputStream, wrapped in a Result
 * that also records where the image came from. Subclasses say which requests they accept through
 * canHandle and produce the Result in load. The static helpers support a two-pass decode.
 * createBitmapOptions asks for a bounds-only first pass when the request has a target size. The
 * subclass then decodes just the bounds, and calculateSampleSizeFromOptions sets inSampleSize and
 * turns bounds-only off so the second decode allocates pixels. By default the retry and reload
 * hooks allow no network retry and zero retries.
 */
package app.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

public abstract class ImageSource {
  /**
   * Holds exactly one of bitmap or stream. Both public constructors fix the exif rotation at 0.
   */
  public static final class Result {
    private final Bitmap bitmap;
    private final int exifRotation;
    private final ImageLoader.LoadedFrom loadedFrom;
    private final InputStream stream;

    public Result(Bitmap bitmap, ImageLoader.LoadedFrom from) {
      this(Utils.checkNotNull(bitmap, "bitmap == null"), null, from, 0);
    }

    /**
     * The XOR of the two presence flags is 0 when both are null or both are set, so either case
     * throws AssertionError. A null loadedFrom fails in checkNotNull.
     */
    Result(Bitmap bitmap, InputStream stream, ImageLoader.LoadedFrom loadedFrom, int exifOrientation) {
      // exactly one of bitmap or stream must be set
      if (((bitmap != null ? 1 : 0) ^ (stream != null ? 1 : 0)) == 0) {
        throw new AssertionError();
      } else {
        this.bitmap = bitmap;
        this.stream = stream;
        this.loadedFrom = Utils.checkNotNull(loadedFrom, "loadedFrom == null");
        this.exifRotation = exifOrientation;
      }
    }

    public Result(InputStream stream, ImageLoader.LoadedFrom from) {
      this(null, Utils.checkNotNull(stream, "stream == null"), from, 0);
    }

    public Bitmap getBitmap() {
      return this.bitmap;
    }

    int getExifRotation() {
      return this.exifRotation;
    }

    public ImageLoader.LoadedFrom getLoadedFrom() {
      return this.loadedFrom;
    }

    public InputStream getStream() {
      return this.stream;
    }
  }

  /**
   * Example: request 100x100 and image 450x250 give heightRatio floor(2.5)=2 and widthRatio
   * floor(4.5)=4. centerInside takes 4 so both sides fit; otherwise it takes 2. A zero requested
   * side means only the other axis counts. An image already within both bounds keeps a sample size
   * of 1.
   */
  static void calculateSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, ImageRequest request) {
    int inSampleSize = 1;
    if (height > reqHeight || width > reqWidth) {
      if (reqHeight == 0) {
        inSampleSize = (int) Math.floor((double) (((float) width) / ((float) reqWidth)));
      } else if (reqWidth == 0) {
        inSampleSize = (int) Math.floor((double) (((float) height) / ((float) reqHeight)));
      } else {
        int heightRatio = (int) Math.floor((double) (((float) height) / ((float) reqHeight)));
        int widthRatio = (int) Math.floor((double) (((float) width) / ((float) reqWidth)));
        if (request.centerInside) {
          inSampleSize = Math.max(heightRatio, widthRatio);
        } else {
          inSampleSize = Math.min(heightRatio, widthRatio);
        }
      }
    }
    options.inSampleSize = inSampleSize;
    // Cleared here so the caller's next decode with these options returns pixels instead of only
    // dimensions.
    options.inJustDecodeBounds = false;
  }

  /**
   * Takes the requested size first, then the outWidth/outHeight filled in by a bounds-only decode,
   * so that decode must have run first.
   */
  static void calculateSampleSizeFromOptions(int width, int height, BitmapFactory.Options options, ImageRequest request) {
    calculateSampleSize(width, height, options.outWidth, options.outHeight, options, request);
  }

  /**
   * A null options object means the request had neither size nor config and needs no bounds pass.
   */
  static boolean isJustDecodeBounds(BitmapFactory.Options options) {
    return options != null && options.inJustDecodeBounds;
  }

  /**
   * Returns null when the request sets neither a target size nor a bitmap config, so decoding then
   * uses platform defaults.
   */
  static BitmapFactory.Options createBitmapOptions(ImageRequest data) {
    boolean justBounds = data.hasSize();
    boolean hasConfig = data.config != null;
    BitmapFactory.Options options = null;
    if (justBounds || hasConfig) {
      options = new BitmapFactory.Options();
      options.inJustDecodeBounds = justBounds;
      if (hasConfig) {
        options.inPreferredConfig = data.config;
      }
    }
    return options;
  }

  public abstract boolean canHandle(ImageRequest imageRequest);

  boolean canRetryOnNetwork(boolean airplaneMode, NetworkInfo info) {
    return false;
  }

  int getRetryCount() {
    return 0;
  }

  public abstract Result load(ImageRequest imageRequest, int i) throws IOException;

  boolean supportsReload() {
    return false;
  }
}
