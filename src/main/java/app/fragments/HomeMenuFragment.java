/*
 * Builds the dashboard's navigation menu as a list of MenuItemModel entries with fixed numeric ids
 * and shows them in a RecyclerView through ItemListAdapter. A click value is passed to
 * handleMenuItem, which closes the drawer where needed and opens a screen or dialog. onViewCreated
 * fills the list, binds the account header, wires the header arrow, and only then attaches the
 * adapter. A static field keeps the fragment last made through Companion.createInstance, and views
 * are read through an id-to-view cache emptied in onDestroyView.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ConfirmCallback;
import app.data.AccountInfoStore;
import app.data.PrefsStore;
import app.data.StreamDatabase;
import app.interfaces.listeners.ItemClickListener;
import app.ui.adapter.ItemListAdapter;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity;
import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.activities.AppLanguageActivity;
import com.zenvizo.xtreamproiptv.activities.AppUpdateActivity;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity;
import com.zenvizo.xtreamproiptv.activities.PlayerSelectionActivity;
import com.zenvizo.xtreamproiptv.activities.RecordingActivity;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import com.zenvizo.xtreamproiptv.activities.ThemeActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.MenuItemModel;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HomeMenuFragment is a {@link Fragment} that displays the main navigation menu
 * in the application. It provides options like local media, recordings, catch up,
 * settings, parental control and logout. It adapts the layout for tablet or landscape orientations.
 *
 * <p>This fragment uses a {@link RecyclerView} to render a list of menu items
 * and handles menu item clicks via {@link #handleMenuItem(int)}.</p>
 *
 */
@SuppressWarnings("ALL")
public final class HomeMenuFragment extends Fragment {

    /**
     * Forwards instance access to the static field and creates registered instances.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Cleared and refilled by loadMenuItems. This same list object is handed to the adapter in
     * setupRecycler.
     */
    private ArrayList<MenuItemModel> menuItems = new ArrayList();

    /**
     * Static, so it outlives this fragment's view. It is set only through setInstance.
     */
    @Nullable
    private static HomeMenuFragment instance;

    private HashMap viewCache;


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final HomeMenuFragment getInstance() {
            return HomeMenuFragment.getInstance();
        }

        public final void setInstance(@Nullable HomeMenuFragment fragment) {
            HomeMenuFragment.setInstance(fragment);
        }

        @Nullable
        public final HomeMenuFragment createInstance() {
            // The new fragment is stored first and then read back, so the returned value is the
            // fragment just created.
            HomeMenuFragment fragment = new HomeMenuFragment();
            Companion.setInstance(fragment);
            return Companion.getInstance();
        }
    }

    /**
     * Closes the navigation drawer in dashboard activity when on mobile mode.
     */
    private final void closeDashboard() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            FragmentActivity it = fragmentActivity;
            // The drawer is closed only on non-tablet layouts and only when the host is
            // DashboardActivity. On tablets the menu stays open.
            if (!AppUtilsKt.isTabletLayout(it) && (it instanceof DashboardActivity)) {
                ((DashboardActivity) it).closeDrawer();
            }
        }
    }

    /**
     * Loads the main menu list items based on the device layout, login type and app settings.
     */
    private final void loadMenuItems() {
        Context it = getContext();
        if (it != null) {
            // Clearing first keeps a repeated onViewCreated from duplicating entries.
            menuItems.clear();

            // Entry id 1 exists only on non-tablet layouts.
            if (!AppUtilsKt.isTabletLayout(it)) {
                MenuItemModel menu1 = new MenuItemModel();
                menu1.setId(1);
                String string = getString(R.string.str004b);
                menu1.setTitle(string);
                menu1.setIcon(ContextCompat.getDrawable(it, R.drawable.draw012f));
                menuItems.add(menu1);
            }

            MenuItemModel menu_recording = new MenuItemModel();
            menu_recording.setId(9);
            String string10 = getString(R.string.str0233);
            menu_recording.setTitle(string10);
            menu_recording.setIcon(ContextCompat.getDrawable(it, R.drawable.draw0222));
            menuItems.add(menu_recording);

            // Entry id 2 is added only for the api login type, and only when StreamDatabase has a
            // stream under category "-1" with the tv_archive values. handleMenuItem case 2 opens
            // that same category.
            if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLoginType(), "xtream code api")) {
                StreamDatabase database = new StreamDatabase(this.getContext());
                boolean exists = database.streamExists("-1", "tv_archive", "tv_archive");
                if (exists) {
                    MenuItemModel menu2 = new MenuItemModel();
                    menu2.setId(2);
                    String string2 = getString(R.string.str0091);
                    menu2.setTitle(string2);
                    menu2.setIcon(ContextCompat.getDrawable(it, R.drawable.draw0115));
                    menuItems.add(menu2);
                }
            }

            // Entries appear in insertion order, not id order. On a phone with api login, archive
            // streams and the default setting off, the ids run 1, 9, 2, 10, 3, 4, 11, 12, 13, 5,
            // 14, 8, 6, 7 for 14 items. On a tablet with neither optional entry, 11 items remain.
            MenuItemModel menu_playlist = new MenuItemModel();
            menu_playlist.setId(10);
            String string11 = getString(R.string.str0218);
            menu_playlist.setTitle(string11);
            menu_playlist.setIcon(ContextCompat.getDrawable(it, R.drawable.draw0212));
            menuItems.add(menu_playlist);

            MenuItemModel menu3 = new MenuItemModel();
            menu3.setId(3);
            String string3 = getString(R.string.str0236);
            menu3.setTitle(string3);
            menu3.setIcon(ContextCompat.getDrawable(it, R.drawable.draw0224));
            menuItems.add(menu3);

            MenuItemModel menu4 = new MenuItemModel();
            menu4.setId(4);
            String string4 = getString(R.string.str025e);
            menu4.setTitle(string4);
            menu4.setIcon(ContextCompat.getDrawable(it, R.drawable.draw011d));
            menuItems.add(menu4);

            MenuItemModel menu_parental_control = new MenuItemModel();
            menu_parental_control.setId(11);
            String string12 = getString(R.string.str0205);
            menu_parental_control.setTitle(string12);
            menu_parental_control.setIcon(ContextCompat.getDrawable(it, R.drawable.draw0206));
            menuItems.add(menu_parental_control);

            MenuItemModel menu_external_player = new MenuItemModel();
            menu_external_player.setId(12);
            String string13 = getString(R.string.str0123);
            menu_external_player.setTitle(string13);
            menu_external_player.setIcon(ContextCompat.getDrawable(it, R.drawable.draw020d));
            menuItems.add(menu_external_player);

            MenuItemModel menu_player_selection = new MenuItemModel();
            menu_player_selection.setId(13);
            String string14 = getString(R.string.str0216);
            menu_player_selection.setTitle(string14);
            menu_player_selection.setIcon(ContextCompat.getDrawable(it, R.drawable.draw0216));
            menuItems.add(menu_player_selection);

            MenuItemModel menu_theme = new MenuItemModel();
            menu_theme.setId(5);
            String string15 = getString(R.string.str0050);
            menu_theme.setTitle(string15);
            menu_theme.setIcon(ContextCompat.getDrawable(it, R.drawable.draw023b));
            menuItems.add(menu_theme);

            MenuItemModel menu_check_update = new MenuItemModel();
            menu_check_update.setId(14);
            String string = getString(R.string.str009a);
            menu_check_update.setTitle(string);
            menu_check_update.setIcon(ContextCompat.getDrawable(it, R.drawable.draw0224));
            menuItems.add(menu_check_update);

            MenuItemModel menu_language = new MenuItemModel();
            menu_language.setId(8);
            String string16 = getString(R.string.str004e);
            menu_language.setTitle(string16);
            menu_language.setIcon(ContextCompat.getDrawable(it, R.drawable.draw015f));
            menuItems.add(menu_language);

            // Entry id 6 is added only when AppSettings reports isDefaultEnabled as false.
            if (!AppSettings.instance.isDefaultEnabled()) {
                MenuItemModel menu5 = new MenuItemModel();
                menu5.setId(6);
                String string5 = getString(R.string.str0029);
                menu5.setTitle(string5);
                menu5.setIcon(ContextCompat.getDrawable(it, R.drawable.draw015d));
                menuItems.add(menu5);
            }

            MenuItemModel menu6 = new MenuItemModel();
            menu6.setId(7);
            String string6 = getString(R.string.str017b);
            menu6.setTitle(string6);
            menu6.setIcon(ContextCompat.getDrawable(it, R.drawable.draw0169));
            menuItems.add(menu6);
        }
    }

    /**
     * Shows the "all" dialog; on confirm the "drop all" operation is started.
     */
    private final void clearAllData() {
        Context it = getContext();
        if (it != null) {
            // Opens the "all" info dialog. Only confirming it acts, through DropAllCallback with
            // this context.
            DialogUtils.showTypeInfoDialog(it, "all", new DropAllCallback(it));
        }
    }

    /**
     * Initializes and populates the menu {@link RecyclerView} with predefined menu items.
     */
    private final void setupRecycler() {
        Context it = getContext();
        if (it != null) {

            RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.recyclerView);
            if (recyclerView != null) {
                Context it2 = it;
                // Uses a two-column grid on tablets or in landscape. Otherwise it uses a vertical
                // list, since orientation 1 is LinearLayoutManager.VERTICAL and the list is not
                // reversed.
                if (AppUtilsKt.isTabletLayout(it2) || AppUtilsKt.isLandscape(it2)) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(it, 2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(it, 1, false));
                }
            }

            RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.recyclerView);
            if (recyclerView2 != null) {
                ArrayList<MenuItemModel> list = menuItems;
                ItemClickListener itemClickListener = new ItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // handleMenuItem switches on 1 to 14, the same numbers set as ids in
                        // loadMenuItems.
                        handleMenuItem(index);
                    }
                };
                ItemListAdapter itemAdapter = new ItemListAdapter(it, list, itemClickListener);
                recyclerView2.setAdapter(itemAdapter);
            }
        }
    }

    /**
     * Binds the account details (name, username and the URL line) to the header views.
     */
    private final void bindUserInfo() {

        // The name view shows the stored name as is, even when it is empty.
        TextView profileName = (TextView) findCachedViewById(R.id.tvName);
        if (profileName != null) {
            String name = AccountInfoStore.INSTANCE.getName();
            profileName.setText(name);
        }

        String name = AccountInfoStore.INSTANCE.getName();
        // Picks the stored name, falling back to the username when the name is null or empty. For
        // example, name "" and username "u1" makes the second line show "u1".
        Object nameValue = name == null || name.length() == 0 ? true : false;
        if (!((Boolean) nameValue)) {
            nameValue = AccountInfoStore.INSTANCE.getName();
        } else {
            nameValue = AccountInfoStore.INSTANCE.getUsername();
        }

        TextView userName = (TextView) findCachedViewById(R.id.tvUsername);
        if (userName != null) {
            // The label gets a colon, is rendered bold and white through HTML, and is followed by
            // the chosen value, or by nothing when that value is null.
            String username = String.valueOf(getString(R.string.str01d8)).concat(":");
            userName.setText(AppUtilsKt.fromHtmlText("<font color='#ffffff'><b>" + username + "</b></font> " + (nameValue == null ? "" : nameValue)));
        }

        // For the m3u login type the tvURL view is hidden.
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLoginType(), "xtream code m3u")) {
            TextView userURL = (TextView) findCachedViewById(R.id.tvURL);
            if (userURL != null) {
                userURL.setVisibility(View.GONE);
            }
        }

        // The tvURL view receives the expiry line: the label closed by the bold and font end tags,
        // then the text from getExpiryDateText, or nothing when that text is null.
        TextView tvExpDate = (TextView) findCachedViewById(R.id.tvURL);
        if (tvExpDate != null) {
            String expiryDate = String.valueOf(getString(R.string.str002f)).concat("</b></font> ");
            String textValue = AppUtilsKt.getExpiryDateText(getContext());
            tvExpDate.setText(AppUtilsKt.fromHtmlText("<font color='#ffffff'><b>" + expiryDate + (textValue == null ? "" : textValue)));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout0083, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list must be filled before setupRecycler builds the adapter, and setupListeners
        // needs the iv_next view already inflated.
        loadMenuItems();
        bindUserInfo();
        setupListeners();
        if (Intrinsics.areEqual(PrefsStore.INSTANCE.getLoginType(), "xtream code m3u")) {
            ImageView arrow_btn = (ImageView) findCachedViewById(R.id.iv_next);
            if (arrow_btn != null) {
                // INVISIBLE keeps the arrow's layout space while hiding it for the m3u login type.
                arrow_btn.setVisibility(View.INVISIBLE);
            }
        }
        setupRecycler();
    }

    @Nullable
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(viewId);
        if (cachedView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this.viewCache.put(viewId, cachedView);
        }

        return cachedView;
    }

    public final void handleMenuItem(int id) {
        // Values not listed are ignored. Cases 1 to 4 close the drawer unconditionally. The rest
        // close it only when an activity or context is available.
        switch (id) {
            case 1:
                closeDashboard();
                startActivity(new Intent(getContext(), MainActivity.class));
                break;

            case 2:
                closeDashboard();
                // Builds the category that matches the streamExists check in loadMenuItems, using
                // category "-1" and the extra value tv_archive. It is passed to
                // StreamWithCatActivity under the "model" extra.
                CategoryModel model = new CategoryModel();
                model.setCategoryName(getString(R.string.str0047));
                model.setCategoryId("-1");
                model.setExtraInfo("tv_archive");
                Intent intent = new Intent(getContext(), StreamWithCatActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
                break;

            case 3:
                closeDashboard();
                // Starts the clear-everything flow, which acts only after the dialog is confirmed.
                clearAllData();
                break;

            case 4:
                closeDashboard();
                Activity activitySettings = getActivity();
                if (activitySettings != null) {
                    Intent settingsIntent = new Intent(activitySettings, SettingActivity.class);
                    activitySettings.startActivity(settingsIntent);
                }
                break;

            case 5:
                Activity activityTheme = getActivity();
                if (activityTheme != null) {
                    closeDashboard();
                    Activity activity1 = activityTheme;
                    Intent themeIntent = new Intent(activity1, ThemeActivity.class);
                    activity1.startActivity(themeIntent);
                }
                break;
            case 6:
                Activity activityAbout = getActivity();
                if (activityAbout != null) {
                    closeDashboard();
                }
                break;
            case 7:
                closeDashboard();
                Context contextLogout = getContext();
                if (contextLogout != null) {
                    Context dialogContext = contextLogout;
                    // The confirm dialog is shown with the fragment's context.
                    DialogUtils.showConfirmDialog(dialogContext);
                }
                break;
            case 8:
                Context contextLanguage = getContext();

                if (contextLanguage != null) {
                    closeDashboard();
                    Context languageContext = contextLanguage;
                    languageContext.startActivity(new Intent(languageContext, AppLanguageActivity.class));
                }
                break;
            case 9:
                Context contextRecoding = getContext();
                if (contextRecoding != null) {
                    closeDashboard();
                    Context activityRecording = contextRecoding;
                    activityRecording.startActivity(new Intent(activityRecording, RecordingActivity.class));
                }
                break;
            case 10:
                Context contextPlaylist = getContext();
                if (contextPlaylist != null) {
                    closeDashboard();
                    // Same as case 2 except that the extra value is "playlist", and the activity
                    // is started from the context rather than the fragment.
                    CategoryModel model1 = new CategoryModel();
                    model1.setCategoryName(getString(R.string.str0047));
                    model1.setCategoryId("-1");
                    model1.setExtraInfo("playlist");
                    Intent intent1 = new Intent(getContext(), StreamWithCatActivity.class);
                    intent1.putExtra("model", model1);
                    contextPlaylist.startActivity(intent1);
                }
                break;
            case 11:
                Context contextParentalControl = getContext();

                if (contextParentalControl != null) {
                    closeDashboard();
                    Context activityParentalControl = contextParentalControl;
                    activityParentalControl.startActivity(new Intent(activityParentalControl, ParentalControlActivity.class));
                }
                break;
            case 12:
                Context contextExternalPlayer = getContext();

                if (contextExternalPlayer != null) {
                    closeDashboard();
                    Context activityPlayerExternal = contextExternalPlayer;
                    activityPlayerExternal.startActivity(new Intent(activityPlayerExternal, AddedExternalPlayerActivity.class));
                }
                break;
            case 13:
                Context contextPlayerSelection = getContext();
                if (contextPlayerSelection != null) {
                    closeDashboard();
                    Context activityPlayerSelection = contextPlayerSelection;
                    activityPlayerSelection.startActivity(new Intent(activityPlayerSelection, PlayerSelectionActivity.class));
                }
                break;
            case 14:
                Context contextCheckForUpdate = getContext();
                if (contextCheckForUpdate != null) {
                    closeDashboard();
                    Context activityUpdate = contextCheckForUpdate;
                    activityUpdate.startActivity(new Intent(activityUpdate, AppUpdateActivity.class));
                }
                break;
        }

    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Hides the manage profile label and makes the next arrow open the account info screen.
     */
    public final void setupListeners() {

        // The manage-profile label is hidden, leaving the arrow as the way into account info.
        TextView profileTv = (TextView) findCachedViewById(R.id.tvManageProfile);
        if (profileTv != null) {
            profileTv.setVisibility(View.GONE);
        }

        ((ImageView) findCachedViewById(R.id.iv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it5) {
                // Closes the drawer first, on phones, and then opens AccountInfoActivity.
                closeDashboard();
                startActivity(new Intent(getContext(), AccountInfoActivity.class));
            }
        });
    }

    public static final void setInstance(HomeMenuFragment fragment) {
        // Replaces any previously stored fragment.
        instance = fragment;
    }

    public static final HomeMenuFragment getInstance() {
        return instance;
    }

    /**
     * Static entry point that closes the drawer on behalf of the given fragment.
     */
    public static final void closeDashboardFromClick(HomeMenuFragment fragment) {
        fragment.closeDashboard();
    }

    /**
     * Holds the context captured when the dialog was opened. Confirming starts the "drop all"
     * import operation with it, and cancelling does nothing.
     */
    public static final class DropAllCallback implements ConfirmCallback {
        final Context context;

        @Override
        public void onConfirm() {
            AppUtilsKt.startImportForOperation(this.context, "drop all");
        }

        @Override
        public void onCancel() {
        }

        DropAllCallback(Context context) {
            this.context = context;
        }
    }
}
