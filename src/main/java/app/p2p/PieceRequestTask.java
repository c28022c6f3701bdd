/*
 * Runnable that hands one incoming request, with its segment id and urgency, to the peer's
 * scheduler on the shared pool.
 */
package app.p2p;

class PieceRequestTask implements Runnable {

    final DataChannelPeer peer;
    final String segId;
    final long sn;
    final boolean urgent;

    PieceRequestTask(DataChannelPeer peer, String segId, long sn, boolean urgent) {
        this.peer = peer;
        this.segId = segId;
        this.sn = sn;
        this.urgent = urgent;
    }

    @Override
    public void run() {
        // Does nothing if the listener was cleared before the task ran.
        if (peer.listener != null) {
            ((PeerScheduler) peer.listener).onDataChannelRequest(peer.peerId, segId, sn, urgent);
        }
    }
}
