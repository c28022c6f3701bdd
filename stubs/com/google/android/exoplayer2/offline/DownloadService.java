// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.offline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import com.google.android.exoplayer2.scheduler.Scheduler;

/**
 * Service that runs the downloads of a DownloadManager in the foreground: it passes the manager's
 * task changes to onTaskStateChanged, shows getForegroundNotification while tasks run and stops
 * when the manager is idle.
 */
public abstract class DownloadService extends Service {
  public static final long DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL = 1000;

  private final int foregroundNotificationId;
  /**
   * Stored but never read here, unlike ExoPlayer, which refreshes the foreground notification at
   * this interval.
   */
  private final long foregroundNotificationUpdateInterval;
  private final String channelId;
  private final int channelName;
  private DownloadManager downloadManager;
  private final DownloadManager.Listener taskListener = new DownloadManager.Listener() {
    @Override
    public void onTaskStateChanged(DownloadManager manager, DownloadManager.TaskState taskState) {
      DownloadService.this.onTaskStateChanged(taskState);
      if (taskState.state == DownloadManager.TaskState.STATE_STARTED) {
        startForeground(foregroundNotificationId, getForegroundNotification(manager.getAllTaskStates()));
      }
    }

    @Override
    public void onIdle(DownloadManager manager) {
      stopForeground(true);
      stopSelf();
    }
  };

  protected DownloadService(int foregroundNotificationId, long foregroundNotificationUpdateInterval,
      String channelId, int channelName) {
    this.foregroundNotificationId = foregroundNotificationId;
    this.foregroundNotificationUpdateInterval = foregroundNotificationUpdateInterval;
    this.channelId = channelId;
    this.channelName = channelName;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (channelId != null && Build.VERSION.SDK_INT >= 26) {
      NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      manager.createNotificationChannel(
          new NotificationChannel(channelId, getString(channelName), NotificationManager.IMPORTANCE_LOW));
    }
    downloadManager = getDownloadManager();
    downloadManager.addListener(taskListener);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // This stub never reads the intent and only stops itself when the manager is idle, unlike
    // ExoPlayer, whose service first acts on the intent's action, such as adding a download.
    if (downloadManager.isIdle()) {
      stopSelf(startId);
    }
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    downloadManager.removeListener(taskListener);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  protected abstract DownloadManager getDownloadManager();

  protected abstract Scheduler getScheduler();

  protected abstract Notification getForegroundNotification(DownloadManager.TaskState[] taskStates);

  protected void onTaskStateChanged(DownloadManager.TaskState taskState) {}
}
