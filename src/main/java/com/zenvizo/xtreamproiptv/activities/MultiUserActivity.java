/*
 * Lists the user profiles saved in MultiUserDb and lets the user add, select, edit or delete one.
 * onCreate wires both add controls to WelcomeActivity, then loadUsers either fills the
 * RecyclerView through MultiUserAdapter or shows the add-user panel when there are no profiles.
 * Editing starts EditProfileActivity with request code 200, and onActivityResult reloads the list
 * when that screen reports success. Deleting removes the profile, its watch history and its stream
 * data, then reloads. Selecting an "xtream code m3u" profile fills AccountInfoStore and starts
 * UrlCheckTask; any other profile goes to CatchUpRepository.loginUser.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;
import com.zenvizo.xtreamproiptv.utils.UrlCheckTask;

import app.data.AccountInfoStore;
import app.data.MultiUserDb;
import app.data.PrefsStore;
import app.data.RecentWatchDatabase;
import app.data.StreamDatabase;
import app.ui.adapter.MultiUserAdapter;
import app.listeners.ConfirmCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MultiUserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Id-to-view map that findCachedView creates on first use.
     */
    private HashMap viewCache;

    /**
     * Rebuilt on each loadUsers call that finds profiles. It is left unchanged when the list is
     * empty.
     */
    @Nullable
    private MultiUserAdapter userAdapter;
    /**
     * Replaced as a whole by each loadUsers call rather than modified in place.
     */
    @NotNull
    private ArrayList<MultiUserDBModel> users = new ArrayList<>();

    /**
     * true shows the list and hides the add panel. false shows the panel, focuses it in both
     * normal and touch mode so key navigation lands on it, sets its next-focus-up target and hides
     * the list.
     */
    private final void showUsersOrEmpty(boolean hasUsers) {
        if (hasUsers) {
            LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_add_user);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            return;
        }
        LinearLayout addUserLayout = (LinearLayout) findCachedView(R.id.ll_add_user);
        if (addUserLayout != null) {
            addUserLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout focusLayout = (LinearLayout) findCachedView(R.id.ll_add_user);
        if (focusLayout != null) {
            focusLayout.requestFocus();
        }
        LinearLayout touchFocusLayout = (LinearLayout) findCachedView(R.id.ll_add_user);
        if (touchFocusLayout != null) {
            touchFocusLayout.requestFocusFromTouch();
        }
        LinearLayout nextFocusLayout = (LinearLayout) findCachedView(R.id.ll_add_user);
        if (nextFocusLayout != null) {
            nextFocusLayout.setNextFocusUpId(R.id.id01fc);
        }
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private final void checkSubscription() {
        // The terms dialog appears only when both settings are false.
        if (!AppSettings.instance.isDefaultEnabled() && !PrefsStore.INSTANCE.isShowAgreement()) {
            DialogUtils.showTermsDialog(this);
        }
    }

    private final void setupViews() {
        ImageView addBigIcon = (ImageView) findCachedView(R.id.ivAddBig);
        if (addBigIcon != null) {
            addBigIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.draw0111));
        }
        ImageView addIcon = (ImageView) findCachedView(R.id.iv_add);
        if (addIcon != null) {
            addIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.draw0219));
        }
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            // Tablets get a two-column grid; other devices get a LinearLayoutManager list.
            recyclerView.setLayoutManager(AppUtilsKt.isTabletLayout(this) ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this, 1, false));
        }
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_add_user);
        if (linearLayout != null) {
            // The large add panel and the small add icon both open WelcomeActivity.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MultiUserActivity.this.startActivity(new Intent(MultiUserActivity.this, WelcomeActivity.class));
                }
            });
        }
        ImageView addButton = (ImageView) findCachedView(R.id.iv_add);
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MultiUserActivity.this.startActivity(new Intent(MultiUserActivity.this, WelcomeActivity.class));
                }
            });
        }
    }


    /**
     * Any failure while setting the color is logged and ignored. onResume calls this only on
     * non-tablet layouts.
     */
    private final void applyNavigationBarColor() {
        try {
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(AppUtilsKt.getThemeAccentColor(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads fresh from MultiUserDb on each call, so the list reflects deletes and edits made since
     * the last load.
     */
    private final void loadUsers() {
        MultiUserDb multiUserDb = new MultiUserDb(this);
        ArrayList<MultiUserDBModel> loadedUsers = multiUserDb.getUsers();
        this.users = loadedUsers;
        if (loadedUsers == null || loadedUsers.isEmpty()) {
            showUsersOrEmpty(false);
            return;
        }
        showUsersOrEmpty(true);
        this.userAdapter = new MultiUserAdapter(this, this.users);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(this.userAdapter);
        }
    }

    /**
     * Request code 200 is the value onActivityResult checks before reloading.
     */
    public final void openEditProfile(@NotNull MultiUserDBModel multiUserDBModel) {
        Intent intent = new Intent(this, EditProfileActivity.class);
        intent.putExtra("model", multiUserDBModel);
        startActivityForResult(intent, 200);
    }

    /**
     * The hash test is a quick pre-check, and equals confirms the match. An M3U profile with a
     * null or empty device id does nothing. The device id becomes the playlist URL. Null server
     * URL and password default to "playlist", and a null username becomes "". Example: server URL
     * null, password "abc", username null gives username "playlist", password "abc" and name "".
     */
    public final void onUserSelected(@NotNull MultiUserDBModel multiUserDBModel) {
        String authToken = multiUserDBModel.getAuthToken();
        if (authToken != null && authToken.hashCode() == 2037329665 && authToken.equals("xtream code m3u")) {
            String deviceId = multiUserDBModel.getDeviceId();
            if (deviceId != null && deviceId.length() != 0) {
                AccountInfoStore accountInfoStore = AccountInfoStore.INSTANCE;
                // The store is cleared before its fields are filled from the chosen profile.
                accountInfoStore.clear();
                PrefsStore.INSTANCE.setUserId(multiUserDBModel.getDbId());
                String serverUrl = multiUserDBModel.getServerUrl();
                if (serverUrl == null) {
                    serverUrl = "playlist";
                }
                // A profile keeps the account username in serverUrl and its own name in username.
                accountInfoStore.setUsername(serverUrl);
                String password = multiUserDBModel.getPassword();
                if (password == null) {
                    password = "playlist";
                }
                accountInfoStore.setPassword(password);
                accountInfoStore.setUrl(deviceId);
                String username = multiUserDBModel.getUsername();
                if (username == null) {
                    username = "";
                }
                accountInfoStore.setName(username);
                AppUtilsKt.resetDefaultSettings();
                PrefsStore.INSTANCE.setLoginType("xtream code m3u");
                String checkUsername = multiUserDBModel.getUsername();
                // The URL check starts on the thread pool with the profile's device id and name.
                // An empty name is passed when the username is null.
                AsyncTask<Void, Void, Boolean> urlCheckTask = new UrlCheckTask(this, deviceId, checkUsername != null ? checkUsername : "", false, true);
                urlCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            return;
        }
        // Every other auth token, including null, takes the regular login path.
        CatchUpRepository.INSTANCE.loginUser(this, multiUserDBModel, false);
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int viewId) {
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

    /**
     * The same userId keys the profile row, the watch history and the stream data. The three
     * deletes run in that order before the list reloads. Cancel does nothing.
     */
    public final void confirmDeleteUser(int userId) {
        DialogUtils.showYesNoDialog(this, getString(R.string.str00b7), getString(R.string.str0225), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                new MultiUserDb(MultiUserActivity.this).deleteUser(userId);
                new RecentWatchDatabase(MultiUserActivity.this).clearUserHistory(Integer.valueOf(userId));
                new StreamDatabase(MultiUserActivity.this).deleteUserData(Integer.valueOf(userId));
                MultiUserActivity.this.loadUsers();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads only for results from openEditProfile's request that return -1.
        if (requestCode == 200 && resultCode == -1) {
            loadUsers();
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of the default finish.
        DialogUtils.showExitDialog(this);
    }

    @Override
    public void onClick(@Nullable View view) {
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Resources resources = getResources();
        AppUtilsKt.setFullScreen(resources.getConfiguration().orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // setupViews runs before loadUsers so the RecyclerView has its layout manager before an
        // adapter is attached.
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.layout002a);
        setupViews();
        loadUsers();
        checkSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation bar color is applied only on non-tablet layouts and is re-applied on
        // every resume.
        if (!AppUtilsKt.isTabletLayout(this)) {
            applyNavigationBarColor();
        }
    }
}
