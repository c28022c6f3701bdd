/*
 * Orders category models alphabetically by name, ignoring case, and treats a null name as an empty
 * string so unnamed categories sort ahead of named ones; one shared instance serves every sort.
 */
package app.ui.adapter;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

final class AscendingNameComparator<T> implements Comparator<CategoryModel> {
    public static final AscendingNameComparator INSTANCE = new AscendingNameComparator<>();

    AscendingNameComparator() {
    }

    @Override
    public final int compare(CategoryModel categoryModel, CategoryModel categoryModel2) {
        String categoryName = categoryModel.getCategoryName();
        if (categoryName == null) {
            categoryName = "";
        }
        String categoryName2 = categoryModel2.getCategoryName();
        if (categoryName2 == null) {
            categoryName2 = "";
        }
        // The last argument makes the comparison ignore case, so "apple" and "Apple" compare as 0,
        // and "b" still sorts after "A".
        return StringsKt.compareTo(categoryName, categoryName2, true);
    }
}
