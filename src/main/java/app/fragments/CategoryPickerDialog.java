/*
 * Shows a full-screen dialog with two lists: live-TV categories, and the streams of the selected
 * category. It opens on the category of the stream it was given. When the view is created, it
 * picks an initial category id and runs a background LoadTask that builds the category list; if
 * that succeeds, selectCategory finds the matching entry, builds the category adapter and starts a
 * stream load. Each stream load reads the selected category's streams from StreamDatabase on a
 * pool thread, and only the newest load replaces streams and rebuilds the stream list. The arrows
 * and category taps start new loads, while picking a channel forwards it to the listener and
 * dismisses the dialog.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import app.data.PrefsStore;
import app.data.StreamDatabase;
import app.listeners.OnChannelClickListener;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.ChannelAdapter;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.PlaylistDialogs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategoryPickerDialog extends DialogFragment {
    /**
     * The position of selectedCategory in categories, which the arrows step from. It is set by
     * selectCategory on a match and by the arrows. A tap in the category list changes
     * selectedCategory without moving it, so the next arrow press steps from the old index.
     */
    private int categoryIndex;
    /**
     * Maps view id to View for findViewCached. It is created lazily and emptied in onDestroyView.
     */
    private HashMap viewCache;
    @NotNull
    private ArrayList<CategoryModel> categories;
    @Nullable
    private CategoryModel selectedCategory;
    @NotNull
    private StreamDataModel streamModel;

    @Nullable
    private OnChannelClickListener listener;
    /**
     * Replaced as a whole by the newest successful stream load and read by setupStreamList.
     */
    @NotNull private ArrayList<StreamDataModel> streams;
    @Nullable private CategoryAdapter adapter;
    /**
     * Incremented on the main thread by each stream LoadTask as it is built. A task whose id still
     * equals this value when it finishes is the latest one started.
     */
    private int streamLoadId;
    /**
     * Passes the list from loadStreamsForCategory to doInBackground on the same pool thread, so
     * overlapping loads running on different threads cannot overwrite each other's result.
     */
    private final ThreadLocal<ArrayList<StreamDataModel>> loadedStreams = new ThreadLocal<>();


    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {}
    }
    /**
     * Only its id is examined, and only to test for the favourites id "-3".
     */
    @Nullable private final CategoryModel initialCategory;

    /**
     * listener may be null, in which case picking a channel only dismisses the dialog.
     */
    public CategoryPickerDialog(@NotNull StreamDataModel model, @Nullable CategoryModel initialCategory, @Nullable OnChannelClickListener listener) {
        super();
        this.streamModel = model;
        this.initialCategory = initialCategory;
        this.listener = listener;
        this.categories = new ArrayList<>();
        this.streams = new ArrayList<>();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height. It is set in onStart, when the
                // dialog window exists, so the dialog fills the screen.
                window.setLayout(-1, -1);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_category_picker, vg, true);
        return rootView;
    }
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This starts as a placeholder holding only an id. Example: an initial category with id
        // "-3" gives "-3"; otherwise it takes the stream's category id, such as "12".
        // selectCategory later swaps it for the matching list entry.
        selectedCategory = new CategoryModel();
        CategoryModel initialCategory = this.initialCategory;
        if (initialCategory != null && Intrinsics.areEqual(initialCategory.getCategoryId(), "-3")) {
            CategoryModel category = this.selectedCategory;
            if (category != null) {
                category.setCategoryId("-3");
            }
        } else {
            CategoryModel category = this.selectedCategory;
            if (category != null) {
                category.setCategoryId(this.streamModel.getCategoryId());
            }
        }

        ImageView prevButton = (ImageView)this.findViewCached(R.id.ivPrev);
        if (prevButton != null) {
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // previousCategory and nextCategory move categoryIndex and select the category
                    // there; the list then scrolls to it and its streams load.
                    previousCategory();
                    setupCategoryList();
                    startLoadTask(false);

                }
            });
        }

        ImageView nextButton = (ImageView)this.findViewCached(R.id.ivNext);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    nextCategory();
                    setupCategoryList();
                    startLoadTask(false);

                }
            });
        }

        // Back only dismisses, without notifying the listener.
        ImageView backButton = (ImageView)this.findViewCached(R.id.ivBack);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
        }

        // Loads categories first. The first stream load is started from selectCategory once the
        // category load succeeds.
        this.startLoadTask(true);
    }
    @Override
    @NotNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before content is
            // added, which is why this happens here rather than after the view is inflated.
            window.requestFeature(1);
        }
        if (dialog != null) {
            window = dialog.getWindow();
            if (window != null) {
                // A ColorDrawable of 0 is fully transparent, so the dialog shows only the inflated
                // layout's own background.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    @Nullable public final OnChannelClickListener getListener() {
        return this.listener;
    }

    @Nullable public final CategoryModel getSelectedCategory() {
        return this.selectedCategory;
    }

    public final void setSelectedCategory(@Nullable CategoryModel selectedCategory) {
        this.selectedCategory = selectedCategory;
    }
    /**
     * true loads categories, false loads streams. On the thread pool, loads can overlap, and
     * only the most recently started stream load sets streams.
     */
    private final void startLoadTask(boolean async) {
        (new LoadTask(async)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Runs on a pool thread. If nothing is selected, a null category id is passed to the database.
     * It returns false for a null or empty list, and onPostExecute then keeps the streams already
     * shown.
     */
    private final boolean loadStreamsForCategory() {
        StreamDatabase database = new StreamDatabase(this.getContext());
        CategoryModel category = this.selectedCategory;
        ArrayList<StreamDataModel> list = database.getPlaylistStreams(category != null ? category.getCategoryId() : null, "live", "live");
        this.loadedStreams.set(list);
        return !(list == null || list.isEmpty());
    }

    /**
     * Runs on the main thread after categories load. For favourites, categoryIndex stays where it
     * was (0 on the first load), which is favourites' slot at the front when that category exists.
     * Otherwise it scans for the stream's category id and, on a match, selects that entry, records
     * its index and scrolls to it. Example: with categories [FAVORITES "-3", News "5", Sports
     * "12"] and a stream in "12", the index is 2. With no match, the placeholder stays selected
     * and its streams still load.
     */
    private final void selectCategory() {
        try {
            if (this.selectedCategory != null) {
                CategoryModel category = this.selectedCategory;

                // "-3" is the favourites category, which is always listed first
                if (Intrinsics.areEqual(category.getCategoryId(), "-3")) {
                    RecyclerView categoryView = (RecyclerView)this.findViewCached(R.id.recyclerViewCat);
                    if (categoryView != null) {
                        categoryView.scrollToPosition(0);
                    }
                    this.setupCategoryList();
                    this.startLoadTask(false);
                    return;
                }
            }
            int size = this.categories.size();
            for (int i = 0; i < size; i++) {
                CategoryModel categoryModel = this.categories.get(i);
                Object streamCategoryId = null;
                String categoryId = categoryModel.getCategoryId();
                StreamDataModel stream = this.streamModel;
                if (stream != null) {
                    streamCategoryId = stream.getCategoryId();
                }
                // a stream without a category id never matches a category
                if (streamCategoryId == null) {
                    streamCategoryId = 0;
                }

                if (Intrinsics.areEqual(categoryId, streamCategoryId)) {
                    this.selectedCategory = categoryModel;
                    this.categoryIndex = i;
                    if (categoryModel != null) {
                        categoryModel.setSelected(true);
                    }

                    RecyclerView categoryView = (RecyclerView)this.findViewCached(R.id.recyclerViewCat);
                    if (categoryView != null) {
                        categoryView.scrollToPosition(i);
                    }
                    break;
                }
            }
            this.setupCategoryList();
            this.startLoadTask(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final void showStreams() {
        this.setupStreamList();
    }

    /**
     * Runs on a pool thread and rebuilds categories from scratch. The order is: live categories
     * that have at least one live stream, in database order; then "-2" uncategorized if any stream
     * sits there; then an optional parental-lock filter; and last, favourites inserted at index 0.
     */
    private final boolean loadCategories() {
        try {
            this.categories = new ArrayList();
            ArrayList<CategoryModel> categories = new StreamDatabase(this.getContext()).getCategories("live");
            if (categories != null && !categories.isEmpty()) {
                for (CategoryModel category : categories) {
                    // Opens a new StreamDatabase for each category checked, so the number of
                    // databases opened grows with the category count.
                    if (new StreamDatabase(this.getContext()).streamExists(category.getCategoryId(), "live", "live")) {
                        this.categories.add(category);
                    }
                }
            }

            if (new StreamDatabase(this.getContext()).streamExists("-2", "live", "live")) {
                CategoryModel uncategorized = new CategoryModel();
                uncategorized.setCategoryName("UnCategories");
                uncategorized.setCategoryId("-2");
                this.categories.add(uncategorized);
            }

            // The filter runs before favourites is added, so favourites is never passed through
            // it.
            if (PrefsStore.INSTANCE.isHideParentalLockedCat() && this.getContext() != null) {
                Context context = this.getContext();
                this.categories = AppUtilsKt.removeDuplicateCategories(context, this.categories, "live", false);
            }

            if (new StreamDatabase(this.getContext()).streamExists("-3", "favourite", "live")) {
                CategoryModel favourites = new CategoryModel();
                favourites.setCategoryName("FAVORITES");
                favourites.setCategoryId("-3");
                this.categories.add(0, favourites);
            }
            Collection list= this.categories;
            // If this returns false, onPostExecute only hides the progress bar, so no category is
            // selected and no streams load.
            return !(list == null || list.isEmpty());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading categories counts as no categories.
            return false;
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    private final class LoadTask extends AsyncTask<Void, Void, Boolean> {
        private final boolean loadCategoriesFlag;
        private final int loadId;
        private ArrayList<StreamDataModel> streamResult;

        public LoadTask(boolean loadCategoriesFlag) {
            this.loadCategoriesFlag = loadCategoriesFlag;
            // Category loads get id 0 and leave the counter unchanged. Stream loads pre-increment
            // it, so three quick arrow taps give ids 1, 2 and 3, and only task 3 publishes its
            // list.
            this.loadId = loadCategoriesFlag ? 0 : ++CategoryPickerDialog.this.streamLoadId;
        }

        @Override
        @NotNull
        protected Boolean doInBackground(@NotNull Void... voids) {
            if (this.loadCategoriesFlag) {
                return CategoryPickerDialog.this.loadCategories();
            }
            boolean loaded = CategoryPickerDialog.this.loadStreamsForCategory();
            // Read and clear the thread-local on the same thread that set it, so the pool thread
            // does not keep the list after the task ends.
            this.streamResult = CategoryPickerDialog.this.loadedStreams.get();
            CategoryPickerDialog.this.loadedStreams.remove();
            return loaded;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Any task that finishes hides the progress bar, even if another load is still
            // running.
            View progressBar = findViewCached(R.id.include_progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (result) {
                if (this.loadCategoriesFlag) {
                    CategoryPickerDialog.this.selectCategory();
                } else if (this.loadId == CategoryPickerDialog.this.streamLoadId) {
                    CategoryPickerDialog.this.streams = this.streamResult;
                    CategoryPickerDialog.this.showStreams();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            View progressBar = findViewCached(R.id.include_progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }
    }
    private final void nextCategory() {
        // Example with three categories: index 2 moves to 0, and index 1 moves to 2.
        int index = this.categoryIndex;
        ArrayList<CategoryModel> categories = this.categories;

        // An empty list leaves both categoryIndex and selectedCategory unchanged.
        if (categories.isEmpty()) return;
        // wraps from the last category to the first
        this.categoryIndex = index >= categories.size() - 1 ? 0 : this.categoryIndex + 1;
        this.selectedCategory = categories.get(this.categoryIndex);

    }
    private final void previousCategory() {
        // Example with three categories: index 0 moves to 2, and index 2 moves to 1.
        int index = this.categoryIndex;
        ArrayList<CategoryModel> categories = this.categories;

        if (categories.isEmpty()) return;
        // wraps from the first category to the last
        this.categoryIndex = index <= 0 ? categories.size() - 1 : this.categoryIndex - 1;
        this.selectedCategory = categories.get(this.categoryIndex);

    }

    /**
     * Builds a new vertical layout manager (orientation 1) and a new adapter on every call instead
     * of updating the existing ones. It then scrolls to the first entry whose id equals the
     * selected id.
     */
    private final void setupCategoryList() {
        RecyclerView categoryView = (RecyclerView)this.findViewCached(R.id.recyclerViewCat);
        if (categoryView != null) {
            Context layoutContext = this.getContext();
            categoryView.setLayoutManager(new LinearLayoutManager(layoutContext, 1, false));
        }

        Context context = this.getContext();
        if (context != null) {
            ArrayList<CategoryModel> categoryList = this.categories;
            CategoryModel selected = this.selectedCategory;
            RecyclerView adapterView = (RecyclerView)this.findViewCached(R.id.recyclerViewCat);
            CategoryAdapter.OnCategoryClickListener clickListener = new CategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(@NotNull CategoryModel model) {
                    // A tap changes the selection and loads streams, but it does not rebuild this
                    // list or update categoryIndex.
                    setSelectedCategory(model);
                    startLoadTask(false);
                }
            };
            this.adapter = new CategoryAdapter(categoryList, context, selected, adapterView, "live", clickListener);
            categoryView = (RecyclerView)this.findViewCached(R.id.recyclerViewCat);
            if (categoryView != null) {
                categoryView.setAdapter(this.adapter);
            }

            int i = 0;

            for(int last = this.categories.size(); i < last; ++i) {
                CategoryModel current = this.selectedCategory;
                String selectedId = current != null ? current.getCategoryId() : null;
                if (Intrinsics.areEqual(selectedId, this.categories.get(i).getCategoryId())) {
                    categoryView = (RecyclerView)this.findViewCached(R.id.recyclerViewCat);
                    if (categoryView != null) {
                        categoryView.scrollToPosition(i);
                    }
                    break;
                }
            }

        }
    }
    /**
     * Builds a new adapter for each successful load. It then scrolls to the stream whose id
     * matches the one the dialog opened with; if that stream is not in the list, it stays at the
     * top.
     */
    private final void setupStreamList() {
        if (this.getContext() != null) {
            RecyclerView streamView = (RecyclerView)this.findViewCached(R.id.recyclerView);
            if (streamView != null) {
                Context layoutContext = this.getContext();
                streamView.setLayoutManager(new LinearLayoutManager(layoutContext, 1, false));
            }

            Context context = this.getContext();
            ArrayList<StreamDataModel> streamList = this.streams;
            StreamDataModel current = this.streamModel;
            CategoryModel category = this.selectedCategory;
            OnChannelClickListener channelListener = new OnChannelClickListener() {
                @Override
                public void onChannelClick(@NotNull StreamDataModel model) {
                    Context it = getContext();
                    if (it != null) {
                        // The single-argument click opens the playlist category picker for that
                        // stream, with a listener that ignores playlist changes, and leaves this
                        // dialog open.
                        PlaylistDialogs.INSTANCE.showPlaylistCategoryPicker(it, model, new StreamCallbackStub());
                    }
                }

                @Override
                public void onChannelClick(@NotNull StreamDataModel models, @Nullable CategoryModel categoryModel, @NotNull ArrayList<StreamDataModel> lists, boolean toShowChannelList) {
                    OnChannelClickListener outerListener = getListener();
                    if (outerListener != null) {
                        // Forwards the dialog's current selectedCategory rather than the
                        // categoryModel the adapter passed in. The dialog is dismissed whether or
                        // not an outer listener exists.
                        outerListener.onChannelClick(models, getSelectedCategory(), lists, toShowChannelList);
                    }

                    dismiss();
                }
            };
            ChannelAdapter channelAdapter = new ChannelAdapter(context, streamList, current, category, true, channelListener);
            streamView = (RecyclerView)this.findViewCached(R.id.recyclerView);
            if (streamView != null) {
                streamView.setAdapter(channelAdapter);
            }

            int index = 0;

            for(int i = this.streams.size(); index < i; ++index) {
                StreamDataModel model = this.streamModel;
                String streamId = model != null ? model.getStreamId() : null;
                if (Intrinsics.areEqual(streamId, this.streams.get(index).getStreamId())) {
                    streamView = (RecyclerView)this.findViewCached(R.id.recyclerView);
                    if (streamView != null) {
                        streamView.scrollToPosition(index);
                    }
                    break;
                }
            }

        }
    }

    /**
     * Returns null when getView() gives no root. A null lookup is stored, but get then returns null
     * again, so it is retried on the next call.
     */
    public View findViewCached(int id) {
        // The map is created on first use, and again after the fragment clears it.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root;
            if ((root = this.getView()) == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Called from onDestroyView so that views from a destroyed hierarchy are not returned once the
     * view is recreated.
     */
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }
    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // -2 is WRAP_CONTENT width with full height; onStart sets -1 for both.
                window.setLayout(-2, -1);
            }
        }
        dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // Sets the same transparent background as onCreateDialog, here only if a dialog
                // already exists at this point.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }
}
