package com.zenvizo.xtreamproiptv.utils.chromecast;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The full-screen controls of the media playing on the Cast receiver (play/pause, seek bar, the
 * title and image of the cast media): the Cast framework's expanded controller, opened by
 * PlaybackUtils.loadCastMedia and CastManager.loadMedia once the receiver reports its status.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
