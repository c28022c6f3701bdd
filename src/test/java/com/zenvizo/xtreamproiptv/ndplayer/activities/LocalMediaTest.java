package com.zenvizo.xtreamproiptv.ndplayer.activities;

import static com.p2p.meuapp.TestPanel.awaitIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.media.core.feature.browser.MediaListFragment;

/**
 * Local media: the video list (MainActivity's tab content) finds the folder of the files on the
 * storage, the folder opens DetailActivity, which lists its files, and a file plays in FilePlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    @Test
    public void folderListFilesAndPlayback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Holiday");
        folder.mkdirs();
        for (String name : new String[] {"beach.mp4", "city.mkv", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[2048]);
            }
            // what the device's media framework would read from the file when the player probes its size
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(folder, name).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(10_000, 0));
        }

        // the video tab's list (MainActivity puts it in place once past the app check)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MediaListFragment.Companion.newInstance("type_video")).commitNow();
        RecyclerView folders = host.findViewById(R.id.media_folder_list);
        awaitIdle("the folder list", 20, 100, () -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 1);
        folders.measure(0, 0);
        folders.layout(0, 0, 1000, 1000);
        assertEquals("Holiday", ((TextView) folders.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        folders.getChildAt(0).performClick();
        Intent openFolder = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), openFolder.getComponent().getClassName());

        // the folder's videos (not the text file)
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, openFolder).setup().get();
        RecyclerView files = detail.findViewById(R.id.recyclerView);
        awaitIdle("the file list", 20, 100, () -> files.getAdapter() != null && files.getAdapter().getItemCount() == 2);
        // search opens the search bar and filters the list; cancel closes it and shows every file again
        detail.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_search_appbar).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_appbar).getVisibility());
        ((EditText) detail.findViewById(R.id.et_search)).setText("beach");
        awaitIdle("the filtered list", 20, 100, () -> files.getAdapter().getItemCount() == 1);
        // a new text that does not contain the old one searches the whole list again
        ((EditText) detail.findViewById(R.id.et_search)).setText("h");
        awaitIdle("the list for h", 20, 100, () -> files.getAdapter().getItemCount() == 1);
        ((EditText) detail.findViewById(R.id.et_search)).setText("y");
        awaitIdle("the list for y", 20, 100, () -> files.getAdapter().getItemCount() == 1);
        detail.findViewById(R.id.iv_search_cancel).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_appbar).getVisibility());
        awaitIdle("the whole list again", 20, 100, () -> files.getAdapter().getItemCount() == 2);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 1000);
        // taps within a second of the previous one are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickRow(files.getChildAt(0));
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertNotNull("a file row starts the player", play);
        assertEquals(FilePlayerActivity.class.getName(), play.getComponent().getClassName());

        FilePlayerActivity player = Robolectric.buildActivity(FilePlayerActivity.class, play).setup().get();
        PlayerView playerView = player.findViewById(R.id.id036f);
        awaitIdle("the file ready", 20, 100, () -> playerView.getPlayer() != null
                && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        player.finish();

        // a file's "open" option hands it to another app through the app's file provider
        files.getChildAt(0).findViewById(R.id.id0296).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Clicks the first view of the row that has a click listener. */
    private static boolean clickRow(android.view.View row) {
        if (row.hasOnClickListeners()) {
            return row.performClick();
        } else if (row instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) row;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickRow(g.getChildAt(i))) return true;
            }
        }
        return false;
    }
}
