// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.offline;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs download tasks. The app never queues an action, so the stand-in holds no task and is
 * always idle.
 */
public final class DownloadManager {

  /** Told about the manager's tasks. */
  public interface Listener {
    default void onInitialized(DownloadManager downloadManager) {}

    default void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState) {}

    default void onIdle(DownloadManager downloadManager) {}
  }

  /** The state of one task. */
  public static final class TaskState {
    public static final int STATE_STARTED = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_FAILED = 4;

    public final int taskId;
    public final DownloadAction action;
    public final int state;

    private TaskState(int taskId, DownloadAction action, int state) {
      this.taskId = taskId;
      this.action = action;
      this.state = state;
    }
  }

  private final DownloaderConstructorHelper downloaderConstructorHelper;
  private final int maxActiveDownloadTasks;
  private final int minRetryCount;
  private final File actionFile;
  private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

  public DownloadManager(DownloaderConstructorHelper downloaderConstructorHelper, int maxSimultaneousDownloads,
      int minRetryCount, File actionFile) {
    this.downloaderConstructorHelper = downloaderConstructorHelper;
    this.maxActiveDownloadTasks = maxSimultaneousDownloads;
    this.minRetryCount = minRetryCount;
    this.actionFile = actionFile;
  }

  public void addListener(Listener listener) {
    listeners.addIfAbsent(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  public TaskState[] getAllTaskStates() {
    // Always empty, since this stub runs no task.
    return new TaskState[0];
  }

  public boolean isIdle() {
    // Always true here; ExoPlayer's reports whether any task is active.
    return true;
  }
}
