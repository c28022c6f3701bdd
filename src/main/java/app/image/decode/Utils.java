package app.image.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Small helpers of the image sources.
 */
final class Utils {
  private Utils() {
  }

  /**
   * Returns the value unchanged so the check can sit inline in a call or assignment.
   */
  static <T> T checkNotNull(T value, String message) {
    if (value == null) {
      throw new NullPointerException(message);
    }
    return value;
  }

  /**
   * The app's own resources for a resource id or a uri of this app; otherwise the resources of the
   * package named as the uri's authority (android.resource://package/...).
   */
  static Resources getResources(Context context, ImageRequest request) throws FileNotFoundException {
    // A set resource id belongs to this app, and a null uri names no other package.
    if (request.resourceId != 0 || request.uri == null) {
      return context.getResources();
    }
    String pkg = request.uri.getAuthority();
    if (pkg == null) {
      throw new FileNotFoundException("No package provided: " + request.uri);
    }
    // This app's own package skips the PackageManager lookup.
    if (pkg.equals(context.getPackageName())) {
      return context.getResources();
    }
    try {
      // NameNotFoundException becomes FileNotFoundException, so callers handle one exception type.
      return context.getPackageManager().getResourcesForApplication(pkg);
    } catch (PackageManager.NameNotFoundException e) {
      throw new FileNotFoundException("Unable to obtain resources for package: " + request.uri);
    }
  }

  /**
   * The request's resource id, else the id the uri names: android.resource://package/id or
   * android.resource://package/type/name.
   */
  static int getResourceId(Resources resources, ImageRequest request) throws FileNotFoundException {
    if (request.resourceId != 0 || request.uri == null) {
      return request.resourceId;
    }
    Uri uri = request.uri;
    List<String> segments = uri.getPathSegments();
    if (segments == null || segments.isEmpty()) {
      throw new FileNotFoundException("No path segments: " + uri);
    }
    if (segments.size() == 1) {
      try {
        return Integer.parseInt(segments.get(0));
      } catch (NumberFormatException e) {
        throw new FileNotFoundException("Last path segment is not a resource id: " + uri);
      }
    }
    if (segments.size() == 2) {
      // Two segments are type then name, e.g. drawable/icon looks up icon of type drawable in the
      // authority's package; 0 means not found.
      int id = resources.getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
      if (id == 0) {
        throw new FileNotFoundException("No such resource: " + uri);
      }
      return id;
    }
    throw new FileNotFoundException("More than two path segments: " + uri);
  }
}
