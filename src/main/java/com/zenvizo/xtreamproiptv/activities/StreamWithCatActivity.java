/*
 * Shows the streams of one type (live, movie, series or tv_archive) narrowed to a chosen category,
 * as a list or a grid, with search, sort and a category picker. onCreate wires the controls.
 * readIntent then sets the selected category and the stream type that every later load reads, and
 * setupTypeToggle picks the layout. A categories-mode LoadTask builds the category list off the
 * main thread. When it succeeds, setCategory starts a streams-mode LoadTask; if that task is still
 * the newest stream load, its list becomes the streams field and is handed to a fresh list or grid
 * adapter, which search, sort and the layout toggle then act on.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils;
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.PrefsStore;
import app.data.RecentWatchDatabase;
import app.data.StreamDatabase;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ChannelAdapter;
import app.ui.adapter.StreamAdapter;

import app.listeners.CategoryClickListener;
import app.listeners.OnChannelClickListener;
import app.iptv.core.listeners.PlaylistChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StreamWithCatActivity extends AppCompatActivity {

    /**
     * Entries the picker offers, in display order, rebuilt from scratch by loadCategories on a
     * worker thread; null or empty makes the picker do nothing.
     */
    @Nullable
    private ArrayList<CategoryModel> categories;

    /**
     * Category whose streams are shown; set by readIntent and setCategory, read by fetchStreams on
     * the worker thread. Its extraInfo supplies streamType at start and the third query argument
     * for ordinary categories.
     */
    @Nullable
    private CategoryModel selectedCategory;

    /**
     * Last stream list accepted by handleResult; replaced only by the newest stream load, and only
     * when that load found at least one stream.
     */
    @Nullable
    private ArrayList<StreamDataModel> streams;

    /**
     * Empty until readIntent copies the selected category's extraInfo, falling back to "movie"; it
     * drives the database queries, the hide-All setting and whether the list/grid toggle is
     * offered.
     */
    @NotNull
    private String streamType = ""; // "live", "movie", "series" or "tv_archive"

    /**
     * List-mode adapter, built only for live streams when the grid setting is off; stays null
     * until such a load succeeds.
     */
    @Nullable
    private ChannelAdapter streamListAdapter;

    /**
     * Grid adapter used for every non-live type and for live in grid mode; null until a matching
     * load succeeds.
     */
    @Nullable
    private StreamAdapter gridAdapter;

    /**
     * Column count from the last grid layout; the grid itself gets one span more than this.
     */
    private int spanCount;
    /**
     * True while the search box is shown; flipped only by the search icon's click handler.
     */
    private boolean searchOpen;

    /**
     * View lookups by resource id, created on first use by findCachedView.
     */
    private HashMap viewCache;
    /**
     * Counts stream-mode LoadTasks; only the task holding the highest id has its result applied,
     * so a slower, older load cannot overwrite a newer category's streams.
     */
    private int streamLoadId;
    /**
     * Passes fetchStreams' list to the LoadTask running on the same worker thread, since
     * fetchStreams only returns a flag; the task reads and removes it straight after.
     */
    private final ThreadLocal<ArrayList<StreamDataModel>> loadedStreams = new ThreadLocal<>();



    /**
     * Wires the search box and its icon. Typed text goes to the filter of whichever adapter the
     * current mode shows; if that adapter is still null the text is dropped, and a newly built
     * adapter starts unfiltered.
     */
    private final void setupSearch() {
        EditText searchInput = (EditText) findCachedView(R.id.et_searchText);
        if (searchInput != null) {
            searchInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(@NotNull Editable editable) {
                }

                public void beforeTextChanged(@NotNull CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(@NotNull CharSequence charSequence, int start, int before, int count) {
                    Filter filter;
                    // Live streams use the grid adapter in grid mode and the list adapter
                    // otherwise; every other type uses the grid adapter. The close handler and
                    // refreshAdapter make the same choice, so all three must change together.
                    if (Intrinsics.areEqual(StreamWithCatActivity.this.getStreamType(), "live")) {
                        if (PrefsStore.INSTANCE.isLiveTypeGridList()) {
                            StreamAdapter gridAdapter = StreamWithCatActivity.this.getGridAdapter();
                            if (gridAdapter == null || (filter = gridAdapter.getFilter()) == null) {
                                return;
                            }
                        } else {
                            ChannelAdapter streamAdapter = StreamWithCatActivity.this.getStreamAdapter();
                            if (streamAdapter == null || (filter = streamAdapter.getFilter()) == null) {
                                return;
                            }
                        }
                    } else {
                        StreamAdapter gridAdapter2 = StreamWithCatActivity.this.getGridAdapter();
                        if (gridAdapter2 == null || (filter = gridAdapter2.getFilter()) == null) {
                            return;
                        }
                    }
                    filter.filter(charSequence.toString());
                }
            });
        }
        ImageView searchToggle = (ImageView) findCachedView(R.id.ivSearch);
        if (searchToggle != null) {
            searchToggle.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    Filter filter;
                    // Closing: hide the keyboard and the box, clear the filter so the full list
                    // returns, then focus the icon and switch its image. The box text is kept; the
                    // next open clears it.
                    if (StreamWithCatActivity.this.isSearchOpen()) {
                        StreamWithCatActivity streamWithCatActivity = StreamWithCatActivity.this;
                        streamWithCatActivity.setSearchOpen(!streamWithCatActivity.isSearchOpen());
                        AppUtilsKt.hideKeyboard(StreamWithCatActivity.this, view);
                        EditText editText = (EditText) StreamWithCatActivity.this.findCachedView(R.id.et_searchText);
                        if (editText != null) {
                            editText.setVisibility(View.GONE);
                        }
                        if (Intrinsics.areEqual(StreamWithCatActivity.this.getStreamType(), "live")) {
                            if (PrefsStore.INSTANCE.isLiveTypeGridList()) {
                                StreamAdapter gridAdapter = StreamWithCatActivity.this.getGridAdapter();
                                if (gridAdapter != null && (filter = gridAdapter.getFilter()) != null) {
                                    filter.filter("");
                                }
                            } else {
                                ChannelAdapter streamAdapter = StreamWithCatActivity.this.getStreamAdapter();
                                if (streamAdapter != null && (filter = streamAdapter.getFilter()) != null) {
                                    filter.filter("");
                                }
                            }
                        } else {
                            StreamAdapter gridAdapter2 = StreamWithCatActivity.this.getGridAdapter();
                            if (gridAdapter2 != null && (filter = gridAdapter2.getFilter()) != null) {
                                filter.filter("");
                            }
                        }
                        // requestFocusFromTouch also leaves touch mode, so focus lands on the icon
                        // on touch screens as well as with key navigation.
                        ImageView imageView = (ImageView) StreamWithCatActivity.this.findCachedView(R.id.ivSearch);
                        if (imageView != null) {
                            imageView.requestFocus();
                        }
                        ImageView imageView2 = (ImageView) StreamWithCatActivity.this.findCachedView(R.id.ivSearch);
                        if (imageView2 != null) {
                            imageView2.requestFocusFromTouch();
                        }
                        ImageView imageView3 = (ImageView) StreamWithCatActivity.this.findCachedView(R.id.ivSearch);
                        if (imageView3 != null) {
                            imageView3.setImageDrawable(ContextCompat.getDrawable(StreamWithCatActivity.this, R.drawable.draw0227));
                            return;
                        }
                        return;
                    }
                    // Opening: setText("") fires onTextChanged with an empty string, which resets
                    // any filter left from an earlier search before the box is shown and focused.
                    StreamWithCatActivity streamWithCatActivity2 = StreamWithCatActivity.this;
                    streamWithCatActivity2.setSearchOpen(!streamWithCatActivity2.isSearchOpen());
                    EditText editText2 = (EditText) StreamWithCatActivity.this.findCachedView(R.id.et_searchText);
                    if (editText2 != null) {
                        editText2.setText("");
                    }
                    ImageView imageView4 = (ImageView) StreamWithCatActivity.this.findCachedView(R.id.ivSearch);
                    if (imageView4 != null) {
                        imageView4.setImageDrawable(ContextCompat.getDrawable(StreamWithCatActivity.this, R.drawable.draw0113));
                    }
                    EditText editText3 = (EditText) StreamWithCatActivity.this.findCachedView(R.id.et_searchText);
                    if (editText3 != null) {
                        editText3.setVisibility(View.VISIBLE);
                    }
                    EditText editText4 = (EditText) StreamWithCatActivity.this.findCachedView(R.id.et_searchText);
                    if (editText4 != null) {
                        editText4.setFocusable(true);
                    }
                    EditText editText5 = (EditText) StreamWithCatActivity.this.findCachedView(R.id.et_searchText);
                    if (editText5 != null) {
                        editText5.requestFocus();
                    }
                    ImageView imageView5 = (ImageView) StreamWithCatActivity.this.findCachedView(R.id.ivSearch);
                    if (imageView5 != null) {
                        // Pressing down from the icon moves focus to the view with this id.
                        imageView5.setNextFocusDownId(R.id.id015d);
                    }
                    EditText editText6 = (EditText) StreamWithCatActivity.this.findCachedView(R.id.et_searchText);
                    if (editText6 != null) {
                        editText6.requestFocusFromTouch();
                    }
                }
            });
        }
    }

    /**
     * Opens the sort dialog for the current stream type; its callback starts a streams-only load
     * for the selected category and leaves the category list as it is.
     */
    private final void showSortDialog() {
        String str = this.streamType;
        if (str != null) {
            DialogUtils.showSortOrderDialog(this, str, new CategoryClickListener() {
                @Override // app.listeners.CategoryClickListener
                public void onCategoryChanged() {
                    StreamWithCatActivity.this.startLoadTask(false);
                }
            });
        }
    }


    /**
     * One-shot loader. In categories mode it builds the category list and then calls setCategory,
     * which starts a second task in streams mode. In streams mode it fills the adapter, but only
     * when it is the most recently started stream load. The progress bar is shown before the work
     * and hidden after it either way.
     */
    @SuppressLint({"StaticFieldLeak"})
    private final class LoadTask extends AsyncTask<Void, Void, Boolean> {
        // True for the category-list pass, false for a stream fetch; decides both the background
        // work and how the result is applied.
        private final boolean loadCategoriesMode;
        // Zero for category tasks; for stream tasks, the value streamLoadId had right after this
        // task bumped it.
        private final int loadId;
        // Stream list taken from loadedStreams in doInBackground; AsyncTask makes fields set there
        // visible to onPostExecute.
        private ArrayList<StreamDataModel> streamResult;

        // Stream ids grow in the order tasks are created. Example: picking category A gives id 1,
        // then B gives id 2; when A finishes late, 1 differs from streamLoadId 2 and A's list is
        // ignored.
        public LoadTask(boolean categoriesMode) {
            this.loadCategoriesMode = categoriesMode;
            this.loadId = categoriesMode ? 0 : ++StreamWithCatActivity.this.streamLoadId;
        }

        @Override // android.os.AsyncTask
        @NotNull
        protected Boolean doInBackground(@NotNull Void... voids) {
            if (loadCategoriesMode) {
                return loadCategoriesFor(StreamWithCatActivity.this);
            }
            // fetchStreams writes its list into the ThreadLocal of this worker thread, so it must
            // be read here on the same thread; remove drops the pooled thread's reference to the
            // list.
            boolean loaded = fetchStreamsFor(StreamWithCatActivity.this);
            this.streamResult = StreamWithCatActivity.this.loadedStreams.get();
            StreamWithCatActivity.this.loadedStreams.remove();
            return loaded;
        }

        // Runs on the main thread. Applies results only for the category pass or the newest stream
        // load; a stale stream load changes nothing here except the progress bar.
        protected void handleResult(boolean success) {
            super.onPostExecute(success);
            View findCachedView = StreamWithCatActivity.this.findCachedView(R.id.include_progress_bar);
            if (findCachedView != null) {
                findCachedView.setVisibility(View.GONE);
            }
            if (success) {
                if (loadCategoriesMode) {
                    // Category list ready: show the list area and the category selector, then load
                    // the streams of the category chosen in readIntent. A null selection makes
                    // setCategory do nothing.
                    setEmptyStateFor(StreamWithCatActivity.this, true);
                    StreamWithCatActivity.this.setCategory(StreamWithCatActivity.this.getSelectedCategory());
                    return;
                } else if (this.loadId == StreamWithCatActivity.this.streamLoadId) {
                    StreamWithCatActivity.this.streams = this.streamResult;
                    loadStreamsFor(StreamWithCatActivity.this);
                    return;
                }
            }
            // Reached on failure, and also on success of a stale stream load, where neither branch
            // below applies.
            if (loadCategoriesMode) {
                // No categories at all: hide the list and the selector and show the no-data view.
                setEmptyStateFor(StreamWithCatActivity.this, false);
            } else if (this.loadId == StreamWithCatActivity.this.streamLoadId) {
                // A category without streams shows "no data" and keeps the category picker.
                View noData = StreamWithCatActivity.this.findCachedView(R.id.ll_no_data_found);
                if (noData != null) {
                    noData.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Boolean result) {
            // Delegates to handleResult, unboxing the Boolean that doInBackground always returns
            // non-null.
            handleResult(result);
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; the old list stays hidden until a
            // result is applied, and remains hidden if the load finds nothing.
            super.onPreExecute();
            RecyclerView recyclerView = (RecyclerView) StreamWithCatActivity.this.findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            View findCachedView = StreamWithCatActivity.this.findCachedView(R.id.include_progress_bar);
            if (findCachedView != null) {
                findCachedView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the picker list on the worker thread. Database categories that have streams come
     * first, then the "-2" bucket for uncategorised streams. For series, live and movie the
     * parental setting may rewrite the list and FAVORITES goes in front when favourites exist. All
     * then goes to the top unless hidden, and Recent Watch goes to index 1. Returns true only if
     * the list was non-empty after the database and "-2" entries; any exception is printed and
     * counts as failure.
     */
    private final boolean loadCategories() {
        boolean loaded = false;
        try {
            // Started fresh each time, so a reload never keeps entries from an earlier pass.
            this.categories = new ArrayList<>();
            StreamDatabase streamDatabase = new StreamDatabase(this);
            String str2 = this.streamType;
            ArrayList<CategoryModel> categories2 = streamDatabase.getCategories(str2 == null ? "" : str2);
            if (!(categories2 == null || categories2.isEmpty())) {
                Iterator<CategoryModel> it = categories2.iterator();
                while (it.hasNext()) {
                    CategoryModel category = it.next();
                    // Only categories holding at least one stream of this type are kept.
                    if (new StreamDatabase(this).streamExists(category.getCategoryId(), this.streamType, this.streamType)) {
                        ArrayList<CategoryModel> list = this.categories;
                        if (list != null) {
                            list.add(category);
                        }
                    }
                }
            }
            // Streams without a category are stored under id "-2"; their entry is appended last.
            if (new StreamDatabase(this).streamExists("-2", this.streamType, this.streamType)) {
                CategoryModel uncat_cat = new CategoryModel();
                uncat_cat.setCategoryName("UnCategories");
                uncat_cat.setCategoryId("-2");
                ArrayList<CategoryModel> list2 = this.categories;
                if (list2 != null) {
                    list2.add(uncat_cat);
                }
            }
            ArrayList<CategoryModel> list3 = this.categories;
            // An empty list here means the type has no streams; the method then returns false
            // without adding All, FAVORITES or Recent Watch.
            if (!(list3 == null || list3.isEmpty())) {
                String str3 = this.streamType;
                // parental filtering and favourites only apply to series, live and movie
                if (str3.equals("series") || str3.equals("live") || str3.equals("movie")) {
                    // When the parental-lock hiding setting is on, the list is replaced by what
                    // removeDuplicateCategories returns for this type.
                    if (PrefsStore.INSTANCE.isHideParentalLockedCat()) {
                        ArrayList<CategoryModel> list4 = this.categories;
                        if (list4 != null) {
                            this.categories = AppUtilsKt.removeDuplicateCategories(this, list4, this.streamType, false);
                        } else {
                            throw null;
                        }
                    }
                    // Favourites are stored under category "-3" with the "favourite" type.
                    if (new StreamDatabase(this).streamExists("-3", "favourite", this.streamType)) {
                        CategoryModel fav_cat = new CategoryModel();
                        fav_cat.setCategoryName("FAVORITES");
                        fav_cat.setCategoryId("-3");
                        ArrayList<CategoryModel> list5 = this.categories;
                        if (list5 != null) {
                            list5.add(0, fav_cat);
                        }
                    }
                }
                CategoryModel all_cat = new CategoryModel();
                all_cat.setCategoryName("All");
                all_cat.setCategoryId("-1");
                // extraInfo carries the stream type, which fetchStreams passes on as the third
                // query argument when All is selected.
                all_cat.setExtraInfo(this.streamType);
                String str4 = this.streamType;
                // the "All" entry is left out when it is hidden for this stream type
                boolean hideAll;
                // tv_archive shares the live setting; any other type always shows All.
                switch (str4) {
                    case "series":
                        hideAll = PrefsStore.INSTANCE.isHideAllSeriesCat();
                        break;
                    case "movie":
                        hideAll = PrefsStore.INSTANCE.isHideAllMovieCat();
                        break;
                    case "live":
                    case "tv_archive":
                        hideAll = PrefsStore.INSTANCE.isHideAllLiveCat();
                        break;
                    default:
                        hideAll = false;
                        break;
                }
                if (!hideAll) {
                    ArrayList<CategoryModel> list6 = this.categories;
                    if (list6 != null) {
                        list6.add(0, all_cat);
                    }
                }
                // Recent Watch (id "-4") exists only for live and movie with history. Index 1 puts
                // it after All; with All hidden it follows FAVORITES or the first category.
                // Example full order: All, Recent Watch, FAVORITES, categories, UnCategories.
                if ((Intrinsics.areEqual(this.streamType, "live") || Intrinsics.areEqual(this.streamType, "movie")) && new RecentWatchDatabase(this).countMovieHistory(this.streamType) > 0) {
                    CategoryModel recent_cat = new CategoryModel();
                    recent_cat.setCategoryName("Recent Watch");
                    recent_cat.setCategoryId("-4");
                    recent_cat.setExtraInfo(this.streamType);
                    ArrayList<CategoryModel> list7 = this.categories;
                    if (list7 != null) {
                        list7.add(1, recent_cat);
                    }
                }
                loaded = true;
            }
        } catch (Exception e) {
            // Any database or list error ends here and the method reports false, so the screen
            // shows the no-data view.
            e.printStackTrace();
        }
        return loaded;
    }

    /**
     * Runs on the worker thread. Picks the query from the selected category id, stores the list in
     * loadedStreams for the calling task and reports whether it holds anything.
     */
    private final boolean fetchStreams() {
        String str;
        ArrayList<StreamDataModel> list;
        CategoryModel categoryModel = this.selectedCategory;
        if (categoryModel != null) {
            str = categoryModel.getCategoryId();
        } else {
            str = null;
        }
        if (str != null) {
            // The two cases are the hashes of "-3" and "-4", each confirmed with equals; every
            // other id, including null, drops to the general query below.
            switch (str.hashCode()) {
                case 1446:
                    if (str.equals("-3")) {
                        StreamDatabase streamDatabase = new StreamDatabase(this);
                        CategoryModel categoryModel2 = this.selectedCategory;
                        // Favourites use id "-3" with the "favourite" type, matching how
                        // loadCategories tested for them.
                        list = streamDatabase.getPlaylistStreams(categoryModel2 != null ? categoryModel2.getCategoryId() : null, "favourite", this.streamType);
                        this.loadedStreams.set(list);
                        return !(list == null || list.isEmpty());
                    }
                    break;
                case 1447:
                    if (str.equals("-4")) {
                        RecentWatchDatabase recentWatchDatabase = new RecentWatchDatabase(this);
                        // Recent Watch reads watch history for the current type instead of the
                        // stream table.
                        list = recentWatchDatabase.getMovieHistory(this.streamType);
                        this.loadedStreams.set(list);
                        return !(list == null || list.isEmpty());
                    }
                    break;
            }
        }
        // Ordinary categories, All ("-1") and UnCategories ("-2"): the third argument is the
        // category's extraInfo, which is the stream type for All. With no selection, both id and
        // extraInfo are null.
        StreamDatabase streamDatabase2 = new StreamDatabase(this);
        CategoryModel categoryModel3 = this.selectedCategory;
        list = streamDatabase2.getPlaylistStreams(categoryModel3 != null ? categoryModel3.getCategoryId() : null, this.streamType, this.selectedCategory != null ? this.selectedCategory.getExtraInfo() : null);
        this.loadedStreams.set(list);
        return !(list == null || list.isEmpty());
    }

    /**
     * Offers the loaded categories and passes the current selection to the dialog; does nothing
     * until a category pass has produced a non-empty list. A pick goes through setCategory, which
     * starts a new stream load.
     */
    private final void showCategoryPicker() {
        ArrayList<CategoryModel> list = this.categories;
        if (!(list == null || list.isEmpty())) {
            ArrayList<CategoryModel> list2 = this.categories;
            if (list2 != null) {
                DialogUtils.showCategoryPickerDialog(this, list2, this.selectedCategory, new CategoryAdapter.OnCategoryClickListener() {
                    @Override // app.ui.adapter.CategoryAdapter.OnCategoryClickListener
                    public void onCategoryClick(@NotNull CategoryModel categoryModel) {
                        StreamWithCatActivity.this.setCategory(categoryModel);
                    }
                });
            } else {
                throw null;
            }
        }
    }


    /**
     * Reads how the screen was opened: first a search action, then the category from the "model"
     * extra or, failing that, an All category built from the "type" extra. Without either it
     * leaves via onBackPressed. Must run after setupSearch, since it may click the search icon.
     */
    private final void readIntent() {
        String str2;
        CharSequence charSequence;
        Intent intent = getIntent();
        if (intent != null) {
            charSequence = intent.getAction();
        } else {
            charSequence = null;
        }
        if (!(charSequence == null || charSequence.length() == 0)) {
            // performClick runs the search icon's listener; searchOpen starts false, so this opens
            // the search box.
            if (Intrinsics.areEqual(charSequence, (Object) AppSettings.instance.getSearchAction())) {
                ImageView imageView = (ImageView) findCachedView(R.id.ivSearch);
                if (imageView != null) {
                    imageView.performClick();
                }
            }
        }
        Intent intent2 = getIntent();
        this.selectedCategory = intent2 != null ? (CategoryModel) intent2.getParcelableExtra("model") : null;
        if (this.selectedCategory == null && intent2 != null && intent2.getStringExtra("type") != null) {
            // A search opened from a category list sends only its "type": it searches all of it.
            CategoryModel allCategory = new CategoryModel();
            allCategory.setCategoryId("-1");
            allCategory.setCategoryName("All");
            allCategory.setExtraInfo(intent2.getStringExtra("type"));
            this.selectedCategory = allCategory;
        }
        if (this.selectedCategory == null) {
            onBackPressed();
            return;
        }
        CategoryModel categoryModel = this.selectedCategory;
        // A category without extraInfo is treated as movie.
        if (categoryModel == null || (str2 = categoryModel.getExtraInfo()) == null) {
            str2 = "movie";
        }
        this.streamType = str2;
        String str3 = this.streamType;
        // Covers an empty extraInfo, which the movie fallback does not replace.
        if (str3 == null || str3.length() == 0) {
            onBackPressed();
        }
    }

    /**
     * Applies the layout for the current type. For live only, it also shows the list/grid toggle
     * with the icon for the current mode; other types always use a grid. The toggle's own listener
     * runs it again to refresh the icon and layout.
     */
    private final void setupTypeToggle() {
        if (Intrinsics.areEqual(this.streamType, "live")) {
            ImageView imageView = (ImageView) findCachedView(R.id.iv_type);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (PrefsStore.INSTANCE.isLiveTypeGridList()) {
                ImageView imageView2 = (ImageView) findCachedView(R.id.iv_type);
                if (imageView2 != null) {
                    imageView2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.draw0135));
                }
                applyGridLayout(true);
            } else {
                applyGridLayout(false);
                ImageView iv_type = (ImageView) findCachedView(R.id.iv_type);
                if (iv_type != null) {
                    iv_type.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.draw0164));
                }
            }
        } else {
            applyGridLayout(true);
            ImageView iv_type2 = (ImageView) findCachedView(R.id.iv_type);
            if (iv_type2 != null) {
                iv_type2.setVisibility(View.GONE);
            }
        }
        ImageView imageView3 = (ImageView) findCachedView(R.id.iv_type);
        if (imageView3 != null) {
            // The listener is set for every type, but the icon is visible only for live.
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Flips the saved mode and applies the new layout, then reloads the streams,
                    // since loadStreams picks the adapter type from the saved mode.
                    if (PrefsStore.INSTANCE.isLiveTypeGridList()) {
                        PrefsStore.INSTANCE.setLiveTypeGridList(false);
                        setGridLayout(StreamWithCatActivity.this, false);
                    } else {
                        setGridLayout(StreamWithCatActivity.this, true);
                        PrefsStore.INSTANCE.setLiveTypeGridList(true);
                    }
                    setupTypeToggleFor(StreamWithCatActivity.this);
                    startLoadTaskFor(StreamWithCatActivity.this, false);
                }
            });
        }
    }

    /**
     * Builds the list adapter for live streams in list mode and attaches it; a null or empty
     * stream list leaves the current adapter and views unchanged.
     */
    private final void setupStreamAdapter() {
        ArrayList<StreamDataModel> list = this.streams;
        if (!(list == null || list.isEmpty())) {
            setEmptyState(true);
            ArrayList<StreamDataModel> arrayList = this.streams;
            if (arrayList == null) {
                throw null;
            }
            this.streamListAdapter = new ChannelAdapter(this, arrayList, null, this.selectedCategory, false, new OnChannelClickListener() {
                @Override // app.iptv.core.listener.OnChannelClickListener
                public void onChannelClick(@NotNull StreamDataModel streamDataModel, @Nullable CategoryModel categoryModel, @NotNull ArrayList<StreamDataModel> arrayList2, boolean selected) {
                    // Playback starts only when both checks pass; otherwise the tap does nothing.
                    if (AppUtilsKt.isAppAuthentic() && PrefsStore.INSTANCE.isActive()) {
                        PlaybackUtils.castOrPlayStream(StreamWithCatActivity.this, streamDataModel, categoryModel != null ? categoryModel.getCategoryId() : null, StreamWithCatActivity.this.getStreamType());
                    }
                }

                @Override // app.iptv.core.listener.OnChannelClickListener
                public void onChannelClick(@NotNull StreamDataModel streamDataModel) {
                    // The single-argument callback opens the playlist category dialog for that
                    // stream; its change listener does nothing, so the shown list is not reloaded.
                    PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(StreamWithCatActivity.this, streamDataModel, new PlaylistChangeListener() {
                        @Override // app.iptv.core.listener.PlaylistChangeListener
                        public void onPlaylistChanged() {
                        }
                    });
                }
            });
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setAdapter(this.streamListAdapter);
            }
        }
    }

    /**
     * Builds a fresh adapter for the streams just accepted: live in list mode goes to
     * setupStreamAdapter, everything else to a grid StreamAdapter. The new adapter replaces the
     * old one, and search reaches it through the getters.
     */
    private final void loadStreams() {
        if (Intrinsics.areEqual(this.streamType, "live") && !PrefsStore.INSTANCE.isLiveTypeGridList()) {
            setupStreamAdapter();
            return;
        }
        ArrayList<StreamDataModel> arrayList = this.streams;
        if (!(arrayList == null || arrayList.isEmpty())) {
            setEmptyState(true);
            ArrayList<StreamDataModel> arrayList2 = this.streams;
            if (arrayList2 == null) {
                throw null;
            }
            String str = this.streamType;
            CategoryModel categoryModel = this.selectedCategory;
            // Of this callback, only onStreamSelected acts, by opening the playlist category
            // dialog; onDone and onStateChanged are empty.
            this.gridAdapter = new StreamAdapter(arrayList2, this, str, categoryModel != null ? categoryModel.getCategoryId() : null, new StreamAdapter.StreamCallback() {
                @Override // app.ui.adapter.StreamAdapter.StreamCallback
                public void onDone() {
                }

                @Override // app.ui.adapter.StreamAdapter.StreamCallback
                public void onStateChanged(int state) {
                }

                @Override // app.ui.adapter.StreamAdapter.StreamCallback
                public void onStreamSelected(@NotNull StreamDataModel streamDataModel) {
                    PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(StreamWithCatActivity.this, streamDataModel, new PlaylistChangeListener() {
                        @Override // app.iptv.core.listener.PlaylistChangeListener
                        public void onPlaylistChanged() {
                        }
                    });
                }
            });
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setAdapter(this.gridAdapter);
            }
        }
    }

    /**
     * Switches between content and the no-data view; the category selector is shown with the
     * content and hidden with it.
     */
    private final void setEmptyState(boolean hasData) {
        if (hasData) {
            LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.ll_no_data_found);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.ll_select_categories);
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        LinearLayout linearLayout3 = (LinearLayout) findCachedView(R.id.ll_no_data_found);
        if (linearLayout3 != null) {
            linearLayout3.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recyclerView);
        if (recyclerView2 != null) {
            recyclerView2.setVisibility(View.GONE);
        }
        LinearLayout linearLayout4 = (LinearLayout) findCachedView(R.id.ll_select_categories);
        if (linearLayout4 != null) {
            linearLayout4.setVisibility(View.GONE);
        }
    }

    /**
     * Sets only the RecyclerView's layout manager, leaving the adapter as is. Grid mode uses one
     * span more than the column count on tablets and phones alike, e.g. a count of 3 gives 4
     * columns. List mode uses 2 columns on tablets or in landscape and 1 otherwise. Returns early
     * if the RecyclerView is not found.
     */
    private final void applyGridLayout(boolean grid) {
        if (grid) {
            // spanCount keeps the raw count; the extra span is added each time a manager is made.
            this.spanCount = AppUtilsKt.getColumnCount(this);
            if (AppUtilsKt.isTabletLayout(this)) {
                RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
                if (recyclerView == null) {
                    return;
                }
                recyclerView.setLayoutManager(new GridLayoutManager(this, this.spanCount + 1));

            } else {
                RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recyclerView);
                if (recyclerView2 == null) {
                    return;
                }
                recyclerView2.setLayoutManager(new GridLayoutManager(this, this.spanCount + 1));
            }
        } else if (AppUtilsKt.isTabletLayout(this) || AppUtilsKt.isLandscape(this)) {
            RecyclerView recyclerView3 = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView3 != null) {
                recyclerView3.setLayoutManager(new GridLayoutManager(this, 2));
                return;
            }
            return;
        } else {
            RecyclerView recyclerView4 = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView4 == null) {
                return;
            }
            recyclerView4.setLayoutManager(new GridLayoutManager(this, 1));
            return;
        }
    }

    /**
     * Tablet layouts return at once, so they neither change window flags nor refresh the adapter.
     * When orientation equals 2, window flag 1024 is added, the decor view gets new visibility
     * flags and the adapter is refreshed afterwards. Any other orientation refreshes first, then
     * clears flag 1024 and resets the visibility flags to 0.
     */
    private final void updateSystemUi(int orientation, boolean refresh) {
        if (AppUtilsKt.isTabletLayout(this)) {
            return;
        }
        if (2 == orientation) {
            View decorView;
            View decorView2;
            getWindow().addFlags(1024);
            Window window = getWindow();
            if (!(window == null || (decorView2 = window.getDecorView()) == null)) {
                decorView2.setSystemUiVisibility(8);
            }
            Window window2 = getWindow();
            if (!(window2 == null || (decorView = window2.getDecorView()) == null)) {
                // setSystemUiVisibility sets the whole flag value, so this call replaces the value
                // set just above.
                decorView.setSystemUiVisibility(4098);
            }
            if (refresh) {
                refreshAdapter();
                return;
            }
            return;
        }
        if (refresh) {
            refreshAdapter();
        }
        Window window3 = getWindow();
        if (window3 != null) {
            window3.clearFlags(1024);
        }
        Window window4 = getWindow();
        if (window4 != null && window4.getDecorView() != null) {
            window4.getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Re-applies the layout manager for the current mode, so the column count follows the new
     * screen shape, then redraws the active adapter's rows. With no adapter yet, only the layout
     * is applied.
     */
    private final void refreshAdapter() {
        RecyclerView.Adapter adapter;
        if (Intrinsics.areEqual(this.streamType, "live")) {
            if (PrefsStore.INSTANCE.isLiveTypeGridList()) {
                applyGridLayout(true);
                adapter = this.gridAdapter;
                if (adapter == null) {
                    return;
                }
            } else {

                applyGridLayout(false);
                adapter = this.streamListAdapter;
                if (adapter == null) {
                    return;
                }
            }
        } else {
            applyGridLayout(true);
            adapter = this.gridAdapter;
            if (adapter == null) {
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Makes a category current, shows its name on the selector and starts a stream load for it;
     * null is ignored. Called when the category pass finishes and when the picker returns a
     * choice.
     */
    public final void setCategory(@Nullable CategoryModel categoryModel) {
        String str;
        if (categoryModel != null) {
            this.selectedCategory = categoryModel;
            TextView textView = (TextView) findCachedView(R.id.tv_cat_selection);
            if (textView != null) {
                CategoryModel categoryModel2 = this.selectedCategory;
                if (categoryModel2 == null || (str = categoryModel2.getCategoryName()) == null) {
                    str = "";
                }
                textView.setText(str);
            }
            startLoadTask(false);
        }
    }

    public final boolean isSearchOpen() {
        return this.searchOpen;
    }

    public final void setSearchOpen(boolean open) {
        this.searchOpen = open;
    }

    /**
     * Returns the view for an id, remembering it after the first lookup. A missing view is stored
     * as null, so it is looked up again on each call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-applies window flags and layout for the new orientation and refreshes the adapter.
        updateSystemUi(configuration.orientation, true);
    }
    /**
     * Order matters: the theme is applied before the layout is inflated, and setupSearch runs
     * before readIntent so a search intent finds the icon's listener. readIntent sets streamType
     * before setupTypeToggle and the category load read it.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.layout0035);
        TextView tv_title = (TextView) findCachedView(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setVisibility(View.GONE);
        }
        LinearLayout ll_select_categories = (LinearLayout) findCachedView(R.id.ll_select_categories);
        if (ll_select_categories != null) {
            ll_select_categories.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    showCategoryPicker();
                }
            });
        }
        ImageView iv_sort = (ImageView) findCachedView(R.id.iv_sort);
        if (iv_sort != null) {
            iv_sort.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    showSortDialog();
                }
            });
        }
        ImageView back_img = (ImageView) findCachedView(R.id.ivBack);
        if (back_img != null) {
            back_img.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        setupSearch();
        readIntent();
        setupTypeToggle();
        startLoadTask(true);
    }
    private final void startLoadTask(boolean categoriesMode) {
        // THREAD_POOL_EXECUTOR lets tasks run side by side instead of queued, so a newer stream
        // load can finish before an older one; streamLoadId sorts this out.
        new LoadTask(categoriesMode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Puts focus on the back icon each time the screen resumes and re-applies window flags for the
     * current orientation, without refreshing the adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImageView back_img = (ImageView) findCachedView(R.id.ivBack);
        if (back_img != null) {
            back_img.requestFocus();
        }
        ImageView back_img2 = (ImageView) findCachedView(R.id.ivBack);
        if (back_img2 != null) {
            back_img2.requestFocusFromTouch();
        }
        Resources resources = getResources();
        updateSystemUi(resources.getConfiguration().orientation, false);
    }

    @Nullable
    public final StreamAdapter getGridAdapter() {
        return this.gridAdapter;
    }

    @Nullable
    public final ChannelAdapter getStreamAdapter() {
        return this.streamListAdapter;
    }

    @Nullable
    public final CategoryModel getSelectedCategory() {
        return this.selectedCategory;
    }

    @NotNull
    public final String getStreamType() {
        return this.streamType;
    }

    /**
     * Static pass-throughs that take the activity as an argument; LoadTask and the listeners reach
     * private methods through several of them.
     */
    public static final boolean fetchStreamsFor(StreamWithCatActivity streamWithCatActivity) {
        return streamWithCatActivity.fetchStreams();
    }

    public static final boolean loadCategoriesFor(StreamWithCatActivity streamWithCatActivity) {
        return streamWithCatActivity.loadCategories();
    }

    public static final void loadStreamsFor(StreamWithCatActivity streamWithCatActivity) {
        streamWithCatActivity.loadStreams();
    }

    public static final void showSortDialogFor(StreamWithCatActivity streamWithCatActivity) {
        streamWithCatActivity.showSortDialog();
    }

    public static final void showCategoryPickerFor(StreamWithCatActivity streamWithCatActivity) {
        streamWithCatActivity.showCategoryPicker();
    }

    public static final void setupTypeToggleFor(StreamWithCatActivity streamWithCatActivity) {
        streamWithCatActivity.setupTypeToggle();
    }

    public static final void setEmptyStateFor(StreamWithCatActivity streamWithCatActivity, boolean hasData) {
        streamWithCatActivity.setEmptyState(hasData);
    }

    public static final void startLoadTaskFor(StreamWithCatActivity streamWithCatActivity, boolean categoriesMode) {
        streamWithCatActivity.startLoadTask(categoriesMode);
    }

    public static final void setGridLayout(StreamWithCatActivity streamWithCatActivity, boolean grid) {
       streamWithCatActivity.applyGridLayout(grid);
    }

}
