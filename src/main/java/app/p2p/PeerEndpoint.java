package app.p2p;

/**
 * 数据通道的监听者 (the DataChannelPeer a SimpleChannel reports to)
 */
public interface PeerEndpoint {
}
