/*
 * Plays live channels one at a time from a list and lets the user step through the list, pick a
 * channel from a dialog, seek, switch decoders and start recordings. It also shows program guide
 * data and P2P transfer statistics. onCreate prepares the views and native libraries and binds
 * clicks, then readIntentExtras loads the channel list. selectStreamById and playSelectedStream
 * then pass the stream URL through the P2P engine into the player view. currentIndex into
 * streamList is the shared cursor that the buttons, keys and picker move. Each overlay reveal
 * refetches guide data, and a 7 second timer hides the overlay again.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.galvilor.sdk.P2pEngine;
import com.galvilor.sdk.P2pStatisticsListener;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CatchUpItem;
import com.zenvizo.xtreamproiptv.models.CatchUpResponse;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.TrackDialogsKt;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.PlayerController;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;
import com.zenvizo.xtreamproiptv.utils.DateHelper;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils;
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs;
import com.zenvizo.xtreamproiptv.utils.PlaylistParser;
import com.zenvizo.xtreamproiptv.utils.StoragePermissionHelper;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import app.data.AccountInfoStore;
import app.data.PrefsStore;
import app.data.RecentWatchDatabase;
import app.data.StreamDatabase;
import app.fragments.CategoryPickerDialog;
import iptv.app.main.listeners.CatchUpCallback;
import iptv.app.main.listeners.ControlsVisibilityListener;
import app.listeners.OnChannelClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the click listener for every on-screen control and as the ControlsVisibilityListener
 * whose callbacks show or hide the overlay.
 */
public final class IJKLivePlayerActivity extends AppCompatActivity implements View.OnClickListener, ControlsVisibilityListener {
   /**
    * Last channel picker created by showChannelDialog; toggleChannelDialog checks whether it is
    * still attached to decide between dismissing it and opening a new one.
    */
   private CategoryPickerDialog channelDialog;
   private StreamDataModel currentStream;
   /**
    * Content kind from the "type" extra; readIntentExtras replaces the "movie" default with that
    * extra or with "live". The value "series" changes how selectStreamById and findStreamIndex
    * match a stream.
    */
   private String contentType = "movie";
   /**
    * Category whose channels fill streamList; replaced when a channel is chosen in the picker and
    * passed into the next picker.
    */
   private CategoryModel category;
   /**
    * Channels the user steps through, with currentIndex pointing into it; the picker can replace
    * it, and readIntentExtras falls back to a one-item list so it is not empty at start.
    */
   private ArrayList<StreamDataModel> streamList;
   /**
    * Episode list consulted only when contentType is "series" and the login type is not "xtream
    * code m3u"; entries are matched by episode id.
    */
   private List<EpisodeSeasonModel> episodes;
   /**
    * Position of the playing channel in streamList; next and previous wrap it around both ends,
    * and findStreamIndex yields 0 when an id is not found.
    */
   private int currentIndex;
   @Nullable
   private Handler overlayHandler;
   /**
    * Pending seek in milliseconds, built up by seekBy in steps of 10000 and cleared 3 seconds
    * after the seek is applied.
    */
   private int seekOffset;
   @Nullable
   private Handler seekOverlayHandler;
   /**
    * Controller created in onCreate and attached to the player view.
    */
   private PlayerController mediaController;
   private IJKPlayerVOD player;
   @Nullable
   private Handler controlsHandler;
   @Nullable
   private Handler autoHideHandler;
   @Nullable
   private Handler uiHandler;
   @Nullable
   private Handler epgHandler;
   @Nullable
   private SeekBar seekBar;
   @Nullable
   private TextView timeView;
   @Nullable
   private Handler seekResetHandler;
   /**
    * Full-screen flag copied from the player each time playUrl starts a stream and pushed back to
    * it by restartPlayback.
    */
   private boolean fullScreen = true;
   /**
    * Guide entries for the current channel, set by the fetch callback; entry 0 is shown as the
    * current program and entry 1 as the next.
    */
   @Nullable
   private List<CatchUpItem> epgList;
   /**
    * Running byte totals from the P2P statistics callbacks; nothing in this class resets them, so
    * they add up over every channel played here.
    */
   private double p2pHttpBytes;
   private double p2pDownloadBytes;
   private double p2pUploadBytes;
   /**
    * Kept so onDestroy can unregister the same listener instance that setupP2pListener added.
    */
   private P2pStatisticsListener p2pListener;
   /**
    * Lazy map from view id to view, filled by findCachedView.
    */
   private HashMap viewCache;

   static {
      new ConstructorToken();
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      // Window features must be requested before content is set, so this comes before
      // setContentView.
      this.requestWindowFeature(1);
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.layout014c);
      this.overridePendingTransition(R.anim.anim001d, R.anim.anim001c);
      // Each Handler is created here on the main thread, so runnables posted to them run on it;
      // releasePlayer clears all seven.
      this.controlsHandler = new Handler();
      this.autoHideHandler = new Handler();
      this.uiHandler = new Handler();
      this.epgHandler = new Handler();
      this.overlayHandler = new Handler();
      this.seekOverlayHandler = new Handler();
      this.seekResetHandler = new Handler();
      this.player = (IJKPlayerVOD) this.findViewById(R.id.id04f5);
      this.seekBar = (SeekBar) this.findViewById(R.id.id04fa);
      this.timeView = (TextView) this.findViewById(R.id.id04e2);
      // Guide views start hidden and empty until fetchEpgList reports data.
      this.applyChannelInfoVisibility(false);
      // The controller is attached before bindViews hands the seek bar, time view and this
      // activity to the player view.
      PlayerController controller = new PlayerController(this, false);
      this.mediaController = controller;
      IJKPlayerVOD videoView = this.player;
      if (videoView != null) {
         videoView.setMediaController(controller);
      }

      IJKPlayerVOD playerView = this.player;
      if (playerView != null) {
         playerView.bindViews(this, playerView, this.seekBar, this.timeView, this);
      }

      // Native player libraries are loaded once per process; a link failure or any other exception
      // is printed and setup continues.
      try {
         IjkMediaPlayer.loadLibrariesOnce(null);
         IjkMediaPlayer.native_profileBegin("libijkplayer.so");
      } catch (UnsatisfiedLinkError error) {
         error.printStackTrace();
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      // Clicks are bound before readIntentExtras because that call may start playback at once or
      // finish the activity; the P2P listener is registered last.
      this.bindControlClicks();
      this.readIntentExtras();
      this.setupP2pListener();
   }

   /**
    * Reads the launch intent into contentType, currentStream and category, loads the channel list
    * for that category and starts the chosen channel.
    */
   private final void readIntentExtras() {
      Intent intent = this.getIntent();
      String type;
      // A missing intent or "type" extra leaves the content type as "live".
      if (intent == null || (type = intent.getStringExtra("type")) == null) {
         type = "live";
      }

      this.contentType = type;
      Intent modelIntent = this.getIntent();
      StreamDataModel model;
      if (modelIntent != null) {
         model = (StreamDataModel) modelIntent.getParcelableExtra("model");
      } else {
         model = null;
      }

      this.currentStream = model;
      // Without a stream model there is nothing to play; finish is called too because
      // onBackPressed only hides the controls while they are showing.
      if (model == null) {
         this.onBackPressed();
         this.finish();
         return;
      }

      this.category = new CategoryModel();
      Intent categoryIntent = this.getIntent();
      String categoryId;
      if (categoryIntent != null) {
         categoryId = categoryIntent.getStringExtra("category_id");
      } else {
         categoryId = null;
      }

      // The "-3" category id from the intent is kept as is; any other value, or none, is replaced
      // by the stream's own category id.
      if (categoryId != null && categoryId.equals("-3")) {
         CategoryModel selectedCategory = this.category;
         if (selectedCategory != null) {
            selectedCategory.setCategoryId(categoryId);
         }
      } else {
         CategoryModel selectedCategory = this.category;
         if (selectedCategory != null) {
            StreamDataModel stream = this.currentStream;
            selectedCategory.setCategoryId(stream != null ? stream.getCategoryId() : null);
         }
      }

      this.streamList = new ArrayList<>();
      StreamDatabase database = new StreamDatabase(this);
      CategoryModel selectedCategory = this.category;
      // Streams come from the local database, filtered by category id and content type. A null or
      // empty result is replaced by a list holding only the launched stream, so indexing and
      // stepping still have one entry.
      ArrayList<StreamDataModel> streams = database.getPlaylistStreams(selectedCategory != null ? selectedCategory.getCategoryId() : null, this.contentType, "live");
      this.streamList = streams;
      if (streams == null || streams.isEmpty()) {
         ArrayList<StreamDataModel> fallbackList = new ArrayList<>();
         this.streamList = fallbackList;
         fallbackList.add(this.currentStream);
      }

      // Finds the launched stream's position by id and starts playing it; an id not present in the
      // list selects index 0.
      StreamDataModel stream = this.currentStream;
      if (stream != null) {
         this.selectStreamById(stream.getStreamId());
      }
   }

   /**
    * Registers this activity as the click listener of every control, then sets the live layout.
    * Rewind, forward and the seek time row are hidden, recording and live progress are shown, and
    * the decoder label matches the saved decoder setting.
    */
   private final void bindControlClicks() {
      ImageView nextButton = (AppCompatImageView) this.findCachedView(R.id.exo_next);
      if (nextButton != null) {
         nextButton.setOnClickListener(this);
      }

      ImageView prevButton = (AppCompatImageView) this.findCachedView(R.id.exo_prev);
      if (prevButton != null) {
         prevButton.setOnClickListener(this);
      }

      ImageView playButton = (AppCompatImageView) this.findCachedView(R.id.exo_play);
      if (playButton != null) {
         playButton.setOnClickListener(this);
      }

      ImageView pauseButton = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
      if (pauseButton != null) {
         pauseButton.setOnClickListener(this);
      }

      ImageView aspectRatioButton = (AppCompatImageView) this.findCachedView(R.id.btn_aspect_ratio);
      if (aspectRatioButton != null) {
         aspectRatioButton.setOnClickListener(this);
      }

      ImageView listButton = (AppCompatImageView) this.findCachedView(R.id.btn_list);
      if (listButton != null) {
         listButton.setOnClickListener(this);
      }

      ImageView subtitleButton = (AppCompatImageView) this.findCachedView(R.id.exo_subtitle);
      if (subtitleButton != null) {
         subtitleButton.setOnClickListener(this);
      }

      ImageView infoButton = (AppCompatImageView) this.findCachedView(R.id.exo_info);
      if (infoButton != null) {
         infoButton.setOnClickListener(this);
      }

      ImageView audioButton = (AppCompatImageView) this.findCachedView(R.id.vlc_exo_audio);
      if (audioButton != null) {
         audioButton.setOnClickListener(this);
      }

      ImageView forwardButton = (AppCompatImageView) this.findCachedView(R.id.exo_ffwd);
      if (forwardButton != null) {
         forwardButton.setOnClickListener(this);
      }

      ImageView rewindButton = (AppCompatImageView) this.findCachedView(R.id.exo_rew);
      if (rewindButton != null) {
         rewindButton.setOnClickListener(this);
      }

      TextView decoderHw = (TextView) this.findCachedView(R.id.exo_decoder_hw);
      if (decoderHw != null) {
         decoderHw.setOnClickListener(this);
      }

      TextView decoderSw = (TextView) this.findCachedView(R.id.exo_decoder_sw);
      if (decoderSw != null) {
         decoderSw.setOnClickListener(this);
      }

      ImageView settingsButton = (AppCompatImageView) this.findCachedView(R.id.btn_settings);
      if (settingsButton != null) {
         settingsButton.setOnClickListener(this);
      }

      TextView recordingView = (TextView) this.findCachedView(R.id.exo_recording);
      if (recordingView != null) {
         recordingView.setOnClickListener(this);
      }

      ImageView channelMenuButton = (AppCompatImageView) this.findCachedView(R.id.btn_channel_menu);
      if (channelMenuButton != null) {
         channelMenuButton.setOnClickListener(this);
      }

      // The channel menu button is made visible for live playback.
      ImageView channelMenuView = (AppCompatImageView) this.findCachedView(R.id.btn_channel_menu);
      if (channelMenuView != null) {
         channelMenuView.setVisibility(View.VISIBLE);
      }

      TextView epgView = (TextView) this.findCachedView(R.id.exo_epg);
      if (epgView != null) {
         epgView.setOnClickListener(this);
      }

      ImageView rewindView = (AppCompatImageView) this.findCachedView(R.id.exo_rew);
      if (rewindView != null) {
         rewindView.setVisibility(View.GONE);
      }

      ImageView forwardView = (AppCompatImageView) this.findCachedView(R.id.exo_ffwd);
      if (forwardView != null) {
         forwardView.setVisibility(View.GONE);
      }

      LinearLayout seekbarTime = (LinearLayout) this.findCachedView(R.id.ll_seekbar_time);
      if (seekbarTime != null) {
         seekbarTime.setVisibility(View.GONE);
      }

      TextView recordingLabel = (TextView) this.findCachedView(R.id.exo_recording);
      if (recordingLabel != null) {
         recordingLabel.setVisibility(View.VISIBLE);
      }

      LinearLayout liveProgress = (LinearLayout) this.findCachedView(R.id.ll_liveProgress);
      if (liveProgress != null) {
         liveProgress.setVisibility(View.VISIBLE);
      }

      // When the decoder preference is set, the hardware label shows. Clicking either label in
      // onClick switches to the other decoder and swaps which label is visible.
      if (PrefsStore.INSTANCE.isDecoder()) {
         TextView hwView = (TextView) this.findCachedView(R.id.exo_decoder_hw);
         hwView.setVisibility(View.VISIBLE);
         TextView swView = (TextView) this.findCachedView(R.id.exo_decoder_sw);
         swView.setVisibility(View.GONE);
      } else {
         TextView hwView = (TextView) this.findCachedView(R.id.exo_decoder_hw);
         hwView.setVisibility(View.GONE);
         TextView swView = (TextView) this.findCachedView(R.id.exo_decoder_sw);
         swView.setVisibility(View.VISIBLE);
      }

      // The clock is set once here and refreshed each time the controls are shown.
      this.updateClock();
   }

   /**
    * Cancels any pending hide first, so an older timer cannot close the overlay before the new 7
    * second window ends.
    */
   private final void revealControls() {
      this.cancelHideControls();
      this.showControlsLayout();
      this.scheduleHideControls();
   }

   /**
    * Shows the control overlay together with the P2P info panel and moves focus to the play or
    * pause button. Each call also requests fresh guide data and clock text.
    */
   private final void showControlsLayout() {
      RelativeLayout controls = (RelativeLayout) this.findCachedView(R.id.controls);
      if (controls != null) {
         controls.setVisibility(View.VISIBLE);
      }

      LinearLayout p2pInfo = (LinearLayout) this.findCachedView(R.id.llP2PInfo);
      if (p2pInfo != null) {
         p2pInfo.setVisibility(View.VISIBLE);
      }

      this.focusPlayPauseButton();
      this.fetchEpgList();
      this.updateClock();
   }

   /**
    * Hides the overlay and P2P panel at once; pending hide timers are left in place, so a later
    * timer just hides them again.
    */
   private final void hideControls() {
      RelativeLayout controls = (RelativeLayout) this.findCachedView(R.id.controls);
      if (controls != null) {
         controls.setVisibility(View.GONE);
      }

      LinearLayout p2pInfo = (LinearLayout) this.findCachedView(R.id.llP2PInfo);
      if (p2pInfo != null) {
         p2pInfo.setVisibility(View.GONE);
      }

   }

   /**
    * Clears every pending message on autoHideHandler; scheduleHideControls is the only method that
    * posts to it.
    */
   private final void cancelHideControls() {
      Handler handler = this.autoHideHandler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

   }

   /**
    * Posts one hide after 7000 milliseconds; every caller cancels first, so at most one hide is
    * pending.
    */
   private final void scheduleHideControls() {
      Handler handler = this.autoHideHandler;
      if (handler != null) {
         handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
               IJKLivePlayerActivity.this.hideControls();
            }
         }, 7000L);
      }

   }

   /**
    * Focuses the pause button while the player reports playing, and the play button otherwise.
    */
   private final void focusPlayPauseButton() {
      IJKPlayerVOD activePlayer = this.player;
      ImageView button;
      if (activePlayer != null && activePlayer.isPlaying()) {
         button = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
         if (button != null) {
            button.setFocusable(true);
         }

         button = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
         if (button != null) {
            button.requestFocus();
         }

         return;
      }

      button = (AppCompatImageView) this.findCachedView(R.id.exo_play);
      if (button != null) {
         button.setFocusable(true);
      }

      button = (AppCompatImageView) this.findCachedView(R.id.exo_play);
      if (button != null) {
         button.requestFocus();
      }

   }

   /**
    * Writes the current date text from DateHelper into the clock view.
    */
   private final void updateClock() {
      TextView dateTime = (TextView) this.findCachedView(R.id.tvDateTime);
      if (dateTime != null) {
         dateTime.setText(DateHelper.getCurrentDateFormatted());
      }

   }

   /**
    * Plays streamList at currentIndex: it sets the title, loads the logo, builds the URL from the
    * stream and hands it with the stream id to playUrl, then asks for guide data. Any exception is
    * printed and swallowed.
    */
   private final void playSelectedStream() {
      try {
         ArrayList<StreamDataModel> streams = this.streamList;
         if (streams == null || streams.isEmpty()) {
            return;
         }

         this.currentStream = streams.get(this.currentIndex);
         Object number = this.currentStream.getNum();
         String name = this.currentStream.getName();
         // The title is number, dash and name, so number 12 and name "News" give "12-News"; null
         // parts become empty, giving "-News" when the number is missing.
         this.setTitleText(new StringBuilder().append(number == null ? "" : number).append('-').append(name != null ? name : "").toString());
         StreamDataModel logoStream = this.currentStream;
         this.loadChannelLogo(logoStream != null ? logoStream.getStreamIcon() : null);
         String streamUrl = PlaybackUtils.buildStreamUrl(this.currentStream);
         StreamDataModel idStream = this.currentStream;
         String streamId;
         // A missing stream id is sent as "0".
         if (idStream == null || (streamId = idStream.getStreamId()) == null) {
            streamId = "0";
         }

         this.playUrl(streamUrl, streamId);
         this.fetchEpgList();
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   /**
    * Lets the P2P engine rewrite the URL, then restarts the player view on the result as a live
    * stream from position 0.
    */
   private final void playUrl(String url, String streamId) {
      String textToLoadFinal = url;

      try {
         // A null URL is passed as empty; an empty or null result, or an exception, keeps the
         // original URL.
         String parsedUrl = P2pEngine.getInstance().parseStreamUrl(url != null ? url : "", streamId);
         if (parsedUrl != null && parsedUrl.length() != 0) {
            textToLoadFinal = parsedUrl;
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      IJKPlayerVOD activePlayer = this.player;
      if (activePlayer != null) {
         // Taken together, both branches copy the player's current full-screen value into
         // fullScreen.
         Boolean fullScreenValue = activePlayer.getFullScreenValue();
         if (fullScreenValue) {
            Boolean currentValue = activePlayer.getFullScreenValue();
            this.fullScreen = currentValue;
         } else {
            this.fullScreen = false;
         }

         // The old stream is stopped before the new URI is set. The live, auto-start, completion,
         // retry and pause flags are then reset so the new channel starts from a clean state.
         activePlayer.stopPlayback();
         activePlayer.setVideoUri(Uri.parse(textToLoadFinal), this.fullScreen, 0L, "live");
         activePlayer.isLive = true;
         activePlayer.autoStart = true;
         activePlayer.isCompleted = false;
         activePlayer.retryCount = 0;
         activePlayer.isPaused = false;
         activePlayer.start();
         // The overlay is hidden once the new channel starts.
         this.hideControls();
      }

   }

   /**
    * Resumes the player in onResume, shows the title view again, reapplies the stored full-screen
    * flag and restarts the 7 second hide timer.
    */
   private final void restartPlayback() {
      IJKPlayerVOD activePlayer = this.player;
      if (activePlayer != null) {
         activePlayer.start();
      }

      IJKPlayerVOD titlePlayer = this.player;
      if (titlePlayer != null) {
         TextView videoTitle = titlePlayer.titleView;
         if (videoTitle != null) {
            videoTitle.setVisibility(View.VISIBLE);
         }
      }

      IJKPlayerVOD screenPlayer = this.player;
      if (screenPlayer != null) {
         screenPlayer.setFullScreen(Boolean.valueOf(this.fullScreen));
      }

      this.cancelHideControls();
      this.scheduleHideControls();
   }

   /**
    * Requests catch-up guide data for the current channel and updates the guide views from the
    * callback; nothing is requested when the server URL or stream id is empty.
    */
   private final void fetchEpgList() {
      String serverUrl;
      // For the "xtream code m3u" login type, the server is the base of the account URL and the
      // stream id is reduced by PlaylistParser.getFileName; other login types use both as stored.
      if ("xtream code m3u".equals(PrefsStore.INSTANCE.getLoginType())) {
         serverUrl = PlaylistParser.getBaseUrl(AccountInfoStore.INSTANCE.getUrl());
      } else {
         serverUrl = AccountInfoStore.INSTANCE.getUrl();
      }

      boolean isM3u = "xtream code m3u".equals(PrefsStore.INSTANCE.getLoginType());
      String streamId = null;
      StreamDataModel stream;
      if (isM3u) {
         stream = this.currentStream;
         if (stream != null) {
            streamId = stream.getStreamId();
         }

         streamId = PlaylistParser.getFileName(streamId);
      } else {
         stream = this.currentStream;
         if (stream != null) {
            streamId = stream.getStreamId();
         }
      }

      if (serverUrl != null && serverUrl.length() != 0 && streamId != null && streamId.length() != 0) {
         CatchUpRepository.instance.fetchCatchUp(serverUrl, streamId, false, new CatchUpCallback() {
            @Override
            public void onFailed() {
               // On failure the guide views are cleared and hidden.
               IJKLivePlayerActivity.this.applyChannelInfoVisibility(false);
            }

            @Override
            public void onSuccess(@Nullable CatchUpResponse response) {
               List<CatchUpItem> items = null;
               if (response != null) {
                  items = response.getItems();
               }

               // A null response or an empty list hides the guide button and clears the guide
               // views; otherwise the list is stored and displayed.
               if (items == null || items.isEmpty()) {
                  TextView epgView = (TextView) IJKLivePlayerActivity.this.findCachedView(R.id.exo_epg);
                  if (epgView != null) {
                     epgView.setVisibility(View.GONE);
                  }

                  IJKLivePlayerActivity.this.applyChannelInfoVisibility(false);
               } else {
                  IJKLivePlayerActivity.this.setEpgList(items);
                  IJKLivePlayerActivity.this.showEpgInfo();
               }
            }
         });
      }
   }

   /**
    * Shows the first guide entry as the current program and the second, if present, as the next.
    * With one entry the next-program views are hidden; with none all guide views are cleared.
    */
   public final void showEpgInfo() {
      try {
         List<CatchUpItem> items = this.epgList;
         if (items == null || items.isEmpty()) {
            this.applyChannelInfoVisibility(false);
            return;
         }

         TextView epgView = (TextView) this.findCachedView(R.id.exo_epg);
         if (epgView != null) {
            epgView.setVisibility(View.VISIBLE);
         }

         List<CatchUpItem> currentItems = this.epgList;
         this.showCurrentChannelInfo(currentItems != null ? currentItems.get(0) : null);
         List<CatchUpItem> allItems = this.epgList;
         if (allItems.size() >= 2) {
            List<CatchUpItem> nextItems = this.epgList;
            this.showNextChannelInfo(nextItems != null ? nextItems.get(1) : null);
            return;
         }

         TextView nextChannelTime = (TextView) this.findCachedView(R.id.exo_next_channel_time);
         if (nextChannelTime != null) {
            nextChannelTime.setVisibility(View.GONE);
         }

         TextView nextChannelName = (TextView) this.findCachedView(R.id.exo_next_channel_name);
         if (nextChannelName != null) {
            nextChannelName.setVisibility(View.GONE);
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

   }

   /**
    * Fills the current-program views from one guide entry; a null entry changes nothing. The title
    * goes through AppUtilsKt.decodeBase642 with a string-resource prefix, and the time range and
    * progress show only when start and stop are both non-empty.
    */
   private final void showCurrentChannelInfo(CatchUpItem item) {
      if (item != null) {
         try {
            String channelName = item.getTitle();
            if (channelName != null && channelName.length() != 0) {
               TextView exoChannelName = (TextView) this.findCachedView(R.id.exo_channel_name);
               if (exoChannelName != null) {
                  exoChannelName.setVisibility(View.VISIBLE);
               }

               exoChannelName = (TextView) this.findCachedView(R.id.exo_channel_name);
               if (exoChannelName != null) {
                  exoChannelName.setText(this.getString(R.string.str01fc) + ": " + AppUtilsKt.decodeBase642(channelName));
               }
            } else {
               TextView exoChannelName = (TextView) this.findCachedView(R.id.exo_channel_name);
               if (exoChannelName != null) {
                  exoChannelName.setText("");
               }

               exoChannelName = (TextView) this.findCachedView(R.id.exo_channel_name);
               if (exoChannelName != null) {
                  exoChannelName.setVisibility(View.GONE);
               }
            }

            String startTime = item.getStart();
            String stopTime = item.getStop();
            if (startTime != null && startTime.length() != 0 && stopTime != null && stopTime.length() != 0) {
               long startMillis = DateHelper.parseUtcTimeMillis(startTime);
               long stopMillis = DateHelper.parseUtcTimeMillis(stopTime);
               // A non-zero percentage is inverted before display, so 30 becomes 70 on the bar,
               // while 0 stays 0.
               int progress = DateHelper.getProgressPercent(startMillis, stopMillis);
               if (progress != 0) {
                  progress = 100 - progress;
               }

               ProgressBar progressBar = (ProgressBar) this.findCachedView(R.id.progress_time_line);
               if (progressBar != null) {
                  progressBar.setProgress(progress);
               }

               TextView exoChannelTime = (TextView) this.findCachedView(R.id.exo_channel_time);
               if (exoChannelTime != null) {
                  exoChannelTime.setVisibility(View.VISIBLE);
               }

               exoChannelTime = (TextView) this.findCachedView(R.id.exo_channel_time);
               if (exoChannelTime != null) {
                  // The time text is the formatted start, a dash and the formatted stop.
                  exoChannelTime.setText(DateHelper.formatTimestamp(startMillis) + "-" + DateHelper.formatTimestamp(stopMillis));
               }
            } else {
               TextView exoChannelTime = (TextView) this.findCachedView(R.id.exo_channel_time);
               if (exoChannelTime != null) {
                  exoChannelTime.setText("");
               }

               exoChannelTime = (TextView) this.findCachedView(R.id.exo_channel_time);
               if (exoChannelTime != null) {
                  exoChannelTime.setVisibility(View.GONE);
               }
            }
         } catch (Exception exception) {
            exception.printStackTrace();
         }
      }
   }

   /**
    * Works like showCurrentChannelInfo for the next program, with its own label and no progress
    * bar.
    */
   private final void showNextChannelInfo(CatchUpItem item) {
      if (item != null) {
         try {
            String channelName = item.getTitle();
            if (channelName != null && channelName.length() != 0) {
               TextView exoChannelName = (TextView) this.findCachedView(R.id.exo_next_channel_name);
               if (exoChannelName != null) {
                  exoChannelName.setVisibility(View.VISIBLE);
               }

               exoChannelName = (TextView) this.findCachedView(R.id.exo_next_channel_name);
               if (exoChannelName != null) {
                  exoChannelName.setText(this.getString(R.string.str01e1) + ": " + AppUtilsKt.decodeBase642(channelName));
               }
            } else {
               TextView exoChannelName = (TextView) this.findCachedView(R.id.exo_next_channel_name);
               if (exoChannelName != null) {
                  exoChannelName.setText("");
               }

               exoChannelName = (TextView) this.findCachedView(R.id.exo_next_channel_name);
               if (exoChannelName != null) {
                  exoChannelName.setVisibility(View.GONE);
               }
            }

            String startTime = item.getStart();
            String stopTime = item.getStop();
            if (startTime != null && startTime.length() != 0 && stopTime != null && stopTime.length() != 0) {
               long startMillis = DateHelper.parseUtcTimeMillis(startTime);
               long stopMillis = DateHelper.parseUtcTimeMillis(stopTime);
               TextView exoNextChannelTime = (TextView) this.findCachedView(R.id.exo_next_channel_time);
               if (exoNextChannelTime != null) {
                  exoNextChannelTime.setVisibility(View.VISIBLE);
               }

               exoNextChannelTime = (TextView) this.findCachedView(R.id.exo_next_channel_time);
               if (exoNextChannelTime != null) {
                  exoNextChannelTime.setText(DateHelper.formatTimestamp(startMillis) + "-" + DateHelper.formatTimestamp(stopMillis));
               }
            } else {
               TextView exoNextChannelTime = (TextView) this.findCachedView(R.id.exo_next_channel_time);
               if (exoNextChannelTime != null) {
                  exoNextChannelTime.setText("");
               }

               exoNextChannelTime = (TextView) this.findCachedView(R.id.exo_next_channel_time);
               if (exoNextChannelTime != null) {
                  exoNextChannelTime.setVisibility(View.GONE);
               }
            }
         } catch (Exception exception) {
            exception.printStackTrace();
         }
      }
   }

   /**
    * Loads the channel logo with Glide, using one drawable as both placeholder and error image;
    * with no URL, or no logo view, it sets that drawable directly.
    */
   private final void loadChannelLogo(String logoUrl) {
      if (logoUrl != null && logoUrl.length() != 0 && (ImageView) this.findCachedView(R.id.ivChannelLogo) != null) {
         com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = com.bumptech.glide.Glide.with(this).load(logoUrl);
         requestBuilder.placeholder(R.drawable.draw0104);
         requestBuilder.error(R.drawable.draw0104);
         ImageView logoView = (ImageView) this.findCachedView(R.id.ivChannelLogo);
         requestBuilder.into(logoView);
      } else {
         ImageView logoView = (ImageView) this.findCachedView(R.id.ivChannelLogo);
         if (logoView != null) {
            logoView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.draw0104));
         }
      }

   }

   /**
    * Sets the title text, clearing it for a null or empty title, and then requests guide data for
    * the current stream.
    */
   private final void setTitleText(String title) {
      if (title != null && title.length() != 0) {
         TextView exoTitle = (TextView) this.findCachedView(R.id.exo_title);
         if (exoTitle != null) {
            exoTitle.setText(title);
         }
      } else {
         TextView exoTitle = (TextView) this.findCachedView(R.id.exo_title);
         if (exoTitle != null) {
            exoTitle.setText("");
         }
      }

      this.fetchEpgList();
   }

   /**
    * Opens the channel picker as a back-stack dialog for the current stream and category; with no
    * current stream it does nothing.
    */
   private final void showChannelDialog() {
      StreamDataModel stream = this.currentStream;
      if (stream != null) {
         FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
         transaction.addToBackStack(null);
         CategoryPickerDialog dialog = new CategoryPickerDialog(stream, this.category, new OnChannelClickListener() {
            @Override
            public void onChannelClick(@NotNull StreamDataModel model) {
               // A channel chosen by itself opens the playlist category picker with a listener
               // that ignores changes.
               PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(IJKLivePlayerActivity.this, model, new NoOpChannelCallback());
            }

            @Override
            public void onChannelClick(@NotNull StreamDataModel model, @Nullable CategoryModel categoryModel, @NotNull ArrayList<StreamDataModel> streamList, boolean shouldRefresh) {
               // A channel chosen with its list replaces the stream, category and list, then
               // re-indexes and plays it by id, using "0" when the id is missing.
               IJKLivePlayerActivity.this.currentStream = model;
               IJKLivePlayerActivity.this.category = categoryModel;
               IJKLivePlayerActivity.this.streamList = streamList;
               StreamDataModel selected = IJKLivePlayerActivity.this.currentStream;
               String streamId;
               if (selected == null || (streamId = selected.getStreamId()) == null) {
                  streamId = "0";
               }

               IJKLivePlayerActivity.this.selectStreamById(streamId);
            }
         });
         this.channelDialog = dialog;
         if (dialog != null) {
            dialog.show(transaction, "dialog");
         }
      }

   }

   /**
    * Dismisses the picker if it is attached and not being removed; otherwise it creates and shows
    * a new one.
    */
   private final void toggleChannelDialog() {
      CategoryPickerDialog dialog = this.channelDialog;
      if (dialog != null && dialog.isAdded() && !dialog.isRemoving()) {
         CategoryPickerDialog openDialog = this.channelDialog;
         if (openDialog != null) {
            openDialog.dismiss();
         }

         return;
      }

      this.showChannelDialog();
   }

   /**
    * Swaps the play button for the pause button, for when playback is running.
    */
   private final void showPauseButton() {
      ImageView button = (AppCompatImageView) this.findCachedView(R.id.exo_play);
      if (button != null) {
         button.setVisibility(View.GONE);
      }

      button = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
      if (button != null) {
         button.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Swaps the pause button for the play button, for when playback is paused.
    */
   private final void showPlayButton() {
      ImageView button = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
      if (button != null) {
         button.setVisibility(View.GONE);
      }

      button = (AppCompatImageView) this.findCachedView(R.id.exo_play);
      if (button != null) {
         button.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Finds the index of the given id and plays that entry. Non-series content, and series under
    * the "xtream code m3u" login, need a non-empty streamList; other series need a non-empty
    * episodes list. An empty list falls through to onBackPressed, which hides a visible overlay or
    * leaves the screen.
    */
   private final void selectStreamById(String streamId) {
      if (!"series".equals(this.contentType)) {
         ArrayList<StreamDataModel> streams = this.streamList;
         if (streams != null && !streams.isEmpty()) {
            this.currentIndex = this.findStreamIndex(streamId);
            this.playSelectedStream();
            return;
         }
      } else if ("xtream code m3u".equals(PrefsStore.INSTANCE.getLoginType())) {
         ArrayList<StreamDataModel> streams = this.streamList;
         if (streams != null && !streams.isEmpty()) {
            this.currentIndex = this.findStreamIndex(streamId);
            this.playSelectedStream();
            return;
         }
      } else {
         List<EpisodeSeasonModel> episodeList = this.episodes;
         if (episodeList != null && !episodeList.isEmpty()) {
            this.currentIndex = this.findStreamIndex(streamId);
            this.playSelectedStream();
            return;
         }
      }

      this.onBackPressed();
   }

   /**
    * Linear search for the first entry whose id equals streamId, returning 0 when none matches.
    * Streams are compared by stream id, and episodes by episode id turned into text, so episode 7
    * matches "7".
    */
   private final int findStreamIndex(String streamId) {
      if (!"series".equals(this.contentType)) {
         int size = this.streamList.size();
         for (int index = 0; index < size; index++) {
            if (Objects.equals(this.streamList.get(index).getStreamId(), streamId)) {
               return index;
            }
         }

         return 0;
      }

      if ("xtream code m3u".equals(PrefsStore.INSTANCE.getLoginType())) {
         int size = this.streamList.size();
         for (int index = 0; index < size; index++) {
            if (Objects.equals(this.streamList.get(index).getStreamId(), streamId)) {
               return index;
            }
         }

         return 0;
      }

      int size = this.episodes.size();
      for (int index = 0; index < size; index++) {
         if (Objects.equals(String.valueOf(this.episodes.get(index).getEpisodeId()), streamId)) {
            return index;
         }
      }

      return 0;
   }

   /**
    * Moves to the next channel, wrapping from last to first, so with three channels index 2
    * becomes 0. An empty list leaves it unchanged, and the caller starts playback separately.
    */
   private final void selectNextStream() {
      ArrayList<StreamDataModel> streams = this.streamList;
      if (streams != null && !streams.isEmpty()) {
         int index = this.currentIndex;
         if (index == this.streamList.size() - 1) {
            this.currentIndex = 0;
            return;
         }

         ++this.currentIndex;
      }

   }

   /**
    * Moves back one channel, wrapping from first to last, so with three channels index 0 becomes
    * 2.
    */
   private final void selectPreviousStream() {
      ArrayList<StreamDataModel> streams = this.streamList;
      if (streams != null && !streams.isEmpty()) {
         int index = this.currentIndex;
         if (index == 0) {
            this.currentIndex = this.streamList.size() - 1;
            return;
         }

         this.currentIndex = index - 1;
      }

   }

   /**
    * While playing, builds up a seek of 10 seconds per press and applies it one second after the
    * last press; the offset and overlay are cleared 3 seconds after that.
    */
   private final void seekBy(boolean rewind) {
      IJKPlayerVOD activePlayer = this.player;
      if (activePlayer != null && activePlayer.isPlaying()) {
         Handler overlay = this.seekOverlayHandler;
         if (overlay != null) {
            // Removing the pending seek restarts the one second delay, so quick presses add up:
            // two forward presses show "+20s" and seek once by 20000 milliseconds.
            overlay.removeCallbacksAndMessages(null);
         }

         this.seekOffset = rewind ? this.seekOffset - 10000 : this.seekOffset + 10000;
         TextView seekText;
         // Positive offsets get a "+" sign, while zero and negative ones show as is, for example
         // "-10s", in whole seconds from integer division.
         if (this.seekOffset > 0) {
            seekText = (TextView) this.findCachedView(R.id.tv_seek_overlay);
            if (seekText != null) {
               seekText.setText(new StringBuilder().append("+").append(this.seekOffset / 1000).append("s").toString());
            }
         } else {
            seekText = (TextView) this.findCachedView(R.id.tv_seek_overlay);
            if (seekText != null) {
               seekText.setText(new StringBuilder().append(String.valueOf(this.seekOffset / 1000)).append("s").toString());
            }
         }

         LinearLayout seekOverlay = (LinearLayout) this.findCachedView(R.id.ll_seek_overlay);
         if (seekOverlay != null) {
            seekOverlay.setVisibility(View.VISIBLE);
         }

         Handler delayHandler = this.seekOverlayHandler;
         if (delayHandler != null) {
            delayHandler.postDelayed(new Runnable() {
               @Override
               public final void run() {
                  IJKPlayerVOD current = IJKLivePlayerActivity.this.player;
                  // The target is clamped at 0, so rewinding past the start seeks to 0.
                  if (current.getCurrentPosition() + IJKLivePlayerActivity.this.seekOffset > 0) {
                     IJKPlayerVOD target = IJKLivePlayerActivity.this.player;
                     if (target != null) {
                        target.seekTo(IJKLivePlayerActivity.this.player.getCurrentPosition() + IJKLivePlayerActivity.this.seekOffset);
                     }
                  } else {
                     IJKPlayerVOD target = IJKLivePlayerActivity.this.player;
                     if (target != null) {
                        target.seekTo(0);
                     }
                  }

                  // The reset runs on the separate seek reset handler, so a new press clearing
                  // seekOverlayHandler does not cancel it.
                  Handler resetHandler = IJKLivePlayerActivity.this.getSeekHandler();
                  if (resetHandler != null) {
                     resetHandler.removeCallbacksAndMessages(null);
                  }

                  Handler hideHandler = IJKLivePlayerActivity.this.getSeekHandler();
                  if (hideHandler != null) {
                     hideHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                           IJKLivePlayerActivity.this.seekOffset = 0;
                           LinearLayout overlayLayout = (LinearLayout) IJKLivePlayerActivity.this.findCachedView(R.id.ll_seek_overlay);
                           if (overlayLayout != null) {
                              overlayLayout.setVisibility(View.GONE);
                           }

                        }
                     }, 3000L);
                  }

               }
            }, 1000L);
         }
      }

   }

   /**
    * Shows the starting P2P status text, installs the segment id formatter and registers a
    * statistics listener. The listener adds up transfer totals and updates the rate, peer count
    * and connection views. Any exception during setup is printed and ignored.
    */
   private final void setupP2pListener() {
      try {
         TextView statusView = (TextView) this.findCachedView(R.id.tvP2PConnectionStatus);
         if (statusView != null) {
            statusView.setText("P2P Conexão");
         }

         P2pEngine engine = P2pEngine.getInstance();
         if (engine != null) {
            engine.setSegmentId(SegmentIdFormatter.instance);
            engine.addP2pStatisticsListener(this.p2pListener = new P2pStatisticsListener() {
               @Override
               public void onHttpDownloaded(long httpCdnBytes) {
                  IJKLivePlayerActivity activity = IJKLivePlayerActivity.this;
                  activity.p2pHttpBytes = activity.p2pHttpBytes + httpCdnBytes;
                  Log.i("P2p", "onHttpDownloaded " + IJKLivePlayerActivity.this.p2pHttpBytes);
                  double divisor = 1024;
                  // Both totals are divided by 1024 and printed with two decimals, so 2048 reads "
                  // 2.00MB"; the rate view shows the HTTP figure first and the P2P figure second.
                  String httpText = String.format(" %.2fMB", IJKLivePlayerActivity.this.p2pHttpBytes / divisor);
                  String p2pText = String.format(" %.2fMB", IJKLivePlayerActivity.this.p2pDownloadBytes / divisor);
                  TextView rateView = (TextView) IJKLivePlayerActivity.this.findCachedView(R.id.tvP2PRate);
                  if (rateView != null) {
                     rateView.setText(httpText + " - " + p2pText);
                  }

               }

               @Override
               public void onP2pDownloaded(long p2pCdnBytes) {
                  IJKLivePlayerActivity activity = IJKLivePlayerActivity.this;
                  activity.p2pDownloadBytes = activity.p2pDownloadBytes + p2pCdnBytes;
                  double divisor = 1024;
                  String p2pText = String.format(" %.2fMB", IJKLivePlayerActivity.this.p2pDownloadBytes / divisor);
                  String httpText = String.format(" %.2fMB", IJKLivePlayerActivity.this.p2pHttpBytes / divisor);
                  TextView rateView = (TextView) IJKLivePlayerActivity.this.findCachedView(R.id.tvP2PRate);
                  if (rateView != null) {
                     rateView.setText(httpText + " - " + p2pText);
                  }

                  Log.i("P2p", " onP2pDownloaded " + p2pText);
               }

               @Override
               public void onP2pUploaded(long p2pCdnBytes) {
                  IJKLivePlayerActivity activity = IJKLivePlayerActivity.this;
                  // Upload totals are logged but not displayed.
                  activity.p2pUploadBytes = activity.p2pUploadBytes + p2pCdnBytes;
                  Log.i("P2p", "onP2pUploaded " + IJKLivePlayerActivity.this.p2pUploadBytes);
               }

               @Override
               public void onPeers(@NotNull List<String> peers) {
                  // The peer count is the size of the list passed in, so three peers give "3 Peers
                  // Conectado"; it is shown only while a channel list exists.
                  ArrayList<StreamDataModel> streams = IJKLivePlayerActivity.this.streamList;
                  if (streams != null && !streams.isEmpty()) {
                     String peersText = String.format("%d Peers Conectado", Integer.valueOf(peers.size()));
                     TextView countView = (TextView) IJKLivePlayerActivity.this.findCachedView(R.id.tvP2PCount);
                     if (countView != null) {
                        countView.setText(peersText);
                     }

                     Log.i("P2p", " onPeers " + peersText);
                  }

               }

               @Override
               public void onServerConnected(boolean isConnected) {
                  Log.i("P2p", " onServerConnected " + isConnected);
                  TextView connectionView;
                  // The connection state switches the status text and its color between two color
                  // resources.
                  if (isConnected) {
                     connectionView = (TextView) IJKLivePlayerActivity.this.findCachedView(R.id.tvP2PConnectionStatus);
                     if (connectionView != null) {
                        connectionView.setTextColor(ContextCompat.getColor(IJKLivePlayerActivity.this, R.color.color0079));
                     }

                     connectionView = (TextView) IJKLivePlayerActivity.this.findCachedView(R.id.tvP2PConnectionStatus);
                     if (connectionView != null) {
                        connectionView.setText("P2P conectado");
                     }
                  } else {
                     connectionView = (TextView) IJKLivePlayerActivity.this.findCachedView(R.id.tvP2PConnectionStatus);
                     if (connectionView != null) {
                        connectionView.setTextColor(ContextCompat.getColor(IJKLivePlayerActivity.this, R.color.color0060));
                     }

                     connectionView = (TextView) IJKLivePlayerActivity.this.findCachedView(R.id.tvP2PConnectionStatus);
                     if (connectionView != null) {
                        connectionView.setText("P2P Conexão");
                     }
                  }

               }
            });
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

   }

   /**
    * With true, shows the four program time and name views. With false, it also hides the guide
    * button, zeroes the progress bar and clears both program names before hiding those four views.
    */
   private final void applyChannelInfoVisibility(boolean show) {
      TextView infoView;
      if (show) {
         infoView = (TextView) this.findCachedView(R.id.exo_channel_time);
         if (infoView != null) {
            infoView.setVisibility(View.VISIBLE);
         }

         infoView = (TextView) this.findCachedView(R.id.exo_channel_name);
         if (infoView != null) {
            infoView.setVisibility(View.VISIBLE);
         }

         infoView = (TextView) this.findCachedView(R.id.exo_next_channel_time);
         if (infoView != null) {
            infoView.setVisibility(View.VISIBLE);
         }

         infoView = (TextView) this.findCachedView(R.id.exo_next_channel_name);
         if (infoView != null) {
            infoView.setVisibility(View.VISIBLE);
         }

      } else {
         infoView = (TextView) this.findCachedView(R.id.exo_epg);
         if (infoView != null) {
            infoView.setVisibility(View.GONE);
         }

         ProgressBar progressBar = (ProgressBar) this.findCachedView(R.id.progress_time_line);
         if (progressBar != null) {
            progressBar.setProgress(0);
         }

         infoView = (TextView) this.findCachedView(R.id.exo_channel_name);
         if (infoView != null) {
            infoView.setText("");
         }

         infoView = (TextView) this.findCachedView(R.id.exo_next_channel_name);
         if (infoView != null) {
            infoView.setText("");
         }

         infoView = (TextView) this.findCachedView(R.id.exo_channel_time);
         if (infoView != null) {
            infoView.setVisibility(View.GONE);
         }

         infoView = (TextView) this.findCachedView(R.id.exo_channel_name);
         if (infoView != null) {
            infoView.setVisibility(View.GONE);
         }

         infoView = (TextView) this.findCachedView(R.id.exo_next_channel_time);
         if (infoView != null) {
            infoView.setVisibility(View.GONE);
         }

         infoView = (TextView) this.findCachedView(R.id.exo_next_channel_name);
         if (infoView != null) {
            infoView.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Stores the player's current position, converted by AppUtilsKt.integerToLong, in PrefsStore
    * before a decoder switch reopens the video.
    */
   private final void saveLastPosition() {
      IJKPlayerVOD activePlayer = this.player;
      if (activePlayer != null) {
         long position = AppUtilsKt.integerToLong(activePlayer != null ? Integer.valueOf(activePlayer.getCurrentPosition()) : null);
         PrefsStore.INSTANCE.setSeekTime(position);
      }

   }

   /**
    * A back press while the overlay is visible only hides it; otherwise the activity leaves with
    * the same transition used on entry.
    */
   @Override
   public void onBackPressed() {
      RelativeLayout controls = (RelativeLayout) this.findCachedView(R.id.controls);
      if (controls != null && controls.getVisibility() == View.VISIBLE) {
         this.hideControls();
      } else {
         super.onBackPressed();
         this.overridePendingTransition(R.anim.anim001d, R.anim.anim001c);
      }

   }

   /**
    * Releases the player and pending work first, then removes the P2P listener added in
    * setupP2pListener.
    */
   @Override
   protected void onDestroy() {
      this.releasePlayer();
      if (P2pEngine.getInstance() != null) {
         P2pEngine.getInstance().removeP2pStatisticsListener(this.p2pListener);
      }
      super.onDestroy();
   }

   /**
    * On return to the foreground, shows the overlay and restarts playback, then shows the play
    * button instead of pause if the player still reports not playing.
    */
   @Override
   protected void onResume() {
      super.onResume();
      this.showControlsLayout();
      this.restartPlayback();
      IJKPlayerVOD activePlayer = this.player;
      if (activePlayer != null) {
         activePlayer.start();
         if (!this.player.isPlaying()) {
            ImageView pauseButton = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
            if (pauseButton != null) {
               pauseButton.setVisibility(View.GONE);
            }

            ImageView playButton = (AppCompatImageView) this.findCachedView(R.id.exo_play);
            if (playButton != null) {
               playButton.setVisibility(View.VISIBLE);
            }
         }
      }

      this.focusPlayPauseButton();
   }

   /**
    * Pauses playback when the activity is no longer visible.
    */
   @Override
   protected void onStop() {
      IJKPlayerVOD activePlayer = this.player;
      if (activePlayer != null) {
         activePlayer.pause();
      }

      super.onStop();
   }

   /**
    * Restarts the 7 second hide timer without changing visibility.
    */
   private final void resetHideTimer() {
      this.cancelHideControls();
      this.scheduleHideControls();
   }

   /**
    * Clears pending work on every handler, records the channel in recents, and then stops or keeps
    * the player. It runs on destroy and also before each next or previous channel switch.
    */
   private final void releasePlayer() {
      Handler handler = this.controlsHandler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

      handler = this.autoHideHandler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

      handler = this.uiHandler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

      handler = this.epgHandler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

      handler = this.overlayHandler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

      handler = this.seekOverlayHandler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

      handler = this.seekResetHandler;
      if (handler != null) {
         handler.removeCallbacksAndMessages(null);
      }

      try {
         IJKPlayerVOD activePlayer = this.player;
         if (activePlayer != null) {
            // Store the channel as recently watched once playback has progressed
            if (activePlayer.getCurrentPosition() > 20) {
               AppSettings.instance.setFlagThree(true);
               RecentWatchDatabase recentDatabase = new RecentWatchDatabase(this);
               StreamDataModel stream = this.currentStream;
               // A channel already in recents is deleted and saved again rather than stored twice.
               if (!recentDatabase.hasStream(stream != null ? stream.getStreamId() : null)) {
                  StreamDataModel recent = this.currentStream;
                  if (recent != null) {
                     new RecentWatchDatabase(this).saveStream(recent, "live");
                  }
               } else {
                  StreamDataModel recent = this.currentStream;
                  if (recent != null) {
                     new RecentWatchDatabase(this).deleteStream(recent.getStreamId());
                     new RecentWatchDatabase(this).saveStream(recent, "live");
                  }
               }
            }

            // With the feature off, the player is stopped, released and its service cleared; with
            // it on, the player is registered instead.
            if (!activePlayer.isFeatureEnabled()) {
               activePlayer.stopPlayback();
               activePlayer.releasePlayer(true);
               activePlayer.clearPlayerService();
            } else {
               activePlayer.registerPlayer();
            }

            // Closes the native profile begun in onCreate.
            IjkMediaPlayer.native_profileEnd();
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

   }

   /**
    * Dispatches clicks by view id; ids not listed are ignored.
    */
   @Override
   public void onClick(@NotNull View view) {
      IJKPlayerVOD activePlayer;
      switch (view.getId()) {
      case R.id.btn_aspect_ratio: {
         IJKPlayerVOD aspectPlayer = this.player;
         if (aspectPlayer != null) {
            aspectPlayer.toggleAspectRatio();
         }

         return;
      }
      case R.id.btn_channel_menu:
         // The channel menu button toggles the picker the same way the Menu key does.
         this.toggleChannelDialog();
         return;
      case R.id.btn_settings: {
         IJKPlayerVOD settingsPlayer = this.player;
         if (settingsPlayer != null) {
            TrackDialogsKt.showPlayerSettingsDialog(this, settingsPlayer);
         }

         return;
      }
      // The hardware label switches to software. The labels swap, focus moves to the software
      // label and the position is saved. The preference is then cleared and the player is flagged
      // as having a changed decoder before it reopens and starts.
      case R.id.exo_decoder_hw: {
         TextView swView = (TextView) this.findCachedView(R.id.exo_decoder_sw);
         if (swView != null) {
            swView.setVisibility(View.VISIBLE);
         }

         TextView hwView = (TextView) this.findCachedView(R.id.exo_decoder_hw);
         if (hwView != null) {
            hwView.setVisibility(View.GONE);
         }

         if (this.player != null) {
            TextView focusView = (TextView) this.findCachedView(R.id.exo_decoder_sw);
            if (focusView != null) {
               focusView.requestFocus();
            }

            this.saveLastPosition();
            PrefsStore.INSTANCE.setDecoder(false);
            IJKPlayerVOD decoderPlayer = this.player;
            if (decoderPlayer != null) {
               decoderPlayer.decoderChanged = true;
            }

            IJKPlayerVOD reopenPlayer = this.player;
            if (reopenPlayer != null) {
               reopenPlayer.openVideo();
            }

            activePlayer = this.player;
            if (activePlayer != null) {
               activePlayer.start();
            }
         }

         return;
      }
      // The reverse switch, from the software decoder to the hardware one.
      case R.id.exo_decoder_sw: {
         TextView hwView = (TextView) this.findCachedView(R.id.exo_decoder_hw);
         if (hwView != null) {
            hwView.setVisibility(View.VISIBLE);
         }

         TextView swView = (TextView) this.findCachedView(R.id.exo_decoder_sw);
         if (swView != null) {
            swView.setVisibility(View.GONE);
         }

         if (this.player != null) {
            TextView focusView = (TextView) this.findCachedView(R.id.exo_decoder_hw);
            if (focusView != null) {
               focusView.requestFocus();
            }

            this.saveLastPosition();
            PrefsStore.INSTANCE.setDecoder(true);
            IJKPlayerVOD decoderPlayer = this.player;
            if (decoderPlayer != null) {
               decoderPlayer.decoderChanged = true;
            }

            IJKPlayerVOD reopenPlayer = this.player;
            if (reopenPlayer != null) {
               reopenPlayer.openVideo();
            }

            activePlayer = this.player;
            if (activePlayer != null) {
               activePlayer.start();
            }
         }

         return;
      }
      // Opens the guide list only when entries exist.
      case R.id.exo_epg: {
         List<CatchUpItem> items = this.epgList;
         if (items != null && !items.isEmpty()) {
            DialogUtils.showChannelListDialog(this, this.epgList);
         }

         return;
      }
      // Fast forward and rewind share seekBy; bindControlClicks hides these buttons for live
      // playback, but clicks on them are still handled here.
      case R.id.exo_ffwd:
         this.seekBy(false);
         return;
      // While the overlay is hidden, the first press only reveals it. A press with the overlay
      // showing clears the guide, releases the player, advances with wrap-around and plays the new
      // channel.
      case R.id.exo_next: {
         if ((RelativeLayout) this.findCachedView(R.id.controls) != null) {
            RelativeLayout controls = (RelativeLayout) this.findCachedView(R.id.controls);
            if (controls.getVisibility() == View.GONE) {
               this.revealControls();
               return;
            }
         }

         ImageView nextButton = (AppCompatImageView) this.findCachedView(R.id.exo_next);
         if (nextButton != null) {
            nextButton.requestFocus();
         }

         this.applyChannelInfoVisibility(false);
         // Pending work on controlsHandler is cleared before the player is released.
         Handler handler = this.controlsHandler;
         if (handler != null) {
            handler.removeCallbacksAndMessages(null);
         }

         this.releasePlayer();
         this.selectNextStream();
         this.playSelectedStream();
         return;
      }
      // Pause swaps in the play button and moves focus to it; play below does the reverse.
      case R.id.exo_pause: {
         IJKPlayerVOD pausePlayer = this.player;
         if (pausePlayer != null) {
            pausePlayer.pause();
         }

         this.showPlayButton();
         ImageView playButton = (AppCompatImageView) this.findCachedView(R.id.exo_play);
         if (playButton != null) {
            playButton.requestFocus();
         }

         return;
      }
      case R.id.exo_play: {
         IJKPlayerVOD startPlayer = this.player;
         if (startPlayer != null) {
            startPlayer.start();
         }

         this.showPauseButton();
         ImageView pauseButton = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
         if (pauseButton != null) {
            pauseButton.requestFocus();
         }

         return;
      }
      // Follows the same reveal-first rule as next, stepping backward instead.
      case R.id.exo_prev: {
         if ((RelativeLayout) this.findCachedView(R.id.controls) != null) {
            RelativeLayout controls = (RelativeLayout) this.findCachedView(R.id.controls);
            if (controls.getVisibility() == View.GONE) {
               this.revealControls();
               return;
            }
         }

         ImageView prevButton = (AppCompatImageView) this.findCachedView(R.id.exo_prev);
         if (prevButton != null) {
            prevButton.requestFocus();
         }

         this.releasePlayer();
         Handler handler = this.controlsHandler;
         if (handler != null) {
            handler.removeCallbacksAndMessages(null);
         }

         this.selectPreviousStream();
         this.playSelectedStream();
         this.applyChannelInfoVisibility(false);
         return;
      }
      // Recording needs storage permission. While a recording is "processing" a toast is shown
      // instead; otherwise the recording dialog opens for the current stream.
      case R.id.exo_recording:
         if (StoragePermissionHelper.ensureStoragePermission(this)) {
            if ("processing".equals(PrefsStore.INSTANCE.getRecordingCurrentStatus())) {
               ToastHelper.INSTANCE.showAppToast(this.getString(R.string.str0234));
               return;
            }

            StreamDataModel stream = this.currentStream;
            if (stream != null) {
               DialogUtils.showRecordingDialog(this, stream);
               return;
            }
         }

         return;
      case R.id.exo_rew:
         this.seekBy(true);
         return;
      default:
      }
   }

   /**
    * True reveals the overlay with a new hide timer; false hides it at once.
    */
   @Override
   public void onControlsVisibilityChanged(boolean isVisible) {
      if (isVisible) {
         this.revealControls();
      } else {
         this.hideControls();
      }

   }

   @Override
   public void onControllerEvent() {
   }

   /**
    * Called from the guide fetch callback; a null list makes showEpgInfo clear the guide views.
    */
   public final void setEpgList(@Nullable List<CatchUpItem> items) {
      this.epgList = items;
   }

   @Override
   public boolean onKeyDown(int keyCode, @NotNull KeyEvent event) {
      int targetId;
      switch (keyCode) {
      // D-pad up and channel-up act as the "next" button, while down and channel-down act as
      // "previous". Going through performClick keeps the reveal-first
      // rule in onClick.
      case KeyEvent.KEYCODE_DPAD_UP:
         targetId = R.id.exo_next;
         break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
         targetId = R.id.exo_prev;
         break;
      // Center or Enter reveals a hidden overlay and focuses play or pause; the event is reported
      // as handled either way.
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER: {
         RelativeLayout controls = (RelativeLayout) this.findCachedView(R.id.controls);
         if (controls != null && controls.getVisibility() == View.GONE) {
            this.revealControls();
            this.focusPlayPauseButton();
         }

         return true;
      }
      // Menu toggles the channel picker on key down, and onKeyUp consumes the matching release.
      case KeyEvent.KEYCODE_MENU:
         this.toggleChannelDialog();
         return true;
      case KeyEvent.KEYCODE_CHANNEL_UP:
         targetId = R.id.exo_next;
         break;
      case KeyEvent.KEYCODE_CHANNEL_DOWN:
         targetId = R.id.exo_prev;
         break;
      default:
         return super.onKeyDown(keyCode, event);
      }

      // The view is found with findViewById rather than the cache; performClick runs onClick for
      // it.
      this.findViewById(targetId).performClick();
      return true;
   }

   /**
    * Handles key releases; firstPress is true only when the event is not an auto-repeat.
    */
   @Override
   public boolean onKeyUp(int keyCode, @NotNull KeyEvent event) {
      boolean firstPress = event.getRepeatCount() == 0;
      switch (keyCode) {
      // Left or right reveals a hidden overlay and restarts the hide timer.
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT: {
         RelativeLayout controls = (RelativeLayout) this.findCachedView(R.id.controls);
         if (controls != null && controls.getVisibility() == View.GONE) {
            this.revealControls();
         }

         this.resetHideTimer();
         return true;
      }
      // Also handled on key down, so once that press has revealed the overlay this release usually
      // finds it visible and does nothing more.
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER: {
         RelativeLayout controls = (RelativeLayout) this.findCachedView(R.id.controls);
         if (controls != null && controls.getVisibility() == View.GONE) {
            this.revealControls();
            this.focusPlayPauseButton();
         }

         return true;
      }
      case KeyEvent.KEYCODE_MENU:
         return true;
      // Play acts only on a non-repeated press while stopped: it reveals the overlay, starts
      // playback and focuses pause.
      case KeyEvent.KEYCODE_MEDIA_PLAY:
         if (firstPress && !this.player.isPlaying()) {
            this.revealControls();
            IJKPlayerVOD startPlayer = this.player;
            if (startPlayer != null) {
               startPlayer.start();
            }

            this.showPauseButton();
            ImageView pauseButton = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
            if (pauseButton != null) {
               pauseButton.requestFocus();
            }
         }

         return true;
      // Stop and pause both pause a playing stream on a non-repeated press.
      case KeyEvent.KEYCODE_MEDIA_STOP:
      case KeyEvent.KEYCODE_MEDIA_PAUSE: {
         IJKPlayerVOD activePlayer = this.player;
         if (firstPress && activePlayer != null && activePlayer.isPlaying()) {
            this.revealControls();
            IJKPlayerVOD pausePlayer = this.player;
            if (pausePlayer != null) {
               pausePlayer.pause();
            }

            this.showPlayButton();
            ImageView playButton = (AppCompatImageView) this.findCachedView(R.id.exo_play);
            if (playButton != null) {
               playButton.requestFocus();
            }
         }

         return true;
      }
      case KeyEvent.KEYCODE_SPACE:
      case KeyEvent.KEYCODE_HEADSETHOOK:
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
         // Toggle: start when stopped on a fresh press, otherwise pause
         IJKPlayerVOD activePlayer = this.player;
         if (firstPress && activePlayer != null && !activePlayer.isPlaying()) {
            this.revealControls();
            IJKPlayerVOD startPlayer = this.player;
            if (startPlayer != null) {
               startPlayer.start();
            }

            this.showPauseButton();
            ImageView pauseButton = (AppCompatImageView) this.findCachedView(R.id.exo_pause);
            if (pauseButton != null) {
               pauseButton.requestFocus();
            }

            return true;
         }

         // A repeated press also reaches this branch, even when playback is already paused.
         this.revealControls();
         IJKPlayerVOD pausePlayer = this.player;
         if (pausePlayer != null) {
            pausePlayer.pause();
         }

         this.showPlayButton();
         ImageView playButton = (AppCompatImageView) this.findCachedView(R.id.exo_play);
         if (playButton != null) {
            playButton.requestFocus();
         }

         return true;
      }
      default:
         return super.onKeyUp(keyCode, event);
      }
   }

   /**
    * Exposes the seek reset handler to the runnable posted by seekBy.
    */
   @Nullable
   public final Handler getSeekHandler() {
      return this.seekResetHandler;
   }

   /**
    * Returns a view by id, looking it up once and keeping it in viewCache. A lookup that finds
    * nothing stores null, which is looked up again on the next call.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Empty token type with a private constructor; only the enclosing class's static initializer
    * creates one.
    */
   public static final class ConstructorToken {
      private ConstructorToken() {
      }
   }
}
