// Stand-in for org.webrtc.SessionDescription of Google's WebRTC Android library: an offer or
// answer SDP. The stand-in's SDP text carries a session token ("a=x-standin-token:") by which the
// other side's PeerConnection is found in this process.
package org.webrtc;

import java.util.Locale;

/**
 * Unlike the library, this stub's type has no PRANSWER or ROLLBACK.
 */
public class SessionDescription {

    public enum Type {
        OFFER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase(Locale.ROOT);
        }

        public static Type fromCanonicalForm(String canonical) {
            return Type.valueOf(canonical.toUpperCase(Locale.ROOT));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
