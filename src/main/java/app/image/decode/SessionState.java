package app.image.decode;

/**
 * Told once whether the image of an ImageRequest.into() call was shown or failed to load.
 */
public interface SessionState {
  void onLoaded();

  void onFailed();
}
