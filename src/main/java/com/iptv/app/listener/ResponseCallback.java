package com.iptv.app.listener;

import com.zenvizo.xtreamproiptv.models.EpisodeSeasonModel;

import java.util.ArrayList;

/**
 * Result of a series' episode request.
 */
public interface ResponseCallback {
    void onSuccess(ArrayList<EpisodeSeasonModel> episodes);

    /**
     * Called instead of onSuccess when the request fails.
     */
    void onError(String message);
}
