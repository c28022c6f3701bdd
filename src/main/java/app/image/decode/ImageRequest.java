package app.image.decode;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One image to load: its uri (or an app resource id), the size to decode it to and how to fit it.
 */
public final class ImageRequest {
  @Nullable public final Uri uri;
  public final int resourceId;
  public final int targetWidth;
  public final int targetHeight;
  public final boolean centerInside;
  @Nullable public final Bitmap.Config config;
  private final ImageLoader loader;

  ImageRequest(ImageLoader loader, String url) {
    this.loader = loader;
    this.uri = Uri.parse(Utils.checkNotNull(url, "url == null"));
    // This constructor leaves resource id, size and config unset (0, false, null), so hasSize() is
    // false and Utils uses the uri as the source.
    this.resourceId = 0;
    this.targetWidth = 0;
    this.targetHeight = 0;
    this.centerInside = false;
    this.config = null;
  }

  /**
   * True when a target size is set, so the image is decoded down to it.
   */
  public boolean hasSize() {
    return targetWidth != 0 || targetHeight != 0;
  }

  /**
   * Loads the image into view (through Glide) and then tells callback whether it was shown.
   */
  public void into(@NotNull ImageView view, @Nullable final ImageCallback callback) {
    // Glide is bound to the application context, not the view's activity, so the load is not tied
    // to the activity's lifecycle.
    Glide.with(loader.context).load(uri).listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (callback != null) {
          callback.onFailed();
        }
        // Returning false lets Glide go on to update the target itself, so the view still gets its
        // image or error state.
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (callback != null) {
          callback.onLoaded();
        }
        return false;
      }
    }).into(view);
  }
}
