// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import androidx.core.app.NotificationCompat;
import com.google.android.exoplayer2.offline.DownloadManager;

/** Builds the download notifications. */
public final class DownloadNotificationUtil {
  private DownloadNotificationUtil() {}

  /** Progress of the running tasks (completed ones out of all). */
  public static Notification buildProgressNotification(Context context, int smallIcon, String channelId,
      PendingIntent contentIntent, String message, DownloadManager.TaskState[] taskStates) {
    int done = 0;
    int active = 0;
    for (DownloadManager.TaskState taskState : taskStates) {
      if (taskState.action.isRemoveAction) {
        continue;
      }
      active++;
      if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED) {
        done++;
      }
    }
    // The bar here is finished tasks out of non-remove ones (1 of 3 fills a third; none makes it
    // indeterminate), with no title set; ExoPlayer fills it from the tasks' download percentages
    // out of 100 and adds a title.
    NotificationCompat.Builder builder = builder(context, smallIcon, channelId, contentIntent, message)
        .setProgress(Math.max(active, 1), done, active == 0)
        .setOngoing(true);
    return builder.build();
  }

  public static Notification buildDownloadCompletedNotification(Context context, int smallIcon, String channelId,
      PendingIntent contentIntent, String message) {
    return builder(context, smallIcon, channelId, contentIntent, message).setContentTitle("Download completed").build();
  }

  public static Notification buildDownloadFailedNotification(Context context, int smallIcon, String channelId,
      PendingIntent contentIntent, String message) {
    return builder(context, smallIcon, channelId, contentIntent, message).setContentTitle("Download failed").build();
  }

  private static NotificationCompat.Builder builder(Context context, int smallIcon, String channelId,
      PendingIntent contentIntent, String message) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(smallIcon);
    if (contentIntent != null) {
      builder.setContentIntent(contentIntent);
    }
    if (message != null) {
      builder.setContentText(message);
    }
    return builder;
  }
}
