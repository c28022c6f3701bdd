// Stand-in for org.webrtc.MediaConstraints of Google's WebRTC Android library (libwebrtc, native;
// no registry here serves a JVM build). Offer/answer constraints; the stand-in has none to apply.
package org.webrtc;

public class MediaConstraints {
    public MediaConstraints() {
    }
}
