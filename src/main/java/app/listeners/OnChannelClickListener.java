package app.listeners;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;

/**
 * Channel list taps: the four-argument form plays a channel (the flag says the row was already selected); the one-argument form asks for the channel's playlist picker.
 */
public interface OnChannelClickListener {
    /**
     * Opens the playlist picker for model; this form does not start playback.
     */
    void onChannelClick(StreamDataModel model);

    void onChannelClick(StreamDataModel model, CategoryModel category, ArrayList<StreamDataModel> streams, boolean selected);
}
