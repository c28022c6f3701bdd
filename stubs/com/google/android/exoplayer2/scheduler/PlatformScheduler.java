// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves: only what the app calls.
package com.google.android.exoplayer2.scheduler;

import android.content.Context;

/** Scheduler on the platform's JobScheduler, with the given job id. */
public final class PlatformScheduler implements Scheduler {
  private final Context context;
  private final int jobId;

  public PlatformScheduler(Context context, int jobId) {
    this.context = context.getApplicationContext();
    this.jobId = jobId;
  }
}
