package iptv.app.main.listeners;

import com.zenvizo.xtreamproiptv.models.CatchUpResponse;

/**
 * Answer of a catch-up / short EPG request.
 */
public interface CatchUpCallback {
    /**
     * Called once the response is in; onFailed gives the caller no cause.
     */
    void onSuccess(CatchUpResponse response);

    void onFailed();
}
