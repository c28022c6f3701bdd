/*
 * Checks that ExternalVideoPlayerActivity plays a video handed to it by an intent: once as a VIEW
 * intent carrying the URI as its data, and once as a SEND intent carrying it in EXTRA_STREAM. Each
 * test logs in through PlayerTestSupport before it runs and stops the returned server after it
 * ends. Every activity goes through Robolectric's full lifecycle and is then polled with awaitIdle
 * until its PlayerView's player reports STATE_READY.
 */
package com.zenvizo.xtreamproiptv.player;

import static com.p2p.meuapp.TestPanel.awaitIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import panel.PanelServer;

/** Another app hands a video URL to the in-app player with a VIEW intent. */
@RunWith(RobolectricTestRunner.class)
public class ExternalVideoPlayerActivityTest {

    /**
     * Returned by startPanelAndLogin in setUp and handed to TestPanel.stop in tearDown, so each
     * test gets its own running server.
     */
    private PanelServer panel;

    @Before
    public void setUp() throws Exception {
        panel = PlayerTestSupport.startPanelAndLogin();
    }

    @After
    public void tearDown() {
        TestPanel.stop(panel);
    }

    @Test
    public void viewIntentPlaysTheUrlTitledByItsLastSegment() throws Exception {
        // setClass names the target activity directly, so no intent resolution takes place; the
        // URL's last path segment, 201.mp4, is the text the title view must show.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), ExternalVideoPlayerActivity.class)
                .setDataAndType(Uri.parse("http://iptv-server.example/movie/demo/demo123/201.mp4"), "video/mp4");
        ExternalVideoPlayerActivity activity = Robolectric.buildActivity(ExternalVideoPlayerActivity.class, intent).setup().get();
        PlayerView playerView = activity.findViewById(R.id.playerView);

        // The player is null-checked first so the condition cannot throw before a player is
        // attached to the view.
        awaitIdle("the video ready", 20, 100, () -> playerView.getPlayer() != null
                && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals("201.mp4", ((TextView) activity.findViewById(R.id.id0187)).getText().toString());
        // Finished so the SEND case below is checked on a separate activity of its own.
        activity.finish();

        // a file shared with its own media type (not a wildcard) plays as well
        Intent share = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ExternalVideoPlayerActivity.class)
                .setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.parse("http://iptv-server.example/movie/demo/demo123/201.mp4"));
        ExternalVideoPlayerActivity shared = Robolectric.buildActivity(ExternalVideoPlayerActivity.class, share).setup().get();
        PlayerView sharedView = shared.findViewById(R.id.playerView);
        awaitIdle("the shared video ready", 20, 100, () -> sharedView.getPlayer() != null
                && sharedView.getPlayer().getPlaybackState() == Player.STATE_READY);
        // isFinishing being false shows the SEND intent was accepted rather than the activity
        // closing itself.
        assertFalse(shared.isFinishing());
        shared.finish();
    }
}
