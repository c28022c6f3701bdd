package app.image.decode;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point of the image loading: with(context).load(url).into(view, callback). The actual
 * fetching, decoding and caching is handed on to Glide (see ImageRequest.into).
 */
public final class ImageLoader {
  /**
   * Where a loaded image came from.
   */
  public enum LoadedFrom {
    DISK
  }

  final Context context;

  private ImageLoader(Context context) {
    // Keeps the application context so a request does not hold on to an activity; falls back to
    // the given context when there is none.
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  @NotNull
  public static ImageLoader with(@NotNull Context context) {
    return new ImageLoader(Utils.checkNotNull(context, "context == null"));
  }

  /**
   * A request for the image at url; nothing is loaded until into() is called.
   */
  @NotNull
  public ImageRequest load(@NotNull String url) {
    return new ImageRequest(this, url);
  }
}
