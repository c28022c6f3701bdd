/*
 * Tests the IJK live and movie screens started with intent extras. Robolectric gives a SurfaceView
 * no surface of its own, so surfaceAppears fires the holder callbacks before each test waits for
 * isPlaying. The live test checks that pause and play toggle their buttons and that next wraps
 * from the category's last channel to its first. It also checks that the destroyed activity no
 * longer receives the engine's statistics. The movie test checks that the movie plays and shows
 * its plain title.
 */
package com.zenvizo.xtreamproiptv.player.myplayer.activities;

import static com.p2p.meuapp.TestPanel.awaitIdle;
import static com.zenvizo.xtreamproiptv.player.PlayerTestSupport.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.PlayerTestSupport;
import com.zenvizo.xtreamproiptv.player.myplayer.widget.media.IJKPlayerVOD;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import app.data.StreamDatabase;
import panel.PanelServer;

/** The IJK ("Default Player") screens, started with the extras PlaybackUtils puts for them. */
@RunWith(RobolectricTestRunner.class)
public class IjkPlayersTest {

    /**
     * Set in setUp and stopped in tearDown, so each test runs against its own panel.
     */
    private PanelServer panel;

    @Before
    public void setUp() throws Exception {
        panel = PlayerTestSupport.startPanelAndLogin();
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the panel is stopped in either case.
        TestPanel.stop(panel);
    }

    /** The display gives the player's SurfaceView its surface, as a device does once the view is laid out. */
    private static void surfaceAppears(IJKPlayerVOD player) {
        SurfaceView view = findSurfaceView(player);
        // The fake holder keeps the callbacks the player registered on its SurfaceView.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Each callback gets surfaceCreated before surfaceChanged, in the order a device
            // reports them, with a 1280x720 RGBA_8888 surface.
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
        }
    }

    private static SurfaceView findSurfaceView(ViewGroup group) {
        // Depth-first search in child index order: the first SurfaceView found at any depth is
        // returned, or null when there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SurfaceView) return (SurfaceView) child;
            if (child instanceof ViewGroup) {
                SurfaceView inner = findSurfaceView((ViewGroup) child);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    @Test
    public void livePlayerPlaysTheChannelAndItsButtonsPauseResumeAndZap() throws Exception {
        // 102 is the last of the two channels in category 1, so "next" from it wraps to 101.
        StreamDataModel channel = stream("102", 2, "News Two", "1", "live", null);
        new StreamDatabase(RuntimeEnvironment.getApplication()).insertStreams(
                new ArrayList<>(Arrays.asList(stream("101", 1, "News One", "1", "live", null), channel)), "live");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IJKLivePlayerActivity.class)
                .putExtra("type", "live").putExtra("category_id", "1").putExtra("model", channel);
        ActivityController<IJKLivePlayerActivity> controller = Robolectric.buildActivity(IJKLivePlayerActivity.class, intent).setup();
        IJKLivePlayerActivity activity = controller.get();
        IJKPlayerVOD player = activity.findViewById(R.id.id04f5);

        // Surfaces are provided before waiting, since isPlaying is awaited only after this step.
        surfaceAppears(player);
        awaitIdle("the channel playing", 20, 100, player::isPlaying);
        assertEquals("2-News Two", ((TextView) activity.findViewById(R.id.exo_title)).getText().toString());

        activity.findViewById(R.id.exo_pause).performClick();
        // Pause is checked at once with no wait, whereas resuming is awaited below.
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_play).getVisibility());
        activity.findViewById(R.id.exo_play).performClick();
        awaitIdle("the channel playing again", 20, 100, player::isPlaying);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_pause).getVisibility());
        // next after the category's last channel: its first
        activity.findViewById(R.id.exo_next).performClick();
        // Wrapping from the last channel lands on the first channel, News One.
        assertEquals("1-News One", ((TextView) activity.findViewById(R.id.exo_title)).getText().toString());

        // a closed player no longer hears from the engine
        TextView p2pStatus = activity.findViewById(R.id.tvP2PConnectionStatus);
        controller.pause().stop().destroy();
        PlayerTestSupport.engineStatistics().onServerConnected(true);
        // The status text is unchanged after the engine reports a connection, so the destroyed
        // activity removed its listener.
        assertEquals("P2P Conexão", p2pStatus.getText().toString());
    }

    @Test
    public void moviePlayerPlaysTheMovie() throws Exception {
        // The movie is not stored in the database; the activity gets it only through the "model"
        // extra, with container extension mp4.
        StreamDataModel movie = stream("201", 1, "Fast Roads", "10", "movie", "mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMoviePlayerActivity.class)
                .putExtra("type", "movie").putExtra("category_id", "10").putExtra("model", movie);
        MyMoviePlayerActivity activity = Robolectric.buildActivity(MyMoviePlayerActivity.class, intent).setup().get();
        IJKPlayerVOD player = activity.findViewById(R.id.id04f5);

        surfaceAppears(player);
        awaitIdle("the movie playing", 20, 100, player::isPlaying);
        // The movie title is the plain name, with no number prefix as live channels have.
        assertEquals("Fast Roads", ((TextView) activity.findViewById(R.id.exo_title)).getText().toString());
        activity.finish();
    }
}
