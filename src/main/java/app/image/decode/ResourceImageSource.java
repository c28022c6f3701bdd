/*
 * Serves requests that name an Android resource, either by a nonzero resourceId or by an
 * android.resource URI. Utils resolves the Resources and the id. The bitmap then goes through the
 * shared two-pass sampling decode and is reported as loaded from DISK.
 */
package app.image.decode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

class ResourceImageSource extends ImageSource {
  private final Context context;

  ResourceImageSource(Context context) {
    this.context = context;
  }

  @Override
  public boolean canHandle(ImageRequest data) {
    boolean handled = true;
    // A nonzero resourceId is accepted without reading the URI at all.
    if (data.resourceId != 0) {
      return true;
    }
    if (!"android.resource".equals(data.uri.getScheme())) {
      handled = false;
    }
    return handled;
  }

  @Override
  public Result load(ImageRequest ImageRequest, int i) throws FileNotFoundException {
    Resources res = Utils.getResources(this.context, ImageRequest);
    int resId = Utils.getResourceId(res, ImageRequest);
    return new Result(decodeFromResource(res, resId, ImageRequest), ImageLoader.LoadedFrom.DISK);
  }

  private static Bitmap decodeFromResource(Resources resources, int resId, ImageRequest ImageRequest) {
    BitmapFactory.Options options = ImageSource.createBitmapOptions(ImageRequest);
    // The first decodeResource only fills outWidth/outHeight. Sampling then clears
    // inJustDecodeBounds so the return line yields the scaled bitmap.
    if (ImageSource.isJustDecodeBounds(options)) {
      BitmapFactory.decodeResource(resources, resId, options);
      ImageSource.calculateSampleSizeFromOptions(ImageRequest.targetWidth, ImageRequest.targetHeight, options, ImageRequest);
    }
    return BitmapFactory.decodeResource(resources, resId, options);
  }
}
