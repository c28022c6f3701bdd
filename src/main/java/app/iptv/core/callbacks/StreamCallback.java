package app.iptv.core.callbacks;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;

/**
 * Results of the panel's list requests; type is the player_api.php action that was asked.
 */
public interface StreamCallback {
    void onStreamsLoaded(ArrayList<StreamDataModel> streams, String type);

    void onCategoriesLoaded(ArrayList<CategoryModel> categories, String type);

    /**
     * type names the action that failed, so one callback can serve several requests.
     */
    void onError(String type);
}
