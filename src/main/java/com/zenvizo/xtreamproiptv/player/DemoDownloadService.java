/*
 * Runs ExoPlayer downloads as a foreground service, using the shared DownloadManager from
 * DownloadUtil. While tasks run, it shows one progress notification. Each task that completes or
 * fails gets its own notification, titled with the task's data decoded as UTF-8.
 */
package com.zenvizo.xtreamproiptv.player;

import android.app.Notification;
import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationUtil;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;
import com.p2p.meuapp.R;

public class DemoDownloadService extends DownloadService {
  /**
   * Set during construction to the service instance itself, so getDownloadManager passes the
   * service as the context.
   */
  Context context = this;
  public DemoDownloadService() {
    // Uses foreground notification id 1 and the channel "download_channel", whose visible name
    // comes from download_service_description.
    super(
            1,
            DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
            "download_channel",
            R.string.download_service_description);
  }

  @Override
  protected Notification getForegroundNotification(DownloadManager.TaskState[] taskStates) {
    return DownloadNotificationUtil
            .buildProgressNotification(this, R.drawable.ic_download_notification, "download_channel", null, null, taskStates);
  }

  @Override
  protected DownloadManager getDownloadManager() {
    return DownloadUtil.getInstance(context).getDownloadManager();
  }

  @Override
  protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
    DownloadAction download = taskState.action;
    // Removal tasks never change notifications.
    if (download.isRemoveAction) {
      return;
    }

    Notification notification = null;
    if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED) {
      notification = DownloadNotificationUtil
              .buildDownloadCompletedNotification(this, R.drawable.ic_download_notification, "download_channel", null,
                      Util.fromUtf8Bytes(download.data));
    } else if (taskState.state == DownloadManager.TaskState.STATE_FAILED) {
      notification = DownloadNotificationUtil
              .buildDownloadFailedNotification(this, R.drawable.ic_download_notification, "download_channel", null,
                      Util.fromUtf8Bytes(download.data));
    }
    // The offset of 2 means a task id of 0 or more never reuses id 1, which the foreground
    // notification holds; task 0 gets id 2. For states other than completed or failed the
    // notification is null, and that cancels any notification under this id.
    int notificationId = taskState.taskId + 2;
    NotificationUtil.setNotification(this, notificationId, notification);
  }

  @Override
  protected PlatformScheduler getScheduler() {
    // The JobScheduler-based scheduler needs API 21, with job id 1. Below that no scheduler is
    // returned, so the platform has nothing to restart the service when download requirements are
    // met.
    return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
  }
}
