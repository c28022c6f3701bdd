/*
 * An end-to-end test of the native live player. It stores three channels in two categories, locks
 * category 2 behind a PIN, and opens StreamLivePlayerActivity on channel 101. It then checks that
 * playback runs through the engine's loopback proxy, that the EPG title shows, that DPAD zapping
 * works within category 1, that the PIN dialog appears for channel 3, and that the category arrow
 * keeps the current channel. Finally, after destroy, it checks that the engine's statistics no
 * longer reach the activity.
 */
package com.zenvizo.xtreamproiptv.player;

import static com.p2p.meuapp.TestPanel.awaitIdle;
import static com.zenvizo.xtreamproiptv.player.PlayerTestSupport.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.p2p.meuapp.R;
import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.data.ParentalControlDb;
import app.data.StreamDatabase;
import panel.PanelServer;

/** Live TV on the native player, started as PlaybackUtils.playLiveStream starts it for a live channel. */
@RunWith(RobolectricTestRunner.class)
public class StreamLivePlayerActivityTest {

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

    @Test
    public void playsChannelThroughP2pProxySwitchesChannelsShowsEpgAndAsksPinForLockedChannel() throws Exception {
        StreamDatabase db = new StreamDatabase(RuntimeEnvironment.getApplication());
        StreamDataModel news1 = stream("101", 1, "News One", "1", "live", null);
        // Category 1 gets 101 and 102 in one call, and category 2 gets 103 in a separate call; all
        // are of type "live".
        db.insertStreams(new ArrayList<>(Arrays.asList(news1, stream("102", 2, "News Two", "1", "live", null))), "live");
        db.insertStreams(new ArrayList<>(Arrays.asList(stream("103", 3, "Sports Live", "2", "live", null))), "live");
        // category 2 is locked behind a PIN
        CategoryModel locked = new CategoryModel();
        locked.setCategoryId("2");
        locked.setExtraInfo("live");
        ParentalControlDb parental = new ParentalControlDb(RuntimeEnvironment.getApplication());
        // Category 2 is stored with false. The PIN row below carries the label 1234 and is stored
        // with true.
        parental.insertCategory(locked, false);
        CategoryModel pin = new CategoryModel();
        pin.setLabel("1234");
        parental.insertCategory(pin, true);

        // category_id "1" limits zapping to News One and News Two; the model is the channel shown
        // first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamLivePlayerActivity.class)
                .putExtra("type", "live").putExtra("category_id", "1").putExtra("model", news1);
        // setup() takes the activity through create, start and resume, so playback begins without
        // further calls.
        ActivityController<StreamLivePlayerActivity> controller = Robolectric.buildActivity(StreamLivePlayerActivity.class, intent).setup();
        StreamLivePlayerActivity activity = controller.get();
        PlayerView playerView = activity.findViewById(R.id.playerView);
        TextView channelName = activity.findViewById(R.id.id0187);
        TextView nowTitle = activity.findViewById(R.id.id0165);

        // HLS goes through the P2P engine's loopback proxy and the player gets ready
        awaitIdle("the player ready", 20, 100, () -> playerView.getPlayer() != null
                && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        // The shown title is the channel number, a dash, then the name.
        assertEquals("1-News One", channelName.getText().toString());
        String played = lastPlayedUrl();
        // The channel path follows P2pEngine.channelName: the host "iptv-server.example", a dash,
        // and stream id "101". The port is whatever the loopback proxy bound to.
        assertTrue(played, played.matches("http://127\\.0\\.0\\.1:\\d+/iptv-server\\.example-101/playlist\\.m3u8"));
        // the channel's short EPG: now-playing title decoded from the panel's listing
        awaitIdle("the EPG", 20, 100, () -> nowTitle.getText().length() > 0);
        String now = nowTitle.getText().toString();
        // The text is the string resource, then ": ", then a title; any of the three listed titles
        // is accepted.
        assertTrue(now, now.startsWith(activity.getString(R.string.str01fc) + ": ")
                && Arrays.asList("Morning Report", "Market Watch", "World Today").contains(now.substring(now.indexOf(": ") + 2)));

        // channel down = the next channel of the category, up again = back
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Runs the main-looper tasks queued by the key press, so the switch shows up before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2-News Two", channelName.getText().toString());
        // DPAD_DOWN moved from channel 1 to the next channel in category 1, whose id is 102.
        assertTrue(lastPlayedUrl().contains("102"));
        // Waits for the second stream to reach READY before zapping back up.
        awaitIdle("the second channel ready", 20, 100, () -> playerView.getPlayer() != null
                && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-News One", channelName.getText().toString());

        // typing the number of a channel in a locked category asks for the PIN and does not switch
        activity.onKeyUp(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3));
        // Advances the main looper's clock by three seconds, so that delayed tasks posted for the
        // typed digit can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull("PIN dialog", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.id0155));
        // The title is still channel 1, so the locked channel 3 was not played while the PIN
        // dialog was open.
        assertEquals("1-News One", channelName.getText().toString());

        // opened on one channel, no category list is loaded: the category arrows leave it playing
        activity.findViewById(R.id.ivNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-News One", channelName.getText().toString());

        // a closed player no longer hears from the engine
        TextView p2pStatus = activity.findViewById(R.id.tvP2PConnectionStatus);
        controller.pause().stop().destroy();
        PlayerTestSupport.engineStatistics().onServerConnected(true);
        // The relay forwards to every registered listener. The status text keeps its value, which
        // shows that the destroyed activity removed its listener.
        assertEquals("P2P Conexão", p2pStatus.getText().toString());
    }

    private static String lastPlayedUrl() {
        String url = null;
        // Keeps the last matching message, so after a zap the newest stream handed to the engine
        // wins.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("P2p")) {
            // substring(7) drops the seven-character prefix "url -> ".
            if (item.msg.startsWith("url -> ")) url = item.msg.substring(7);
        }
        // Fails the test when no stream was logged under the "P2p" tag.
        assertNotNull("no stream handed to the P2P engine", url);
        return url;
    }
}
