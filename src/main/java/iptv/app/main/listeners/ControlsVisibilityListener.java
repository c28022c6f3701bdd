package iptv.app.main.listeners;

/**
 * A player view tells its host to show or hide the on-screen controls, and of controller events such as playback completion.
 */
public interface ControlsVisibilityListener {
    /**
     * True asks the host to show the controls, false to hide them.
     */
    void onControlsVisibilityChanged(boolean visible);

    void onControllerEvent();
}
