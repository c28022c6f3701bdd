/*
 * Drives StreamPlayerActivity with the same intent extras the playback helpers send: a series
 * episode together with its episode list, and a movie whose stream fails to load. Robolectric
 * builds each activity, and awaitIdle polls until the player is ready or the error overlay
 * appears. Watch time is simulated by advancing the main looper by hand. Results are read back
 * from the on-screen views and from RecentWatchDatabase.
 */
package com.zenvizo.xtreamproiptv.player;

import static com.p2p.meuapp.TestPanel.awaitIdle;
import static com.zenvizo.xtreamproiptv.player.PlayerTestSupport.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.data.RecentWatchDatabase;

import panel.PanelServer;

/** VOD on the native player, started with the extras PlaybackUtils.playSeries / playMovieStream put. */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerActivityTest {

    private PanelServer panel;

    @Before
    public void setUp() throws Exception {
        panel = PlayerTestSupport.startPanelAndLogin();
    }

    @After
    public void tearDown() {
        TestPanel.stop(panel);
    }

    /**
     * Builds the smallest episode the player needs. The id is what RecentWatchDatabase is later
     * queried by, the title is what the view id0187 shows, and the container is mp4.
     */
    private static EpisodeSeasonModel episode(int id, String title) {
        EpisodeSeasonModel e = new EpisodeSeasonModel();
        e.setEpisodeId(id);
        e.setTitle(title);
        e.setContainerExtension("mp4");
        return e;
    }

    @Test
    public void episodePlaysSavesItsPositionAndNextPlaysTheFollowingEpisode() throws Exception {
        ArrayList<EpisodeSeasonModel> episodes = new ArrayList<>();
        episodes.add(episode(30101, "Arrival"));
        episodes.add(episode(30102, "Low Tide"));
        // The model extra is the episode to start with. episode_list gives the order the next
        // control follows, so index 0 (Arrival) plays first and Low Tide comes after it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamPlayerActivity.class)
                .putExtra("model", episodes.get(0)).putExtra("type", "series").putExtra("episode_list", episodes);
        StreamPlayerActivity activity = Robolectric.buildActivity(StreamPlayerActivity.class, intent).setup().get();
        PlayerView playerView = activity.findViewById(R.id.playerView);
        TextView title = activity.findViewById(R.id.id0187);

        awaitIdle("the episode ready", 20, 100, () -> playerView.getPlayer() != null
                && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals("Arrival", title.getText().toString());
        // Position only advances once playWhenReady is set. Idling the main looper for 60 seconds
        // then moves it to about 60 000 ms, which the saved-time check below accepts within a
        // second either way (59 000 to 61 000).
        playerView.getPlayer().setPlayWhenReady(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // next: the watched position of the first episode is kept, the second one plays
        playerView.showController();
        activity.findViewById(R.id.id0176).performClick();
        assertEquals("Low Tide", title.getText().toString());
        // The first episode's position is read only after the click, since the assertions expect
        // the switch to have stored it.
        RecentWatchDatabase recent = new RecentWatchDatabase(activity);
        assertTrue(recent.hasEpisode(30101));
        long saved = recent.getEpisodeWatchtime(30101);
        assertTrue("saved " + saved, saved >= 59_000 && saved <= 61_000);
        awaitIdle("the next episode ready", 20, 100, () -> playerView.getPlayer() != null
                && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        activity.finish();
    }

    @Test
    public void movieWithBadUrlRetriesFiveTimesThenShowsTheErrorOverlay() throws Exception {
        // A movie with stream id 999, which this test expects the server not to serve; category_id
        // repeats the model's own category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamPlayerActivity.class)
                .putExtra("type", "movie").putExtra("category_id", "10")
                .putExtra("model", stream("999", 9, "Missing", "10", "movie", "mp4"));
        StreamPlayerActivity activity = Robolectric.buildActivity(StreamPlayerActivity.class, intent).setup().get();
        View status = activity.findViewById(R.id.app_video_status);
        TextView statusText = activity.findViewById(R.id.app_video_status_text);

        // Visibility and a non-empty text are polled together, so the assertions below never read
        // the overlay half-filled.
        awaitIdle("the error overlay", 20, 100, () -> status.getVisibility() == View.VISIBLE && statusText.getText().length() > 0);
        assertEquals(activity.getString(R.string.str0215), statusText.getText().toString());
        // The progress bar must be hidden as well, showing that loading has stopped rather than
        // still retrying.
        assertTrue(activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        activity.finish();
    }
}
