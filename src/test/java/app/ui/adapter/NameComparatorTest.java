/*
 * Sorts category models with AscendingNameComparator and DescendingNameComparator. The check reads
 * the names back in order: the comparison ignores case, and a null name sorts as an empty string.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The category name sort rule: case-insensitive, an unnamed category counts as "". */
public class NameComparatorTest {
    /**
     * Leaves every field but the name at its default.
     */
    private static CategoryModel category(String name) {
        CategoryModel model = new CategoryModel();
        model.setCategoryName(name);
        return model;
    }

    private static List<String> names(List<CategoryModel> list) {
        List<String> out = new ArrayList<>();
        for (CategoryModel model : list) {
            out.add(model.getCategoryName());
        }
        return out;
    }

    @Test
    public void sortsByNameIgnoringCaseWithUnnamedFirstAscendingAndLastDescending() {
        List<CategoryModel> list = new ArrayList<>(Arrays.asList(
                category("sports"), category(null), category("News"), category("animals")));

        list.sort(AscendingNameComparator.INSTANCE);
        // Null counts as "", so it comes first. Without case, "News" falls between "animals" and
        // "sports" even though 'N' is a capital letter.
        assertEquals(Arrays.asList(null, "animals", "News", "sports"), names(list));

        list.sort(DescendingNameComparator.INSTANCE);
        // Descending reverses that order, so the unnamed category moves to the end.
        assertEquals(Arrays.asList("sports", "News", "animals", null), names(list));
    }
}
