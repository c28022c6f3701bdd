/*
 * Shows the stream categories of one type, taken from the "type" argument, with the categories
 * already stored in the parental control database marked as selected. Once the view exists, a
 * LoadCategoriesTask is started. Its onPreExecute shows the progress bar, doInBackground calls
 * buildCategories off the UI thread, and onPostExecute either binds the list through
 * CategorySelectAdapter or shows the no-data layout. The categories field is written by the
 * background step and read afterwards on the UI thread. Views are looked up through a lazy id
 * cache that is emptied when the view is destroyed.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

import app.ui.adapter.CategorySelectAdapter;
import app.data.ParentalControlDb;
import app.data.PrefsStore;
import app.data.StreamDatabase;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.BaseItemAnimator;
import jp.wasabeef.recyclerview.animators.LandingAnimator;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParentalCategoryFragment extends Fragment {
    /**
     * Maps a view id, boxed to Integer, to the View found under the fragment's root.
     * findCachedView fills it lazily, and onDestroyView empties it.
     */
    private HashMap viewCache;
    private CategorySelectAdapter adapter;
    /**
     * Set by buildCategories on a worker thread and read by showCategories on the UI thread once
     * the task finishes. Null or empty means there is nothing to show.
     */
    private ArrayList<CategoryModel> categories;
    @NotNull
    private String type = "";
    /**
     * Holds the newInstance factory. A fragment built without it has no arguments and keeps an
     * empty type.
     */
    public static final Companion Companion = new Companion(null);

    /*
    * buildCategories is always Non-UI thread.
    * */
    private boolean buildCategories() {
        // Any failure during database access is caught and reported as false, so the UI falls back
        // to the no-data layout.
        try {

            // The fragment can be detached before the worker thread gets here. Without a context
            // nothing can be queried, so the result is false.
            if (this.getContext() == null) {
                return false;
            }

            ArrayList<CategoryModel> categories = new ArrayList<>();


            // Fetches every category of this type. Each one is kept only if a stream exists for
            // its id, so three categories of which two have streams leave a list of two.
            ArrayList<CategoryModel> categoryList = new StreamDatabase(getContext()).getCategories(type);
            if (!(categoryList == null || categoryList.isEmpty())) {
                for (CategoryModel category : categoryList) {

                    // A fresh StreamDatabase is created for each check. Categories with no streams
                    // are dropped here.
                    if (new StreamDatabase(getContext()).streamExists(category.getCategoryId(), type, type)) {
                        if (categories != null) {
                            categories.add(category);
                        }
                    }


                }
            }


            // extra entry for streams without a category
            if (new StreamDatabase(getContext()).streamExists("-2", type, type)) {

                // Id "-2" stands for streams with no category. It is appended after all real
                // categories, and only when such streams exist.
                CategoryModel category = new CategoryModel();
                category.setCategoryName("UnCategories");
                category.setCategoryId("-2");
                if (categories != null) {
                    categories.add(category);
                }

            }


            // An empty result is still stored, so showCategories later finds it empty and shows
            // the no-data layout.
            if (categories == null || categories.isEmpty()) {
                this.categories = categories;
                return false;
            } else {

                Context context = getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // Loads the categories stored for this type in the parental control database. When
                // there are none, the list is returned with nothing marked.
                ArrayList<CategoryModel> hidedCategories = new ParentalControlDb(context).getCategories(type, false);
                if (hidedCategories == null || hidedCategories.isEmpty()) {
                    this.categories = categories;
                    return true;
                }

                // mark the categories stored in the parental control list as selected
                for (CategoryModel hidedCategory : hidedCategories) {
                    if (categories != null) {
                        for (CategoryModel category : categories) {
                            // Every stored category is compared with every listed one by id.
                            // Intrinsics.areEqual treats two null ids as equal, and a duplicate id
                            // just sets the flag again. Stored ids that match no listed category
                            // change nothing.
                            if (Intrinsics.areEqual(hidedCategory.getCategoryId(), category.getCategoryId())) {
                                category.setSelected(true);
                            }
                        }
                    } else {
                        Intrinsics.throwNpe();
                    }
                }
            }

            // Reached only after marking, with a non-empty list, so this returns true.
            this.categories = categories;
            return !(categories == null || categories.isEmpty());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void loadCategories() {
        // A new task is made on each call because an AsyncTask can run only once.
        // THREAD_POOL_EXECUTOR lets it run beside other tasks instead of queuing on the serial
        // default executor.
        new LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Emptying the cache drops references to the destroyed hierarchy. Later lookups then
        // search the next view instead of returning stale views.
        this.clearViewCache();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Intrinsics.checkParameterIsNotNull(inflater, "inflater");

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout0081, container, false);

    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {

        Intrinsics.checkParameterIsNotNull(view, "view");

        super.onViewCreated(view, savedInstanceState);


        // Loading starts only here because the task's UI steps find their views through getView,
        // which is null before onCreateView returns.
        this.loadCategories();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle arguments = this.getArguments();

        if (arguments != null) {
            // A missing key or a null value leaves the type as "".
            String stringType = arguments.getString("type");
            if (stringType == null) {
                stringType = "";
            }
            this.type = stringType;
        }

    }

    /**
     * Returns the cached view when present, otherwise searches the current root and caches the
     * result. With no root it returns null without caching. A failed lookup caches null, and
     * because a null entry reads the same as a missing one, it is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View) this.viewCache.get(id)) == null) {
            View root;
            if ((root = this.getView()) == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
    //region Inner Class - LoadCategoriesTask
    @SuppressLint({"StaticFieldLeak"})
    private final class LoadCategoriesTask extends AsyncTask<Void, Void, Boolean> {
        /*
        * doInBackground, onPostExecute
        * this two methods will be invoked sequentially
        * when LoadCategoriesTask is executed
        * */
        @NotNull
        @Override
        protected Boolean doInBackground(@NotNull Void... voids) {
            Intrinsics.checkParameterIsNotNull(voids, "voids");
            // Runs on the worker thread. The boolean from buildCategories is boxed into the task's
            // Boolean result.
            return buildCategories();
        }

        protected void showResult(boolean result) {

            // showResult is reached from the onPostExecute override, so it calls the base
            // onPostExecute directly rather than recursing.
            super.onPostExecute(result);

            View includeProgressBar = ParentalCategoryFragment.this.findCachedView(R.id.include_progress_bar);
            if (includeProgressBar != null) {
                includeProgressBar.setVisibility(View.GONE);
            }

            // True means categories holds at least one entry. False covers an empty list, a
            // missing context and any caught failure.
            if (result) {
                ParentalCategoryFragment.this.showCategories();
            } else {
                View includeNoDataLayout = ParentalCategoryFragment.this.findCachedView(R.id.includeNoDataLayout);
                if (includeNoDataLayout != null) {
                    includeNoDataLayout.setVisibility(View.VISIBLE);
                }

                RecyclerView recyclerView = (RecyclerView) ParentalCategoryFragment.this.findCachedView(R.id.recyclerView);
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }

            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground. The result is never null because it is
            // boxed from a primitive boolean.
            showResult(result);
        }

        //execute on UI thread
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress bar is visible while
            // the queries run.
            super.onPreExecute();

            View includeNoDataLayout = ParentalCategoryFragment.this.findCachedView(R.id.includeNoDataLayout);
            if (includeNoDataLayout != null) {
                includeNoDataLayout.setVisibility(View.GONE);
            }

            RecyclerView recyclerView = (RecyclerView) ParentalCategoryFragment.this.findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }

            View includeProgressBar = ParentalCategoryFragment.this.findCachedView(R.id.include_progress_bar);
            if (includeProgressBar != null) {
                includeProgressBar.setVisibility(View.VISIBLE);
            }

        }
    }
    //endregion
    //region Show Categories
    public final void showCategories() {

        // A detached fragment has no context for the adapter, so nothing is shown.
        if (this.getContext() == null) {
            return;
        }


        // Rechecked here because showCategories is public and may be called outside the task.
        if (!(this.categories == null || this.categories.isEmpty())) {

            View includeNoData = this.findCachedView(R.id.includeNoDataLayout);
            if (includeNoData != null) {
                includeNoData.setVisibility(View.GONE);
            }


            RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }


            ArrayList<CategoryModel> arrayList = this.categories;
            if (arrayList == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Context context = this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            String categoryType = this.type;
            // A new adapter is built on each call from the stored list, the context and the type,
            // replacing any earlier one.
            this.adapter = new CategorySelectAdapter(arrayList, context, categoryType);

            // recyclerview-animators 4 takes the interpolator in the constructor (setInterpolator is protected)
            BaseItemAnimator itemAnimator = new LandingAnimator(new OvershootInterpolator());



            // LandingAnimator with an overshoot interpolator animates item changes in the list.
            RecyclerView animatedRecyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
            if (animatedRecyclerView != null) {
                animatedRecyclerView.setItemAnimator(itemAnimator);
            }

            AnimationAdapter animationAdapter;
            AlphaInAnimationAdapter animationWrapper;
            RecyclerView targetRecyclerView;
            // Each named style wraps the adapter in its slide-in adapter and then in
            // AlphaInAnimationAdapter, so items slide and fade together. For example,
            // "SlideInRight" gives AlphaIn(SlideInRight(adapter)). Any other value falls through
            // to the plain adapter below.
            switch (PrefsStore.INSTANCE.getMovieCatAnimation()) {
                case "SlideInBottom":
                    animationAdapter = new SlideInBottomAnimationAdapter(this.adapter);
                    // Every animated variant is given the same setup: 1000 is passed to setDuration
                    // and false to setFirstOnly before wrapping.
                    animationAdapter.setDuration(1000);
                    // With firstOnly false, the animation plays every time an item is bound, not
                    // only on its first appearance.
                    animationAdapter.setFirstOnly(false);
                    targetRecyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
                    // Without the list view the method returns without setting any adapter.
                    if (targetRecyclerView == null) {
                        return;
                    }
                    animationWrapper = new AlphaInAnimationAdapter(animationAdapter);
                    targetRecyclerView.setAdapter(animationWrapper);
                    return;
                case "SlideInRight":
                    animationAdapter = new SlideInRightAnimationAdapter(this.adapter);
                    animationAdapter.setDuration(1000);
                    animationAdapter.setFirstOnly(false);
                    targetRecyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
                    if (targetRecyclerView == null) {
                        return;
                    }
                    animationWrapper = new AlphaInAnimationAdapter(animationAdapter);
                    targetRecyclerView.setAdapter(animationWrapper);
                    return;
                case "SlideInLeft":
                    animationAdapter = new SlideInLeftAnimationAdapter(this.adapter);
                    animationAdapter.setDuration(1000);
                    animationAdapter.setFirstOnly(false);
                    targetRecyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
                    if (targetRecyclerView == null) {
                        return;
                    }
                    animationWrapper = new AlphaInAnimationAdapter(animationAdapter);
                    targetRecyclerView.setAdapter(animationWrapper);
                    return;
                default:
                    break;

            }

            // Default path: the adapter is set without animation wrappers.
            targetRecyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
            if (targetRecyclerView != null) {
                targetRecyclerView.setAdapter(this.adapter);
            }
            return;

        } else {

            // No categories: the no-data layout is shown and the list is hidden.
            View noDataView = this.findCachedView(R.id.includeNoDataLayout);
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }

            RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }

        }


    }
    //endregion

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only delegates to the private constructor. The marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final ParentalCategoryFragment newInstance(@NotNull String type) {
            // The type is stored in the arguments Bundle rather than in a field. This lets it
            // survive fragment recreation, and it is read back in onCreate.
            Intrinsics.checkParameterIsNotNull(type, "type");
            // The type goes into the arguments Bundle, and onCreate copies it into the type field
            // before the view is created.
            ParentalCategoryFragment fragment = new ParentalCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }

    }
}
