/*
 * Backs a tabbed ViewPager with fragments and their tab titles, kept in two parallel lists.
 * addFragment appends to both, so index i of each list belongs to the same page. The
 * FragmentManager must not be null.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TabPagerAdapter extends FragmentPagerAdapter {
   private final List<Fragment> fragments;
   private final List<String> titles;

   @Override
   @NotNull
   public Fragment getItem(int position) {
      return this.fragments.get(position);
   }

   @Override
   public int getCount() {
      return this.fragments.size();
   }

   @Override
   @Nullable
   public CharSequence getPageTitle(int position) {
      return this.titles.get(position);
   }

   /**
    * The page count comes from the fragments list, so add pages before the pager uses the adapter,
    * or call notifyDataSetChanged afterwards.
    */
   public final void addFragment(@NotNull Fragment fragment, @NotNull String title) {
      this.fragments.add(fragment);
      this.titles.add(title);
   }

   public TabPagerAdapter(@Nullable FragmentManager fm) {
      // requireNonNull throws NullPointerException on a null manager before the superclass
      // constructor runs.
      super(Objects.requireNonNull(fm));
      this.fragments = new ArrayList<>();
      this.titles = new ArrayList<>();
   }
}
