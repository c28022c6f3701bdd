/*
 * Callbacks SignalerClient makes on open, for each forwarded message, and on close.
 */
package app.signaler;

import lib.json.SessionState;

public interface SignalerListener {

    void onConnected();

    void onMessage(SessionState message);

    void onClose();

}
