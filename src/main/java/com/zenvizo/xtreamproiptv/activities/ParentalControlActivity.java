/*
 * Guards a parental-control screen behind the stored parental password. Once the password is
 * confirmed, it builds four tabs: category fragments for movie, series and live content, and a
 * password-change fragment, all bound to a ViewPager and TabLayout. Cancelling the password
 * dialog, like the back icon, calls onBackPressed. Full-screen mode is re-applied on resume and on
 * configuration change, based on orientation.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.ParentalControlDb;
import app.fragments.ParentalCategoryFragment;
import app.fragments.ChangePasswordFragment;
import app.ui.adapter.TabPagerAdapter;
import app.listeners.ConfirmCallback;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParentalControlActivity extends AppCompatActivity {
    /**
     * Id-to-view map that findCachedView creates on first use.
     */
    private HashMap viewCache;

    /**
     * Tab order follows the addFragment order: movies, series, live, then password change. Each
     * type string passed to newInstance chooses which categories that tab shows.
     */
    public final void setupTabs() {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        ParentalCategoryFragment movieFragment = ParentalCategoryFragment.Companion.newInstance("movie");
        String moviesTitle = getString(R.string.str0198);
        tabPagerAdapter.addFragment(movieFragment, moviesTitle);
        ParentalCategoryFragment seriesFragment = ParentalCategoryFragment.Companion.newInstance("series");
        String seriesTitle = getString(R.string.str0259);
        tabPagerAdapter.addFragment(seriesFragment, seriesTitle);
        ParentalCategoryFragment liveFragment = ParentalCategoryFragment.Companion.newInstance("live");
        String liveTitle = getString(R.string.str0172);
        tabPagerAdapter.addFragment(liveFragment, liveTitle);
        ChangePasswordFragment passwordFragment = ChangePasswordFragment.Companion.createInstance();
        String updateTitle = getString(R.string.str0289);
        tabPagerAdapter.addFragment(passwordFragment, updateTitle);
        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewPager);
        if (viewPager != null) {
            viewPager.setAdapter(tabPagerAdapter);
        }
        // The tabs are linked only after the pager has its adapter, so TabLayout can read the tab
        // titles from TabPagerAdapter.
        TabLayout tabLayout = (TabLayout) findCachedView(R.id.tabLayout);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager((ViewPager) findCachedView(R.id.viewPager));
        }
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int viewId) {
        // A missing view is stored as null, which reads as a cache miss, so the next call looks it
        // up again.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Uses the incoming configuration's orientation, whereas onResume reads the orientation
        // from the current resources.
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.layout002b);
        TextView textView = (TextView) findCachedView(R.id.tv_title);
        if (textView != null) {
            textView.setText(getString(R.string.str0205));
        }
        ImageView imageView = (ImageView) findCachedView(R.id.iv_back);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The back icon behaves the same as the system back action.
                    ParentalControlActivity.this.onBackPressed();
                }
            });
        }
        // Tabs are only shown once the parental password has been confirmed.
        DialogUtils.showParentalPasswordDialog(this, new ParentalControlDb(this).getPassword(), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // setupTabs is called only from this callback, so the pager has no adapter until
                // the password dialog confirms.
                ParentalControlActivity.this.setupTabs();
            }

            @Override
            public void onCancel() {
                // Cancelling the password dialog leaves the screen without ever building the tabs.
                ParentalControlActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen is re-applied on every resume using the current orientation.
        Resources resources = getResources();
        AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
    }
}
