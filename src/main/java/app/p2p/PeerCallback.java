package app.p2p;

/**
 * 对等点连接事件的回调
 */
public interface PeerCallback {
}
