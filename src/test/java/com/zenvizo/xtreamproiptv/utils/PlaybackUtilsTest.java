/*
 * Verifies the stream URLs PlaybackUtils assembles from the stored server address, username and
 * password, the live format setting and the login type. It also checks which activity playSeries
 * starts for each series-player setting. The account is stored before every test. Settings changed
 * inside a test, such as formats, login type and series player, carry into that test's later
 * steps, so the order of steps matters.
 */
package com.zenvizo.xtreamproiptv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvizo.xtreamproiptv.activities.PlayExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.models.CatchUpItem;
import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;
import com.zenvizo.xtreamproiptv.models.PlayerModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity;
import com.zenvizo.xtreamproiptv.player.myplayer.activities.MyMoviePlayerActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.AccountInfoStore;
import app.data.PrefsStore;

/** The stream URLs PlaybackUtils builds from the account and the formats, and where playSeries sends an episode. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackUtilsTest {

    @Before
    public void login() {
        // The base ends in a slash, and the expected URLs append their path segments directly
        // after it.
        AccountInfoStore.INSTANCE.setUrl("http://iptv-server.example/");
        AccountInfoStore.INSTANCE.setUsername("demo");
        AccountInfoStore.INSTANCE.setPassword("demo123");
    }

    private static StreamDataModel model(String id, String type, String ext) {
        StreamDataModel m = new StreamDataModel();
        m.setStreamId(id);
        m.setStreamType(type);
        m.setContainerExtension(ext);
        return m;
    }

    @Test
    public void streamUrlsFollowTheLoginTypeAndTheFormats() {
        // Before any live format is chosen, a live URL gets the live/ segment and the m3u8 suffix.
        assertEquals("http://iptv-server.example/live/demo/demo123/101.m3u8",
                PlaybackUtils.buildStreamUrl(model("101", "live", null)));
        PrefsStore.INSTANCE.setLiveFormat(".ts");
        assertEquals("http://iptv-server.example/live/demo/demo123/101.ts", PlaybackUtils.buildLiveUrl("101"));
        // no format: no "live/" segment and no suffix
        PrefsStore.INSTANCE.setLiveFormat("");
        assertEquals("http://iptv-server.example/demo/demo123/101", PlaybackUtils.buildLiveUrl("101"));
        // movies: their container, mp4 when none; spaces encoded
        assertEquals("http://iptv-server.example/movie/demo/demo123/202.mkv",
                PlaybackUtils.buildStreamUrl(model("202", "movie", "mkv")));
        assertEquals("http://iptv-server.example/movie/demo/demo123/my%20film.mp4",
                PlaybackUtils.buildMovieUrl("my film", null));
        EpisodeSeasonModel episode = new EpisodeSeasonModel();
        episode.setEpisodeId(30101);
        assertEquals("http://iptv-server.example/series/demo/demo123/30101.mp4", PlaybackUtils.buildSeriesUrl(episode));
        // A null episode gives an empty string rather than a URL.
        assertEquals("", PlaybackUtils.buildSeriesUrl(null));
        // an m3u login plays the stored URL as it is
        PrefsStore.INSTANCE.setLoginType("xtream code m3u");
        // With the login type xtream code m3u, the stream id already holds a full URL and is
        // returned unchanged. The type is reset afterwards so later builds use the server address
        // again.
        assertEquals("http://provider.example/x/1.ts", PlaybackUtils.buildStreamUrl(model("http://provider.example/x/1.ts", "live", null)));
        PrefsStore.INSTANCE.setLoginType("");
    }

    @Test
    public void timeshiftUrlHasDurationStartAndFallsBackToTs() {
        CatchUpItem programme = new CatchUpItem();
        // A start of 10:00 and a stop of 11:30 give the 90-minute duration, and the start becomes
        // 2026-12-13:10-00 in the path.
        programme.setStart("2026-12-13 10:00:00");
        programme.setStop("2026-12-13 11:30:00");
        PrefsStore.INSTANCE.setLiveFormat("");
        // An empty live format falls back to ts here, whereas buildLiveUrl drops the suffix
        // altogether.
        assertEquals("http://iptv-server.example/timeshift/demo/demo123/90/2026-12-13:10-00/101.ts",
                PlaybackUtils.buildTimeshiftUrl(programme, "101"));
        PrefsStore.INSTANCE.setLiveFormat(".m3u8");
        assertEquals("http://iptv-server.example/timeshift/demo/demo123/90/2026-12-13:10-00/101.m3u8",
                PlaybackUtils.buildTimeshiftUrl(programme, "101"));
        programme.setStop(null);
        // Without a stop time no duration can be worked out, and the result is empty.
        assertEquals("", PlaybackUtils.buildTimeshiftUrl(programme, "101"));
    }

    @Test
    public void playSeriesRoutesByTheChosenPlayer() {
        // the callers (series screens, episode lists) pass their activity
        Activity app = Robolectric.buildActivity(Activity.class).create().get();
        EpisodeSeasonModel episode = new EpisodeSeasonModel();
        episode.setEpisodeId(30101);
        episode.setContainerExtension("mkv");
        ArrayList<EpisodeSeasonModel> list = new ArrayList<>();
        list.add(episode);

        // With no series player stored, the episode goes to the native StreamPlayerActivity with
        // type series and the full episode list. getNextStartedActivity takes started intents in
        // order, so each call is checked before the next one.
        PlaybackUtils.playSeries(app, episode, list);
        Intent nativePlayer = shadowOf(app).getNextStartedActivity();
        assertEquals(StreamPlayerActivity.class.getName(), nativePlayer.getComponent().getClassName());
        assertEquals("series", nativePlayer.getStringExtra("type"));
        assertEquals(1, nativePlayer.getParcelableArrayListExtra("episode_list").size());

        PlayerModel player = new PlayerModel();
        player.setName("Default Player");
        // A player named Default Player routes to MyMoviePlayerActivity.
        PrefsStore.INSTANCE.setSeriesPlayer(player);
        PlaybackUtils.playSeries(app, episode, list);
        assertEquals(MyMoviePlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        player.setName("VLC");
        player.setPackageName("org.videolan.vlc");
        PrefsStore.INSTANCE.setSeriesPlayer(player);
        // A named player with a package goes through PlayExternalPlayerActivity. It receives the
        // package and the series URL, which uses the episode's own mkv container.
        PlaybackUtils.playSeries(app, episode, list);
        Intent external = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayExternalPlayerActivity.class.getName(), external.getComponent().getClassName());
        assertEquals("org.videolan.vlc", external.getStringExtra("package_name"));
        assertEquals("http://iptv-server.example/series/demo/demo123/30101.mkv", external.getStringExtra("url"));
        // Null here shows that each playSeries call started exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
