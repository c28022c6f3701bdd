/*
 * Gates entry to a video/audio media browser. Each start checks an authenticity flag and an active
 * flag, then storage permission. The browser shows only once permission is held. Permission
 * outcomes switch between three screen states by toggling the toolbar, the navigation and two
 * permission panels. Request code 101 links the runtime request, the return from settings and the
 * result handler. The chosen mode lives in PlaybackModeStore: clicks write it and applySelection
 * reads it back to pick icons, colours and the list fragment.
 */
package com.zenvizo.xtreamproiptv.ndplayer.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.Check123Activity;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.PrefsStore;
import app.media.core.feature.browser.MediaListFragment;
import app.media.core.feature.common.PlaybackModeStore;
import app.media.core.feature.common.UsagePrompt;
import app.media.core.feature.storage.CounterStore;

import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainActivity extends AppCompatActivity {

    /**
     * Maps a boxed view id to the view found for it; created on the first lookup and kept for the
     * life of this activity instance.
     */
    private HashMap viewCache;

    /**
     * Rebuilds the screen from the stored mode: 0 selects video and 1 audio, and any other value
     * leaves the fragment and highlight untouched. The select call stores the mode again and swaps
     * the list fragment, then updateSelectionUi sets the matching icons, label colours and
     * backgrounds.
     */
    private final void applySelection() {
        switch (PlaybackModeStore.Companion.getMode()) {
            case 0:

                selectVideoMode();
                updateSelectionUi(true, false);

                return;

            case 1:

                selectAudioMode();
                updateSelectionUi(false, true);
        }
    }

    /**
     * Stores mode 1, sets both toggle icons to the same resources updateSelectionUi(false, true)
     * uses, and replaces the list with a fragment built for "type_audio".
     */
    private final void selectAudioMode() {
        PlaybackModeStore.Companion.setMode(1);
        ImageView imageView = (ImageView) findCachedView(R.id.iv_audio);
        if (imageView != null) {

            imageView.setImageResource(R.drawable.draw010a);
        }
        ImageView imageView1 = (ImageView) findCachedView(R.id.iv_video);
        if (imageView1 != null) {
            imageView1.setImageResource(R.drawable.draw0241);
        }
        showFragment(MediaListFragment.Companion.newInstance("type_audio"));
    }

    private final void selectVideoMode() {
        PlaybackModeStore.Companion.setMode(0);
        ImageView imageView = (ImageView) findCachedView(R.id.iv_audio);
        if (imageView != null) {

            imageView.setImageResource(R.drawable.draw010c);
        }
        ImageView imageView1 = (ImageView) findCachedView(R.id.iv_video);
        if (imageView1 != null) {
            imageView1.setImageResource(R.drawable.draw0240);
        }
        showFragment(MediaListFragment.Companion.newInstance("type_video"));
    }

    /**
     * The two toggles are cast and used without a null check, so the layout set in onCreate must
     * contain ll_video and ll_audio.
     */
    private final void setupListeners() {

        ((LinearLayout) findCachedView(R.id.ll_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // The mode is written first because applySelection decides only from the stored
                // value; tapping the toggle that is already selected still replaces the fragment.
                PlaybackModeStore.Companion.setMode(0);
                applySelection();
            }
        });
        ((LinearLayout) findCachedView(R.id.ll_audio)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                PlaybackModeStore.Companion.setMode(1);
                applySelection();
            }
        });
        Button button = (Button) findCachedView(R.id.btn_grant);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    try {
                        // Opens this app's page in system settings, where storage can be granted
                        // by hand; the return arrives in onActivityResult under code 101, which
                        // reruns the check. A failure to start it is only printed.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 101);
                        Toast.makeText(MainActivity.this, getString(R.string.str0135), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        Button button2 = (Button) findCachedView(R.id.btn_ok);
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    requestStoragePermissions();
                }
            });
        }
    }

    /**
     * Replaces the content of container id00f8 with the given fragment, using custom enter and
     * exit animations; commit() schedules the change rather than running it at once.
     */
    private final void showFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();

        beginTransaction.setCustomAnimations(R.anim.anim0029, R.anim.anim0028);
        beginTransaction.replace(R.id.id00f8, fragment);
        beginTransaction.commit();
    }

    /**
     * Permission is held: hides both permission panels and the toolbar, shows navigation, counts
     * the call and restores the stored mode.
     */
    private final void showMainContent() {
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_permission_required);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.ll_setting_permission);
        if (linearLayout2 != null) {
            linearLayout2.setVisibility(View.GONE);
        }
        View findCachedView = findCachedView(R.id.navigation);
        if (findCachedView != null) {
            findCachedView.setVisibility(View.VISIBLE);
        }
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.toolbar);
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
        // The test uses the count read before the increment. A stored 80 shows nothing and becomes
        // 81; a stored 81 shows the prompt and becomes 82. So every call from the 82nd on shows
        // it.
        int openCount = CounterStore.INSTANCE.getOpenCount();
        if (openCount > 80) {

            UsagePrompt.show(this);
        }

        CounterStore.INSTANCE.setOpenCount(openCount + 1);

        applySelection();
    }

    /**
     * Each flag picks highlighted or plain icon, label colour and background for its own toggle;
     * (true, false) lights video and dims audio.
     */
    private final void updateSelectionUi(boolean videoSelected, boolean audioSelected) {
        ImageView imageView = (ImageView) findCachedView(R.id.iv_video);
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, videoSelected ? R.drawable.draw0240 : R.drawable.draw0241));
        }
        ImageView imageView1 = (ImageView) findCachedView(R.id.iv_audio);
        if (imageView1 != null) {
            imageView1.setImageDrawable(ContextCompat.getDrawable(this, audioSelected ? R.drawable.draw010a : R.drawable.draw010c));
        }
        TextView textView = (TextView) findCachedView(R.id.tvAudio);
        if (textView != null) {
            textView.setTextColor(audioSelected ? ContextCompat.getColor(this, R.color.color007d) : ContextCompat.getColor(this, R.color.color0051));
        }
        TextView textView2 = (TextView) findCachedView(R.id.tvVideo);
        if (textView2 != null) {
            textView2.setTextColor(videoSelected ? ContextCompat.getColor(this, R.color.color007d) : ContextCompat.getColor(this, R.color.color0051));
        }

        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_video);
        if (linearLayout != null) {
            linearLayout.setBackground(ContextCompat.getDrawable(this, videoSelected ? R.drawable.draw030b : R.drawable.draw030a));
        }

        LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.ll_audio);
        if (linearLayout2 != null) {
            linearLayout2.setBackground(ContextCompat.getDrawable(this, audioSelected ? R.drawable.draw030d : R.drawable.draw030c));
        }
    }

    /**
     * The runtime request may still be repeated, so the retry panel and toolbar are shown while
     * navigation and the settings panel are hidden.
     */
    private final void showPermissionRequired() {
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.toolbar);
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        View findCachedView = findCachedView(R.id.navigation);
        if (findCachedView != null) {
            findCachedView.setVisibility(View.GONE);
        }
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_setting_permission);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.ll_permission_required);
        if (linearLayout2 != null) {
            linearLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls findViewById only on a miss. A null result is stored too, but get then returns null
     * again, so the lookup repeats on the next call. This must run after setContentView.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings page opened by btn_grant; the grant may have changed there, so it
        // is checked again.
        if (requestCode == 101) {
            requestStoragePermissions();
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies full-screen handling for the new orientation, as onResume does for the current
        // one.
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The theme is applied before inflation so the inflated views pick it up, and listeners
        // come after because they look those views up.
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.layout0028);
        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        if (requestCode == 101) {
            // Granted only when at least one result exists and the first one is 0
            // (PERMISSION_GRANTED). An empty array counts as not granted.
            if (!(grantResults.length == 0) && grantResults[0] == 0) {
                showMainContent();
            } else if (Build.VERSION.SDK_INT < 23 || (permissions.length == 0) || this.shouldShowRequestPermissionRationale(permissions[0])) {
                showPermissionRequired();
            } else {
                // Denied with no rationale to show: the settings panel and toolbar appear and
                // navigation is hidden, instead of the retry panel.
                View findCachedView = findCachedView(R.id.navigation);
                if (findCachedView != null) {
                    findCachedView.setVisibility(View.GONE);
                }
                LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_permission_required);
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
                LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.ll_setting_permission);
                if (linearLayout2 != null) {
                    linearLayout2.setVisibility(View.VISIBLE);
                }
                RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.toolbar);
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Resources resources = getResources();
        AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so both flags and the
        // permission are checked again each time. Failing either flag opens Check123Activity and
        // finishes this one.
        if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {

            requestStoragePermissions();
            return;
        }
        startActivity(new Intent(this, Check123Activity.class));
        finish();
    }

    /**
     * 0 means PERMISSION_GRANTED; below API 23 the content shows at once. Otherwise navigation is
     * hidden and both storage permissions are requested under code 101, and
     * onRequestPermissionsResult takes over. Always returns Unit.INSTANCE.
     */
    @NotNull
    public final Unit requestStoragePermissions() {
        if (Build.VERSION.SDK_INT < 23
                || (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0
                && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0)) {
            showMainContent();
        } else {
            View findCachedView = findCachedView(R.id.navigation);
            if (findCachedView != null) {
                findCachedView.setVisibility(View.GONE);
            }

            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 101);
        }
        return Unit.INSTANCE;
    }

    static {
        // The static initializer creates a Companion that is not kept anywhere; Companion has no
        // members.
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
