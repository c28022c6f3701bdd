package app.p2p;

/**
 * 处理p2p事件，主要是dataChannel的peer事件
 */
public interface PeerListener {
}
