// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player. Nothing is decoded: prepare() opens the media on a background thread (a plain HTTP
 * request, a file or a content URI) and reads its first bytes; an HLS playlist (#EXTM3U) is read
 * whole, a master playlist's first variant is followed and its first segment is opened too. When
 * the media answers the player reports one video and one audio track and goes from buffering to
 * ready; when it does not, a source error (the IOException) and the idle state. The position
 * advances with the looper's clock (SystemClock.uptimeMillis) while ready and playing; a finite
 * source (an HLS playlist with #EXT-X-ENDLIST, a file or answer whose duration is known) ends at
 * its duration. Events are delivered on the looper of the thread that made the player.
 */
public class SimpleExoPlayer implements Player, TrackSelector.InvalidationListener {
  private static final int[] RENDERER_TRACK_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
  /** Media the stand-in counts as loaded ahead of the position once ready. */
  private static final long BUFFER_AHEAD_MS = 10_000;
  private static final int TIMEOUT_MS = 8_000;
  private static final int PROBE_BYTES = 4 * 1024;
  private static final int MAX_PLAYLIST_BYTES = 1024 * 1024;

  private final Context context;
  private final TrackSelector trackSelector;
  private final Handler handler;
  private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
  private final Runnable endRunnable = this::onEndReached;

  private int playbackState = STATE_IDLE;
  private boolean playWhenReady;
  private ExoPlaybackException playbackError;
  private int loadGeneration;
  private boolean released;
  private long durationMs = C.TIME_UNSET;
  /** Position at positionUptimeMs. */
  private long positionMs;
  private long positionUptimeMs = SystemClock.uptimeMillis();
  private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
  private TrackGroupArray[] rendererTrackGroups;

  /**
   * In this stub the renderers factory and DRM session manager are ignored, so no renderer is
   * built and protected content gets no DRM session. The library builds its renderers from the
   * factory and uses the manager for DRM sessions.
   */
  protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
      DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
    this.context = context.getApplicationContext();
    this.trackSelector = trackSelector;
    Looper looper = Looper.myLooper();
    this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    if (trackSelector != null) {
      trackSelector.init(this);
    }
  }

  // ---- listeners

  @Override
  public void addListener(EventListener listener) {
    listeners.addIfAbsent(listener);
  }

  @Override
  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  public void addAnalyticsListener(AnalyticsListener listener) {
    analyticsListeners.addIfAbsent(listener);
  }

  private AnalyticsListener.EventTime eventTime() {
    long position = getCurrentPosition();
    return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), 0, position, getBufferedPosition() - position);
  }

  // ---- state

  /** Opens the media and walks buffering -> ready (or -> error, idle). */
  public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
    if (released) {
      return;
    }
    handler.removeCallbacks(endRunnable);
    playbackError = null;
    durationMs = C.TIME_UNSET;
    if (resetPosition) {
      positionMs = 0;
    }
    positionUptimeMs = SystemClock.uptimeMillis();
    if (resetState) {
      trackGroups = TrackGroupArray.EMPTY;
      rendererTrackGroups = null;
    }
    final int generation = ++loadGeneration;
    setState(STATE_BUFFERING);
    // This stub reads only the source's URI and judges the kind of media from its first bytes. The
    // library prepares the MediaSource itself, so the source's DASH, SmoothStreaming, HLS or
    // progressive handling plays no part here.
    final Uri uri = mediaSource.getUri();
    Thread loader = new Thread(() -> {
      final LoadResult result = load(uri);
      handler.post(() -> onLoaded(generation, result));
    }, "ExoPlayer:Loader");
    loader.setDaemon(true);
    loader.start();
  }

  private void onLoaded(int generation, LoadResult result) {
    if (released || generation != loadGeneration) {
      return;
    }
    if (result.error != null) {
      freezePosition();
      playbackError = ExoPlaybackException.createForSource(result.error);
      for (EventListener listener : listeners) {
        listener.onPlayerError(playbackError);
      }
      AnalyticsListener.EventTime time = eventTime();
      for (AnalyticsListener listener : analyticsListeners) {
        listener.onPlayerError(time, playbackError);
      }
      setState(STATE_IDLE);
      return;
    }
    durationMs = result.durationMs;
    if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
      positionMs = durationMs;
    }
    if (result.loadMs > 0) {
      AnalyticsListener.EventTime time = eventTime();
      long bitrate = result.bytes * 8000 / result.loadMs;
      for (AnalyticsListener listener : analyticsListeners) {
        listener.onBandwidthEstimate(time, (int) result.loadMs, result.bytes, bitrate);
      }
    }
    // In this stub every source that answers gets these same two tracks, whatever it holds. The
    // library reports the tracks its extractors find, with their real formats and sizes.
    TrackGroup video = new TrackGroup(new Format("video", "video/avc", 1280, 720, null));
    TrackGroup audio = new TrackGroup(new Format("audio", "audio/mp4a-latm", 0, 0, null));
    trackGroups = new TrackGroupArray(video, audio);
    rendererTrackGroups = new TrackGroupArray[] {new TrackGroupArray(video), new TrackGroupArray(audio), TrackGroupArray.EMPTY};
    selectTracksAndNotify();
    setState(STATE_READY);
  }

  private void selectTracksAndNotify() {
    TrackSelectionArray selections;
    if (trackSelector instanceof MappingTrackSelector) {
      selections = ((MappingTrackSelector) trackSelector).selectTracks(RENDERER_TRACK_TYPES, rendererTrackGroups);
    } else {
      selections = new TrackSelectionArray(new TrackSelection[RENDERER_TRACK_TYPES.length]);
    }
    for (EventListener listener : listeners) {
      listener.onTracksChanged(trackGroups, selections);
    }
    AnalyticsListener.EventTime time = eventTime();
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onTracksChanged(time, trackGroups, selections);
    }
  }

  @Override
  public void onTrackSelectionsInvalidated() {
    if (!released && rendererTrackGroups != null) {
      selectTracksAndNotify();
    }
  }

  private void setState(int state) {
    freezePosition();
    if (playbackState == state) {
      return;
    }
    playbackState = state;
    notifyStateChanged();
    scheduleEnd();
  }

  private void notifyStateChanged() {
    for (EventListener listener : listeners) {
      listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
    AnalyticsListener.EventTime time = eventTime();
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onPlayerStateChanged(time, playWhenReady, playbackState);
    }
  }

  private boolean isAdvancing() {
    return playbackState == STATE_READY && playWhenReady;
  }

  private void freezePosition() {
    positionMs = getCurrentPosition();
    positionUptimeMs = SystemClock.uptimeMillis();
  }

  private void scheduleEnd() {
    handler.removeCallbacks(endRunnable);
    if (isAdvancing() && durationMs != C.TIME_UNSET) {
      handler.postDelayed(endRunnable, Math.max(0, durationMs - getCurrentPosition()));
    }
  }

  private void onEndReached() {
    if (isAdvancing() && durationMs != C.TIME_UNSET) {
      setState(STATE_ENDED);
    }
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  @Override
  public ExoPlaybackException getPlaybackError() {
    return playbackError;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    freezePosition();
    this.playWhenReady = playWhenReady;
    notifyStateChanged();
    scheduleEnd();
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void seekTo(long positionMs) {
    seekTo(getCurrentWindowIndex(), positionMs);
  }

  @Override
  public void seekTo(int windowIndex, long positionMs) {
    // In this stub a position of C.TIME_UNSET seeks to 0. The library takes it as the window's
    // default position, which for a live stream need not be the start.
    long target = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
    if (durationMs != C.TIME_UNSET) {
      target = Math.min(target, durationMs);
    }
    this.positionMs = target;
    this.positionUptimeMs = SystemClock.uptimeMillis();
    // This stub reports only the discontinuity. No seek-processed event reaches event listeners,
    // and no seek-started or seek-processed event reaches analytics listeners, unlike the library,
    // which signals these around a seek.
    for (EventListener listener : listeners) {
      listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
    }
    AnalyticsListener.EventTime time = eventTime();
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onPositionDiscontinuity(time, DISCONTINUITY_REASON_SEEK);
    }
    if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || target < durationMs)) {
      setState(STATE_READY);
    }
    scheduleEnd();
  }

  @Override
  public int getCurrentWindowIndex() {
    // This stub always returns 0, so seekTo(long) and every event time treat the media as one
    // window. The library returns the window now playing, which can be above 0 for concatenated
    // sources.
    return 0;
  }

  @Override
  public long getDuration() {
    return durationMs;
  }

  @Override
  public long getCurrentPosition() {
    long position = positionMs;
    if (isAdvancing()) {
      position += SystemClock.uptimeMillis() - positionUptimeMs;
    }
    return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
  }

  @Override
  public long getBufferedPosition() {
    long position = getCurrentPosition();
    if (playbackState != STATE_READY && playbackState != STATE_ENDED) {
      return position;
    }
    // This stub assumes buffered media runs a fixed BUFFER_AHEAD_MS past the position once ready
    // or ended, capped at the duration. For example, position 5000 with duration 12000 gives
    // min(15000, 12000) = 12000. The library reports how far its loader has actually loaded.
    long buffered = position + BUFFER_AHEAD_MS;
    return durationMs != C.TIME_UNSET ? Math.min(buffered, durationMs) : buffered;
  }

  @Override
  public long getContentPosition() {
    return getCurrentPosition();
  }

  /** The C.TRACK_TYPE_* of a renderer: video, audio, text. */
  public int getRendererType(int index) {
    return RENDERER_TRACK_TYPES[index];
  }

  public void release() {
    if (released) {
      return;
    }
    freezePosition();
    released = true;
    loadGeneration++;
    handler.removeCallbacks(endRunnable);
    listeners.clear();
    analyticsListeners.clear();
    playbackState = STATE_IDLE;
  }

  // ---- loading (background thread)

  private static final class LoadResult {
    IOException error;
    long durationMs = C.TIME_UNSET;
    long bytes;
    long loadMs;
  }

  private static final class Answer {
    byte[] bytes;
    String contentDuration;
  }

  private LoadResult load(Uri uri) {
    LoadResult result = new LoadResult();
    long start = SystemClock.elapsedRealtime();
    try {
      Answer answer = open(uri);
      result.bytes += answer.bytes.length;
      if (isPlaylist(answer.bytes)) {
        loadHls(uri, answer, result, 0);
      } else if (answer.contentDuration != null) {
        result.durationMs = (long) (Double.parseDouble(answer.contentDuration.trim()) * 1000);
      } else {
        result.durationMs = localDuration(uri);
      }
    } catch (IOException e) {
      result.error = e;
    } catch (RuntimeException e) {
      result.error = new IOException(e);
    }
    result.loadMs = SystemClock.elapsedRealtime() - start;
    return result;
  }

  private void loadHls(Uri uri, Answer playlist, LoadResult result, int depth) throws IOException {
    String text = new String(playlist.bytes, StandardCharsets.UTF_8);
    String[] lines = text.split("\r?\n");
    boolean variantNext = false;
    boolean endList = false;
    double totalSeconds = 0;
    String firstSegment = null;
    for (String raw : lines) {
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
        Uri target = resolve(uri, line);
        if (variantNext) {
          if (depth > 2) {
            throw new IOException("Playlist nesting too deep: " + target);
          }
          Answer variant = open(target);
          result.bytes += variant.bytes.length;
          loadHls(target, variant, result, depth + 1);
          return;
        }
        if (firstSegment == null) {
          firstSegment = line;
        }
      }
    }
    if (firstSegment != null) {
      result.bytes += open(resolve(uri, firstSegment)).bytes.length;
    }
    result.durationMs = endList ? (long) (totalSeconds * 1000) : C.TIME_UNSET;
  }

  private static Uri resolve(Uri base, String reference) {
    return Uri.parse(URI.create(base.toString()).resolve(reference.replace(" ", "%20")).toString());
  }

  private static boolean isPlaylist(byte[] bytes) {
    String start = new String(bytes, 0, Math.min(bytes.length, 16), StandardCharsets.UTF_8);
    return start.replace("\uFEFF", "").trim().startsWith("#EXTM3U");
  }

  /** Opens the media and reads its first bytes (a playlist whole). */
  private Answer open(Uri uri) throws IOException {
    String scheme = uri.getScheme();
    Answer answer = new Answer();
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
      HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
      try {
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
          throw new IOException("Response code: " + code + " for " + uri);
        }
        answer.contentDuration = connection.getHeaderField("X-Content-Duration");
        try (InputStream in = connection.getInputStream()) {
          answer.bytes = readStart(in);
        }
      } finally {
        connection.disconnect();
      }
    } else if (scheme == null || "file".equalsIgnoreCase(scheme)) {
      try (InputStream in = new FileInputStream(new File(uri.getPath()))) {
        answer.bytes = readStart(in);
      }
    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)
        || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
      InputStream in = context.getContentResolver().openInputStream(uri);
      if (in == null) {
        throw new FileNotFoundException(uri.toString());
      }
      try {
        answer.bytes = readStart(in);
      } finally {
        in.close();
      }
    } else {
      throw new IOException("Unsupported scheme: " + uri);
    }
    return answer;
  }

  /** The first PROBE_BYTES bytes, or up to MAX_PLAYLIST_BYTES when they start a playlist. */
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

  /** Duration of a local file or content URI as the platform reports it, else unknown. */
  private long localDuration(Uri uri) {
    String scheme = uri.getScheme();
    if (scheme != null && !"file".equalsIgnoreCase(scheme) && !ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      return C.TIME_UNSET;
    }
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(context, uri);
      String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      return duration != null ? Long.parseLong(duration) : C.TIME_UNSET;
    } catch (RuntimeException e) {
      return C.TIME_UNSET;
    } finally {
      try {
        retriever.release();
      } catch (Exception ignored) {
        // nothing held
      }
    }
  }
}
