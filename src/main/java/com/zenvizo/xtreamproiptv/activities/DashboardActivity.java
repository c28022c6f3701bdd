/*
 * Hosts the menu fragment in a drawer and swaps the content container between four tab fragments.
 * selectTab does the switching: it clamps the index, saves it as AppSettings.limit, replaces the
 * fragment, restyles the four tab buttons and resets the toolbar alpha. It runs from onCreate with
 * the saved tab, from the tab buttons, and from Back, which returns to home before leaving. On
 * tablet layouts the drawer is locked open and the menu button is hidden. HomeFragment sets the
 * toolbar alpha through setScrollOffset, and HomeMenuFragment calls closeDrawer.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import app.data.PrefsStore;
import app.fragments.CategoryFragment;
import app.fragments.CategoryGridFragment;
import app.fragments.HomeFragment;
import app.fragments.HomeMenuFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main screen after login and import: the menu (HomeMenuFragment) in a drawer, and one of
 * the home, movies, series and live tabs, picked by AppSettings.limit (0 home, 1 movies,
 * 2 series, 3 live; anything else is home), as StreamActivity sets it before coming here.
 */
public final class DashboardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This is null when the layout has no drawer_layout, so every use checks it first.
     */
    @Nullable
    private DrawerLayout drawerLayout;
    /**
     * Starting at -1 means the first selectTab never matches, so it always builds a fragment.
     */
    private int selectedTab = -1;
    /**
     * The toolbar alpha is derived from this value; it is never below 0.
     */
    private int scrollOffset;

    /**
     * Shows the tab's fragment and marks its button; the live tab shows categories as a list
     * (CategoryGridFragment) when the "live category type" setting is on.
     */
    private void selectTab(int tab) {
        // Out-of-range values such as -1 or 7 fall back to the home tab.
        if (tab < 0 || tab > 3) {
            tab = 0;
        }
        // The tab is saved before the same-tab check, so even a repeated pick is written to
        // AppSettings.
        AppSettings.instance.setLimit(tab);
        if (tab == selectedTab) {
            // Re-picking the current tab keeps its fragment and its state.
            return;
        }
        selectedTab = tab;
        Fragment fragment;
        switch (tab) {
            case 1:
                fragment = CategoryFragment.Companion.newInstance("movie");
                break;
            case 2:
                fragment = CategoryFragment.Companion.newInstance("series");
                break;
            case 3:
                fragment = PrefsStore.INSTANCE.isLiveType()
                        ? CategoryGridFragment.Companion.newInstance("live")
                        : CategoryFragment.Companion.newInstance("live");
                break;
            default:
                fragment = HomeFragment.Companion.create();
                break;
        }
        // A fragment factory that returns null leaves the current content in place.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, fragment).commit();
        }
        // The two colours are resolved once and shared by all four buttons.
        int active = ContextCompat.getColor(this, R.color.color0051);
        int inactive = ContextCompat.getColor(this, R.color.color0003);
        // Each button gets its "on" icon and active colour only if it is the chosen tab.
        markTab(R.id.iv_home, R.id.tv_home, tab == 0, R.drawable.draw0159, R.drawable.draw015a, active, inactive);
        markTab(R.id.iv_movie, R.id.tv_movie, tab == 1, R.drawable.draw017c, R.drawable.draw017d, active, inactive);
        markTab(R.id.iv_series, R.id.tv_series, tab == 2, R.drawable.draw0229, R.drawable.draw022a, active, inactive);
        markTab(R.id.iv_live, R.id.tvLive, tab == 3, R.drawable.draw0166, R.drawable.draw0167, active, inactive);
        // A new tab starts unscrolled, so the home tab's toolbar goes fully clear (alpha 0) and
        // the others' go opaque.
        setScrollOffset(0);
    }

    private void markTab(int iconId, int labelId, boolean selected, int onIcon, int offIcon, int active, int inactive) {
        ((ImageView) findViewById(iconId)).setImageResource(selected ? onIcon : offIcon);
        ((TextView) findViewById(labelId)).setTextColor(selected ? active : inactive);
    }

    /** Called by HomeMenuFragment after a menu pick on phones. */
    public final void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Called by HomeFragment as its content scrolls: the toolbar, clear over the top of the
     * home page, turns opaque as the page scrolls up.
     */
    public final void setScrollOffset(int offset) {
        // A negative offset is clamped to 0.
        scrollOffset = Math.max(0, offset);
        View toolbar = findViewById(R.id.dashboard_toolbar);
        Drawable background = toolbar != null ? toolbar.getBackground() : null;
        if (background != null) {
            // On home, an offset of 100 gives alpha 100 and an offset of 400 gives 255. Other tabs
            // always get 255.
            int alpha = selectedTab == 0 ? Math.min(255, scrollOffset) : 255;
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other users of the same drawable.
            background.mutate().setAlpha(alpha);
        }
    }

    @Override
    public void onClick(@NotNull View view) {
        int id = view.getId();
        if (id == R.id.ll_home) {
            selectTab(0);
        } else if (id == R.id.ll_movie) {
            selectTab(1);
        } else if (id == R.id.ll_series) {
            selectTab(2);
        } else if (id == R.id.ll_live) {
            selectTab(3);
        } else if (id == R.id.iv_menu && drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        // On phones Back first closes an open drawer. On tablets this branch is skipped because
        // the drawer is locked open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START) && !AppUtilsKt.isTabletLayout(this)) {
            closeDrawer();
        } else if (selectedTab != 0) {
            selectTab(0);
        } else {
            super.onBackPressed();
        }
    }

    /** The answer to StoragePermissionHelper's request (code 200). */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which comes from a cancelled request, counts as a denial and shows the
        // same toast.
        if (requestCode == 200 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            ToastHelper.INSTANCE.showInfoToast(getString(R.string.grant_storage_permission));
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_dashboard);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The tablet check needs a drawer to lock, which is why it also tests drawerLayout.
        if (AppUtilsKt.isTabletLayout(this) && drawerLayout != null) {
            // Tablets keep the menu open beside the content.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            findViewById(R.id.iv_menu).setVisibility(View.GONE);
        }
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.ll_home).setOnClickListener(this);
        findViewById(R.id.ll_movie).setOnClickListener(this);
        findViewById(R.id.ll_series).setOnClickListener(this);
        findViewById(R.id.ll_live).setOnClickListener(this);
        // The menu fragment is put in place before the first tab is selected.
        getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_menu, new HomeMenuFragment()).commit();
        // The saved tab is restored here; selectTab clamps any stored value that is out of range.
        selectTab(AppSettings.instance.getLimit());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen mode is reapplied on every return to the dashboard.
        AppUtilsKt.setFullScreen(getResources().getConfiguration().orientation, this);
    }
}
