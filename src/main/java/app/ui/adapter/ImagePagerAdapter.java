/*
 * Feeds a ViewPager one page per image URL. Each page is inflated from a layout holding an image
 * view and a progress bar, and its image is requested through ImageLoader. The bar is hidden when
 * that load reports either success or failure. The adapter adds and removes page views in the
 * pager container itself and uses each inflated root view as the page's key object.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.p2p.meuapp.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.image.decode.ImageLoader;
import app.image.decode.ImageCallback;

public final class ImagePagerAdapter extends PagerAdapter {
   private final ArrayList<String> imageUrls;
   private final Context context;

   @Override
   public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
      // instantiateItem returns the page view as its key, so an identity comparison matches a page
      // to its view; the cast expects that root to be a RelativeLayout.
      return view == (RelativeLayout)object;
   }

   @Override
   @NotNull
   public Object instantiateItem(@NotNull ViewGroup container, int position) {
      // Inflated with a null parent and attached by hand below, so the layout root's
      // parent-dependent attributes are not applied at inflation.
      View view = LayoutInflater.from(this.context).inflate(R.layout.layout014f, null, false);
      ImageView imageView = (ImageView)view.findViewById(R.id.id01dd);
      ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.id037b);
      // Loads the URL at the same index as the page and hands this page's own progress bar to the
      // callback.
      ImageLoader.with(this.context).load(this.imageUrls.get(position)).into(imageView, new ProgressBarCallback(progressBar));
      ((ViewPager)container).addView(view);
      return view;
   }

   @Override
   public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
      ((ViewPager)container).removeView((RelativeLayout)object);
   }

   @Override
   public int getCount() {
      // The URL list is the one passed in, held by reference, so any change to it must be followed
      // by notifyDataSetChanged.
      return this.imageUrls.size();
   }

   public ImagePagerAdapter(@NotNull Context context, @NotNull ArrayList<String> imageList) {
      super();
      this.context = context;
      this.imageUrls = imageList;
   }

   // Hides the loading indicator once the image load finishes, whether it succeeded or failed
   static final class ProgressBarCallback implements ImageCallback {
      final ProgressBar progressBar;

      ProgressBarCallback(ProgressBar progress) {
         this.progressBar = progress;
      }

      @Override
      public void onLoaded() {
         // findViewById may return null, so a layout without the bar still loads images without
         // failing here.
         if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
         }

      }

      @Override
      public void onFailed() {
         if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
         }

      }
   }
}
