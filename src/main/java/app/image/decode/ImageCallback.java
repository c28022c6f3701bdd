package app.image.decode;

/**
 * Told once whether the image of an ImageRequest.into() call was shown or failed to load.
 */
public interface ImageCallback {
  void onLoaded();

  /**
   * Called from Glide's load-failed callback; Glide still handles the view afterwards.
   */
  void onFailed();
}
