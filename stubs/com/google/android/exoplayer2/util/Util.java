// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;
import com.google.android.exoplayer2.C;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/** Helpers the players use. */
public final class Util {
  /**
   * The library maps an O preview build reporting 25 to 26; this stub does not.
   */
  public static final int SDK_INT = Build.VERSION.SDK_INT;

  private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
  private static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);
  private static final UUID CLEARKEY_UUID = new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);

  private Util() {}

  /** False when a URI is plain http and the platform's network security policy forbids cleartext to its host. */
  public static boolean checkCleartextTrafficPermitted(Uri... uris) {
    if (SDK_INT < 24) {
      return true;
    }
    for (Uri uri : uris) {
      if (uri != null && "http".equals(uri.getScheme())
          && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Asks for READ_EXTERNAL_STORAGE when a URI is a local file and the permission is not held;
   * true while the request is pending (the caller waits for the result).
   */
  public static boolean maybeRequestReadExternalStoragePermission(Activity activity, Uri... uris) {
    if (SDK_INT < 23) {
      return false;
    }
    for (Uri uri : uris) {
      if (uri != null && isLocalFileUri(uri)) {
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
          activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
          return true;
        }
        break;
      }
    }
    return false;
  }

  private static boolean isLocalFileUri(Uri uri) {
    String scheme = uri.getScheme();
    return TextUtils.isEmpty(scheme) || "file".equals(scheme);
  }

  /** The DRM scheme UUID for "widevine", "playready", "clearkey" or a UUID string; null otherwise. */
  public static UUID getDrmUuid(String drmScheme) {
    if (drmScheme == null) {
      return null;
    }
    switch (drmScheme.toLowerCase(Locale.ROOT)) {
      case "widevine":
        return WIDEVINE_UUID;
      case "playready":
        return PLAYREADY_UUID;
      case "clearkey":
        return CLEARKEY_UUID;
      default:
        try {
          return UUID.fromString(drmScheme);
        } catch (RuntimeException e) {
          return null;
        }
    }
  }

  /** C.TYPE_DASH / TYPE_SS / TYPE_HLS / TYPE_OTHER from the extension (or the path's last segment). */
  public static int inferContentType(Uri uri, String overrideExtension) {
    String name = TextUtils.isEmpty(overrideExtension) ? uri.getLastPathSegment() : "." + overrideExtension;
    if (name == null) {
      return C.TYPE_OTHER;
    }
    name = name.toLowerCase(Locale.ROOT);
    if (name.endsWith(".mpd")) {
      return C.TYPE_DASH;
    } else if (name.endsWith(".m3u8")) {
      return C.TYPE_HLS;
    } else if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
      return C.TYPE_SS;
    }
    // Unlike the library, an override extension still falls through to this Smooth Streaming path
    // check.
    String path = uri.getPath();
    if (path != null && path.toLowerCase(Locale.ROOT).matches(".*\\.ism(l)?/manifest(\\(.+\\))?")) {
      return C.TYPE_SS;
    }
    return C.TYPE_OTHER;
  }

  public static String fromUtf8Bytes(byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
