/*
 * Full-screen IJK playback screen for on-demand items. onCreate binds the player view and
 * controls, then readIntent chooses between a single catch-up URL and a list to step through:
 * either the season's episodes or the category's streams loaded from StreamDatabase. At most one
 * of episodeList and streamList is set, and currentIndex points into it. playCurrent plays that
 * item from the position stored in RecentWatchDatabase, savePosition writes the position back on
 * pause and before each step, and onControllerEvent clears the entry at the end. Seek presses are
 * batched: presses within a second add up to one offset, which a delayed task applies.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.TrackDialogsKt;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.PlayerController;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils;

import java.util.ArrayList;

import app.data.PrefsStore;
import app.data.RecentWatchDatabase;
import app.data.StreamDatabase;
import app.listeners.ConfirmCallback;
import iptv.app.main.listeners.ControlsVisibilityListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The IJK player for movies, series episodes and catch-up ("timeshift") URLs, on IJKPlayerVOD and
 * the IJK player screen (layout014c). Started by PlaybackUtils with the extras "type", "model",
 * "category_id", "episode_list", or "url"/"title" for catch-up. Resumes from and saves to the
 * recently watched store; next/previous step through the category's movies or the season's
 * episodes.
 */
public class MyMoviePlayerActivity extends AppCompatActivity implements View.OnClickListener, ControlsVisibilityListener {
    private static final String M3U_LOGIN = "xtream code m3u";
    /**
     * Each fast-forward or rewind press moves by ten seconds, summed into seekOffsetMs.
     */
    private static final int SEEK_STEP_MS = 10000;

    private IJKPlayerVOD player;
    private TextView titleView;
    /**
     * Defaults to movie; readIntent folds the recent-watch types into movie and turns a catch-up
     * intent into timeshift, which later checks test.
     */
    private String contentType = "movie";
    private String timeshiftUrl;
    private ArrayList<StreamDataModel> streamList;
    private ArrayList<EpisodeSeasonModel> episodeList;
    private int currentIndex;
    private StreamDataModel currentStream;
    private EpisodeSeasonModel currentEpisode;
    /**
     * Set once the end is reached so savePosition does not store a position for an item just
     * removed from the recently watched list; playCurrent resets it.
     */
    private boolean ended;
    /**
     * Net offset of presses not yet applied; the delayed seek task adds it to the current position
     * and then zeroes it.
     */
    private int seekOffsetMs;
    /**
     * Clearing seekHandler on each press restarts the one-second wait without touching uiHandler,
     * which is handed to the countdown dialog.
     */
    private final Handler seekHandler = new Handler();
    private final Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs first.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout014c);
        overridePendingTransition(R.anim.anim001d, R.anim.anim001c);
        player = (IJKPlayerVOD) findViewById(R.id.id04f5);
        SeekBar seekBar = (SeekBar) findViewById(R.id.id04fa);
        TextView timeView = (TextView) findViewById(R.id.id04e2);
        titleView = (TextView) findViewById(R.id.exo_title);
        // The player is bound only when the layout has that view; every later use checks player
        // for null.
        if (player != null) {
            player.setMediaController(new PlayerController(this, true));
            player.bindViews(this, player, seekBar, timeView, this);
        }
        // If the native libraries fail to load, the error is printed and the screen still opens.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
        int[] controls = {R.id.exo_play, R.id.exo_pause, R.id.exo_ffwd, R.id.exo_rew, R.id.exo_next, R.id.exo_prev, R.id.btn_aspect_ratio, R.id.btn_settings};
        for (int id : controls) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        readIntent();
    }

    private void readIntent() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // A missing type counts as a movie.
        contentType = type == null ? "movie" : type;
        if ("recent_watch_movie".equals(contentType) || "recent_watch_series".equals(contentType)) {
            contentType = "movie";
        }
        // Catch-up is chosen either by the type extra or by the intent action; it needs a
        // non-empty url extra, and without one the screen closes.
        if ("timeshift".equals(contentType) || "timeshift".equals(intent.getAction())) {
            contentType = "timeshift";
            timeshiftUrl = intent.getStringExtra("url");
            if (timeshiftUrl == null || timeshiftUrl.isEmpty()) {
                finish();
                return;
            }
            setTitleText(intent.getStringExtra("title"));
            playUrl(timeshiftUrl, 0L);
            return;
        }
        Parcelable model = intent.getParcelableExtra("model");
        if (model instanceof EpisodeSeasonModel) {
            currentEpisode = (EpisodeSeasonModel) model;
            episodeList = intent.getParcelableArrayListExtra("episode_list");
            // Without a list, the season holds just this episode, so next and previous replay it.
            if (episodeList == null || episodeList.isEmpty()) {
                episodeList = new ArrayList<>();
                episodeList.add(currentEpisode);
            }
            currentIndex = indexOfEpisode(currentEpisode);
        } else if (model instanceof StreamDataModel) {
            currentStream = (StreamDataModel) model;
            String categoryId = intent.getStringExtra("category_id");
            // The intent's category wins; otherwise the stream's own category picks the list to
            // step through.
            if (categoryId == null) {
                categoryId = currentStream.getCategoryId();
            }
            String streamType = currentStream.getStreamType() == null ? "" : currentStream.getStreamType();
            streamList = new StreamDatabase(this).getPlaylistStreams(categoryId, contentType, streamType);
            // A null or empty query result falls back to a one-item list, so index 0 is always
            // valid.
            if (streamList == null || streamList.isEmpty()) {
                streamList = new ArrayList<>();
                streamList.add(currentStream);
            }
            currentIndex = indexOfStream(currentStream);
        } else {
            // No usable model means there is nothing to play.
            finish();
            return;
        }
        playCurrent();
    }

    private int indexOfEpisode(EpisodeSeasonModel episode) {
        for (int i = 0; i < episodeList.size(); i++) {
            EpisodeSeasonModel item = episodeList.get(i);
            // Matches by episode id; when there is no match, or the ids are null, the method
            // returns 0 and playback starts at the head of the list.
            if (item.getEpisodeId() != null && item.getEpisodeId().equals(episode.getEpisodeId())) {
                return i;
            }
        }
        return 0;
    }

    private int indexOfStream(StreamDataModel stream) {
        for (int i = 0; i < streamList.size(); i++) {
            String id = streamList.get(i).getStreamId();
            if (id != null && id.equals(stream.getStreamId())) {
                return i;
            }
        }
        return 0;
    }

    /** Plays the item at currentIndex from its saved position, if any. */
    private void playCurrent() {
        ended = false;
        RecentWatchDatabase recentWatch = new RecentWatchDatabase(this);
        if (episodeList != null) {
            // The item is read from the list rather than from the model, so next and previous only
            // need to move currentIndex.
            currentEpisode = episodeList.get(currentIndex);
            setTitleText(currentEpisode.getTitle());
            // Starts at the stored watch time when the episode is in the recently watched store,
            // otherwise from the beginning.
            long position = recentWatch.hasEpisode(currentEpisode.getEpisodeId())
                    ? recentWatch.getEpisodeWatchtime(currentEpisode.getEpisodeId()) : 0L;
            playUrl(PlaybackUtils.buildSeriesUrl(currentEpisode), position);
        } else if (streamList != null) {
            currentStream = streamList.get(currentIndex);
            setTitleText(currentStream.getName());
            long position = recentWatch.hasStream(currentStream.getStreamId())
                    ? recentWatch.getStreamWatchtime(currentStream.getStreamId()) : 0L;
            playUrl(PlaybackUtils.buildStreamUrl(currentStream), position);
        }
    }

    private void playUrl(String url, long position) {
        if (player == null) {
            return;
        }
        // The per-item flags are reset here so state left by the previous item does not carry
        // over.
        player.setVideoUri(Uri.parse(url), true, position, "movie");
        player.autoStart = true;
        player.isLive = false;
        player.isCompleted = false;
        player.retryCount = 0;
        player.start();
    }

    private void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title == null ? "" : title);
        }
    }

    /** Stores where the current movie or episode stopped (not for catch-up, nor once it ended). */
    private void savePosition() {
        if (player == null || ended || "timeshift".equals(contentType)) {
            return;
        }
        long position = player.getCurrentPosition();
        // Positions of 100 or less are not stored, so an item closed right after opening keeps its
        // earlier entry.
        if (position <= 100) {
            return;
        }
        RecentWatchDatabase recentWatch = new RecentWatchDatabase(this);
        if (currentEpisode != null && episodeList != null) {
            AppSettings.instance.setFlagTwo(true);
            // An existing entry only gets its time updated; a new one is saved whole, with the
            // position set on the model first.
            if (recentWatch.hasEpisode(currentEpisode.getEpisodeId())) {
                recentWatch.updateEpisodeWatchtime(currentEpisode.getEpisodeId(), position);
            } else {
                currentEpisode.setWatchedPosition(position);
                recentWatch.saveEpisode(currentEpisode);
            }
        } else if (currentStream != null) {
            AppSettings.instance.setFlagOne(true);
            if (recentWatch.hasStream(currentStream.getStreamId())) {
                recentWatch.updateStreamWatchtime(currentStream.getStreamId(), position);
            } else {
                // Stream watch time is stored as text.
                currentStream.setWatchtime(String.valueOf(position));
                recentWatch.saveStream(currentStream, "movie");
            }
        }
    }

    private void step(boolean forward) {
        // Size of the active list; in catch-up both lists are null, the size is 0 and stepping
        // does nothing.
        int size = episodeList != null ? episodeList.size() : streamList != null ? streamList.size() : 0;
        if (size == 0) {
            return;
        }
        // The position is saved and the player stopped before currentIndex moves, so the save goes
        // to the item being left.
        savePosition();
        if (player != null) {
            player.stopPlayback();
        }
        // Wraps both ways: with 5 items, next from 4 gives 0, and previous from 0 gives (0 - 1 +
        // 5) % 5 = 4.
        currentIndex = forward ? (currentIndex + 1) % size : (currentIndex - 1 + size) % size;
        playCurrent();
    }

    private void seekBy(boolean forward) {
        // Presses while paused are ignored.
        if (player == null || !player.isPlaying()) {
            return;
        }
        seekOffsetMs += forward ? SEEK_STEP_MS : -SEEK_STEP_MS;
        seekHandler.removeCallbacksAndMessages(null);
        // Example: three forward presses then one back within a second give 20000, applied one
        // second after the last press; a negative target is clamped at 0.
        seekHandler.postDelayed(() -> {
            if (player != null) {
                player.seekTo(Math.max(0, player.getCurrentPosition() + seekOffsetMs));
            }
            seekOffsetMs = 0;
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every action here needs the player view, so without it the clicks do nothing.
        if (player == null) {
            return;
        }
        if (id == R.id.exo_play) {
            player.start();
        } else if (id == R.id.exo_pause) {
            player.pause();
        } else if (id == R.id.exo_ffwd) {
            seekBy(true);
        } else if (id == R.id.exo_rew) {
            seekBy(false);
        } else if (id == R.id.exo_next) {
            step(true);
        } else if (id == R.id.exo_prev) {
            step(false);
        } else if (id == R.id.btn_aspect_ratio) {
            player.toggleAspectRatio();
        } else if (id == R.id.btn_settings) {
            TrackDialogsKt.showPlayerSettingsDialog(this, player);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Media keys let a remote act like the on-screen buttons; each handled key returns true so
        // the system does not act on it as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                seekBy(true);
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                seekBy(false);
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                step(true);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                step(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /** Overlay shown or hidden by the player view. */
    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        View controls = findViewById(R.id.controls);
        if (controls != null) {
            controls.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The end of the media: the finished item leaves the recently watched list, and with auto-play
     * on the next item is offered after a countdown.
     */
    @Override
    public void onControllerEvent() {
        // A catch-up stream simply closes at its end.
        if ("timeshift".equals(contentType)) {
            finish();
            return;
        }
        // The end is marked before the entry is deleted so the onPause that follows, which calls
        // savePosition, does not put the item back.
        ended = true;
        RecentWatchDatabase recentWatch = new RecentWatchDatabase(this);
        if (currentEpisode != null && episodeList != null) {
            recentWatch.deleteEpisode(currentEpisode.getEpisodeId());
        } else if (currentStream != null) {
            recentWatch.deleteStream(currentStream.getStreamId());
        }
        // With auto-play off the screen closes; otherwise the countdown lets the user move on to
        // the next item or leave.
        if (!PrefsStore.INSTANCE.isAutoPlayEnable()) {
            finish();
            return;
        }
        PlaybackUtils.showCountdownDialog(this, nextTitle(), uiHandler, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                step(true);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    private String nextTitle() {
        if (episodeList != null && !episodeList.isEmpty()) {
            // Same wrap as step: after the last item, the next title is the first one's.
            String title = episodeList.get((currentIndex + 1) % episodeList.size()).getTitle();
            return title == null ? "" : title;
        }
        if (streamList != null && !streamList.isEmpty()) {
            String name = streamList.get((currentIndex + 1) % streamList.size()).getName();
            return name == null ? "" : name;
        }
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves before pausing, so the position read is where playback stopped.
        savePosition();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending seek and countdown tasks are dropped so none runs against a released player.
        seekHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stopPlayback();
            player.releasePlayer(true);
        }
        // Ends the native profiling begun in onCreate.
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same transition as onCreate on the way out.
        overridePendingTransition(R.anim.anim001d, R.anim.anim001c);
    }
}
