/*
 * Orders category models by name in reverse alphabetical order, ignoring case, by comparing the
 * second argument's name against the first's; a null name counts as an empty string, so unnamed
 * categories land last.
 */
package app.ui.adapter;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

final class DescendingNameComparator<T> implements Comparator<CategoryModel> {
    public static final DescendingNameComparator INSTANCE = new DescendingNameComparator<>();

    DescendingNameComparator() {
    }

    @Override
    public final int compare(CategoryModel categoryModel, CategoryModel categoryModel2) {
        // Reading the second model first is what reverses the order: for models named "A" and "B",
        // passed in that order, this compares "B" to "A", gets a positive result, and places "A"
        // after "B".
        String categoryName = categoryModel2.getCategoryName();
        if (categoryName == null) {
            categoryName = "";
        }
        String categoryName2 = categoryModel.getCategoryName();
        if (categoryName2 == null) {
            categoryName2 = "";
        }
        return StringsKt.compareTo(categoryName, categoryName2, true);
    }
}
