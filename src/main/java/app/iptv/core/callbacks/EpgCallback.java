package app.iptv.core.callbacks;

import com.zenvizo.xtreamproiptv.models.EpgResponse;

/**
 * Result of the XMLTV EPG download.
 */
public interface EpgCallback {
    void onEpgLoaded(EpgResponse response);

    /**
     * message describes why the download did not succeed.
     */
    void onEpgError(String message);
}
