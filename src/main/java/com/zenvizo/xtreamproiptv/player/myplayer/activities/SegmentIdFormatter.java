/*
 * Builds P2P segment ids as level, dash, sequence and ignores the segment URL, so level 2 with
 * sequence 1045 gives "2-1045". Its one shared instance is installed on the engine.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.activities;

import com.galvilor.sdk.SegmentIdCallback;

import org.jetbrains.annotations.NotNull;

final class SegmentIdFormatter implements SegmentIdCallback {
   public static final SegmentIdFormatter instance = new SegmentIdFormatter();

   @Override
   @NotNull
   public final String onSegmentId(int level, long sequence, String urlWithoutQueryString) {
      String segmentId = String.format("%d-%d", Integer.valueOf(level), Long.valueOf(sequence));
      return segmentId;
   }
}
