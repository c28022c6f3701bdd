// Stand-in for the IJK player (ijkplayer-java 0.8.x, tv.danmaku.ijk.media.player), which no registry here serves: only what the app calls.
package tv.danmaku.ijk.media.player;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * The IJK player without its native library: nothing is decoded. prepareAsync() opens the data
 * source on a background thread (plain HTTP with the given headers and the "user_agent" format
 * option, a file, a content URI or the app's IMediaDataSource) and reads its first bytes; an HLS
 * playlist is read whole (a master playlist's first variant is followed, its first segment opened).
 * When it answers: MEDIA_INFO_OPEN_INPUT, onPrepared, the video size (1280x720), then, playing
 * (start() or the "start-on-prepared" option, on by default), the video and audio rendering-start
 * infos; it reports one video and one audio track. When it does not: onError(-10000, 0). The
 * position advances with the looper's clock while playing; a source of known duration (HLS with
 * #EXT-X-ENDLIST, an X-Content-Duration answer) completes at its end. Callbacks come on the looper
 * of the thread that made the player.
 */
public final class IjkMediaPlayer extends AbstractMediaPlayer {
  public static final int IJK_LOG_DEBUG = 3;
  public static final int OPT_CATEGORY_FORMAT = 1;
  public static final int OPT_CATEGORY_CODEC = 2;
  public static final int OPT_CATEGORY_PLAYER = 4;
  public static final int SDL_FCC_RV32 = 0x32335652;

  private static final int MEDIA_ERROR_IJK_PLAYER = -10000;
  private static final int TIMEOUT_MS = 8_000;
  private static final int PROBE_BYTES = 4 * 1024;
  private static final int MAX_PLAYLIST_BYTES = 1024 * 1024;
  private static final int VIDEO_WIDTH = 1280;
  private static final int VIDEO_HEIGHT = 720;

  private static final int STATE_IDLE = 0;
  private static final int STATE_INITIALIZED = 1;
  private static final int STATE_PREPARING = 2;
  private static final int STATE_PREPARED = 3;
  private static final int STATE_STARTED = 4;
  private static final int STATE_PAUSED = 5;
  private static final int STATE_COMPLETED = 6;
  private static final int STATE_STOPPED = 7;
  private static final int STATE_ERROR = 8;
  private static final int STATE_END = 9;

  private final Handler handler;
  private final Map<String, String> options = new HashMap<>();
  private final Runnable completionRunnable = this::onEndReached;
  private int state = STATE_IDLE;
  private Context context;
  private Uri uri;
  private Map<String, String> headers;
  private IMediaDataSource mediaDataSource;
  private SurfaceHolder surfaceHolder;
  private int audioStreamType;
  private boolean screenOnWhilePlaying;
  private boolean startRequested;
  private boolean renderingStarted;
  private int loadGeneration;
  private long durationMs = -1;
  private long positionMs;
  private long positionUptimeMs;
  private ITrackInfo[] trackInfo;
  /** Index in trackInfo of the selected track, by track type (video 1, audio 2, timed text 3). */
  private final int[] selectedTracks = {-1, -1, -1, -1};

  public IjkMediaPlayer() {
    Looper looper = Looper.myLooper();
    handler = new Handler(looper != null ? looper : Looper.getMainLooper());
  }

  // ---- native library (none here)

  public static void loadLibrariesOnce(IjkLibLoader libLoader) {}

  public static void native_profileBegin(String libName) {}

  public static void native_profileEnd() {}

  public static void native_setLogLevel(int level) {}

  public void setOption(int category, String name, String value) {
    options.put(category + ":" + name, value);
  }

  public void setOption(int category, String name, long value) {
    options.put(category + ":" + name, Long.toString(value));
  }

  // ---- data source

  @Override
  public void setDisplay(SurfaceHolder holder) {
    surfaceHolder = holder;
  }

  @Override
  public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
    checkIdle();
    this.context = context.getApplicationContext();
    this.uri = uri;
    this.headers = headers;
    state = STATE_INITIALIZED;
  }

  @Override
  public void setDataSource(String path) throws IOException {
    checkIdle();
    this.uri = Uri.parse(path);
    state = STATE_INITIALIZED;
  }

  @Override
  public void setDataSource(IMediaDataSource mediaDataSource) {
    checkIdle();
    this.mediaDataSource = mediaDataSource;
    state = STATE_INITIALIZED;
  }

  private void checkIdle() {
    if (state != STATE_IDLE) {
      throw new IllegalStateException("data source already set");
    }
  }

  @Override
  public void setAudioStreamType(int streamType) {
    audioStreamType = streamType;
  }

  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
    screenOnWhilePlaying = screenOn;
  }

  // ---- states

  @Override
  public void prepareAsync() {
    if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
      throw new IllegalStateException("prepareAsync in state " + state);
    }
    state = STATE_PREPARING;
    positionMs = 0;
    positionUptimeMs = SystemClock.uptimeMillis();
    final int generation = ++loadGeneration;
    final Uri uri = this.uri;
    final IMediaDataSource dataSource = this.mediaDataSource;
    Thread loader = new Thread(() -> {
      long duration = -1;
      IOException error = null;
      try {
        duration = dataSource != null ? probe(dataSource) : probe(uri);
      } catch (IOException e) {
        error = e;
      } catch (RuntimeException e) {
        error = new IOException(e);
      }
      final long result = duration;
      final IOException failure = error;
      handler.post(() -> onLoaded(generation, result, failure));
    }, "IjkMediaPlayer:Loader");
    loader.setDaemon(true);
    loader.start();
  }

  private void onLoaded(int generation, long duration, IOException error) {
    if (generation != loadGeneration || state != STATE_PREPARING) {
      return;
    }
    if (error != null) {
      android.util.Log.w("IjkMediaPlayer", "open failed: " + error);
      state = STATE_ERROR;
      if (!notifyOnError(MEDIA_ERROR_IJK_PLAYER, 0)) {
        notifyOnCompletion();
      }
      return;
    }
    durationMs = duration;
    trackInfo = new ITrackInfo[] {
        new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, new IjkMediaFormat("h264", VIDEO_WIDTH + "x" + VIDEO_HEIGHT), "und"),
        new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, new IjkMediaFormat("aac", "44100 Hz, stereo"), "und")};
    selectedTracks[ITrackInfo.MEDIA_TRACK_TYPE_VIDEO] = 0;
    selectedTracks[ITrackInfo.MEDIA_TRACK_TYPE_AUDIO] = 1;
    notifyOnInfo(MEDIA_INFO_OPEN_INPUT, 0);
    state = STATE_PREPARED;
    positionUptimeMs = SystemClock.uptimeMillis();
    notifyOnPrepared();
    if (generation != loadGeneration) {
      return;
    }
    notifyOnVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
    if (state == STATE_PREPARED && (startRequested || !"0".equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared")))) {
      start();
    }
  }

  @Override
  public void start() {
    if (state == STATE_PREPARING || state == STATE_INITIALIZED) {
      startRequested = true;
      return;
    }
    if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED && state != STATE_STARTED) {
      throw new IllegalStateException("start in state " + state);
    }
    if (state == STATE_STARTED) {
      return;
    }
    if (state == STATE_COMPLETED) {
      positionMs = 0;
    }
    positionUptimeMs = SystemClock.uptimeMillis();
    state = STATE_STARTED;
    scheduleCompletion();
    if (!renderingStarted) {
      renderingStarted = true;
      final int generation = loadGeneration;
      handler.post(() -> {
        if (generation == loadGeneration && state == STATE_STARTED) {
          notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
          notifyOnInfo(MEDIA_INFO_AUDIO_RENDERING_START, 0);
        }
      });
    }
  }

  @Override
  public void pause() {
    if (state == STATE_STARTED) {
      positionMs = getCurrentPosition();
      positionUptimeMs = SystemClock.uptimeMillis();
      state = STATE_PAUSED;
      handler.removeCallbacks(completionRunnable);
    }
    startRequested = false;
  }

  @Override
  public void stop() {
    if (state == STATE_END) {
      throw new IllegalStateException("stop after release");
    }
    positionMs = getCurrentPosition();
    loadGeneration++;
    handler.removeCallbacks(completionRunnable);
    startRequested = false;
    state = STATE_STOPPED;
  }

  @Override
  public void reset() {
    loadGeneration++;
    handler.removeCallbacks(completionRunnable);
    state = STATE_IDLE;
    uri = null;
    headers = null;
    mediaDataSource = null;
    trackInfo = null;
    durationMs = -1;
    positionMs = 0;
    startRequested = false;
    renderingStarted = false;
    for (int i = 0; i < selectedTracks.length; i++) {
      selectedTracks[i] = -1;
    }
  }

  @Override
  public void release() {
    reset();
    state = STATE_END;
    resetListeners();
  }

  private void scheduleCompletion() {
    handler.removeCallbacks(completionRunnable);
    if (state == STATE_STARTED && durationMs > 0) {
      handler.postDelayed(completionRunnable, Math.max(0, durationMs - getCurrentPosition()));
    }
  }

  private void onEndReached() {
    if (state == STATE_STARTED && durationMs > 0) {
      positionMs = durationMs;
      positionUptimeMs = SystemClock.uptimeMillis();
      state = STATE_COMPLETED;
      notifyOnCompletion();
    }
  }

  @Override
  public boolean isPlaying() {
    return state == STATE_STARTED;
  }

  @Override
  public void seekTo(long msec) {
    if (state != STATE_PREPARED && state != STATE_STARTED && state != STATE_PAUSED && state != STATE_COMPLETED) {
      throw new IllegalStateException("seekTo in state " + state);
    }
    long target = Math.max(0, msec);
    if (durationMs > 0) {
      target = Math.min(target, durationMs);
    }
    positionMs = target;
    positionUptimeMs = SystemClock.uptimeMillis();
    if (state == STATE_COMPLETED && (durationMs <= 0 || target < durationMs)) {
      state = STATE_PAUSED;
    }
    scheduleCompletion();
    final int generation = loadGeneration;
    handler.post(() -> {
      if (generation == loadGeneration) {
        notifyOnSeekComplete();
      }
    });
  }

  @Override
  public long getCurrentPosition() {
    long position = positionMs;
    if (state == STATE_STARTED) {
      position += SystemClock.uptimeMillis() - positionUptimeMs;
    }
    return durationMs > 0 ? Math.min(position, durationMs) : position;
  }

  /** The duration in ms; 0 while unknown (live streams). */
  @Override
  public long getDuration() {
    return durationMs > 0 ? durationMs : 0;
  }

  @Override
  public int getVideoWidth() {
    return trackInfo != null ? VIDEO_WIDTH : 0;
  }

  @Override
  public int getVideoHeight() {
    return trackInfo != null ? VIDEO_HEIGHT : 0;
  }

  @Override
  public int getVideoSarNum() {
    return trackInfo != null ? 1 : 0;
  }

  @Override
  public int getVideoSarDen() {
    return trackInfo != null ? 1 : 0;
  }

  // ---- tracks

  @Override
  public ITrackInfo[] getTrackInfo() {
    return trackInfo != null ? trackInfo.clone() : null;
  }

  /** Index in getTrackInfo() of the selected track of a type, -1 if none. */
  public int getSelectedTrack(int trackType) {
    return trackType >= 0 && trackType < selectedTracks.length ? selectedTracks[trackType] : -1;
  }

  public void selectTrack(int track) {
    if (trackInfo != null && track >= 0 && track < trackInfo.length) {
      selectedTracks[trackInfo[track].getTrackType()] = track;
    }
  }

  public void deselectTrack(int track) {
    if (trackInfo != null && track >= 0 && track < trackInfo.length) {
      int type = trackInfo[track].getTrackType();
      if (selectedTracks[type] == track) {
        selectedTracks[type] = -1;
      }
    }
  }

  // ---- loading (background thread)

  private static long probe(IMediaDataSource dataSource) throws IOException {
    byte[] buffer = new byte[PROBE_BYTES];
    if (dataSource.readAt(0, buffer, 0, buffer.length) <= 0) {
      throw new IOException("No data");
    }
    return -1;
  }

  /** Opens the media; returns its duration in ms, -1 when unknown. */
  private long probe(Uri uri) throws IOException {
    String[] contentDuration = new String[1];
    byte[] bytes = open(uri, contentDuration);
    if (isPlaylist(bytes)) {
      return probeHls(uri, bytes, 0);
    }
    return contentDuration[0] != null ? (long) (Double.parseDouble(contentDuration[0].trim()) * 1000) : -1;
  }

  private long probeHls(Uri uri, byte[] playlist, int depth) throws IOException {
    boolean variantNext = false;
    boolean endList = false;
    double totalSeconds = 0;
    String firstSegment = null;
    for (String raw : new String(playlist, StandardCharsets.UTF_8).split("\r?\n")) {
      String line = raw.trim();
      if (line.isEmpty()) {
        continue;
      }
      if (line.startsWith("#EXT-X-STREAM-INF")) {
        variantNext = true;
      } else if (line.startsWith("#EXTINF:")) {
        String value = line.substring("#EXTINF:".length());
        int comma = value.indexOf(',');
        totalSeconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
      } else if (line.startsWith("#EXT-X-ENDLIST")) {
        endList = true;
      } else if (!line.startsWith("#")) {
        Uri target = Uri.parse(URI.create(uri.toString()).resolve(line.replace(" ", "%20")).toString());
        if (variantNext) {
          if (depth > 2) {
            throw new IOException("Playlist nesting too deep: " + target);
          }
          return probeHls(target, open(target, new String[1]), depth + 1);
        }
        if (firstSegment == null) {
          firstSegment = line;
          open(target, new String[1]);
        }
      }
    }
    return endList ? (long) (totalSeconds * 1000) : -1;
  }

  private static boolean isPlaylist(byte[] bytes) {
    String start = new String(bytes, 0, Math.min(bytes.length, 16), StandardCharsets.UTF_8);
    return start.replace("\uFEFF", "").trim().startsWith("#EXTM3U");
  }

  private byte[] open(Uri uri, String[] contentDuration) throws IOException {
    String scheme = uri.getScheme();
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
      HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
      try {
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        String userAgent = options.get(OPT_CATEGORY_FORMAT + ":user_agent");
        if (userAgent != null) {
          connection.setRequestProperty("User-Agent", userAgent);
        }
        if (headers != null) {
          for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
          }
        }
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
          throw new IOException("Response code: " + code + " for " + uri);
        }
        contentDuration[0] = connection.getHeaderField("X-Content-Duration");
        try (InputStream in = connection.getInputStream()) {
          return readStart(in);
        }
      } finally {
        connection.disconnect();
      }
    } else if (scheme == null || "file".equalsIgnoreCase(scheme)) {
      try (InputStream in = new FileInputStream(new File(uri.getPath()))) {
        return readStart(in);
      }
    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
      InputStream in = context.getContentResolver().openInputStream(uri);
      if (in == null) {
        throw new FileNotFoundException(uri.toString());
      }
      try {
        return readStart(in);
      } finally {
        in.close();
      }
    }
    throw new IOException("Unsupported scheme: " + uri);
  }

  private static byte[] readStart(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[PROBE_BYTES];
    int limit = PROBE_BYTES;
    int read;
    while (out.size() < limit && (read = in.read(buffer, 0, Math.min(buffer.length, limit - out.size()))) != -1) {
      out.write(buffer, 0, read);
      if (limit == PROBE_BYTES && out.size() >= 7 && isPlaylist(out.toByteArray())) {
        limit = MAX_PLAYLIST_BYTES;
      }
    }
    if (out.size() == 0) {
      throw new IOException("No data");
    }
    return out.toByteArray();
  }
}
