/*
 * Runnable that asks the scheduler to serve a request taken from a peer's queue, with no segment
 * id and no urgency.
 */
package app.p2p;

class PieceAckTask implements Runnable {

    final DataChannelPeer peer;
    final long sn;

    PieceAckTask(DataChannelPeer peer, long sn) {
        this.peer = peer;
        this.sn = sn;
    }

    @Override
    public void run() {
        if (peer.listener != null) {
            ((PeerScheduler) peer.listener).onDataChannelRequest(peer.peerId, null, sn, false);
        }
    }
}
