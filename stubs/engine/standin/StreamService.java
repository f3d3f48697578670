package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import us.zoom.internal.RTCRecordingStatus;

/**
 * Stands in for the SDK's native engine: the service side of the session's live stream, its cloud
 * recording and the incoming live streams (control API), with the state the incoming live stream
 * natives share, the recording consents and the participants the pulled streams join as.
 */
public final class StreamService {
    private StreamService() {
    }

    private static Engine.Session owner;
    /** Stream keys bound to the session, with whether the session pulls each one. */
    private static final Map<String, Boolean> bound = new LinkedHashMap<>();
    /** Stream keys whose outside source is connected to the RTMP server. */
    private static final Set<String> connected = new HashSet<>();
    /** Participants who consented to the recording. */
    private static final Set<Engine.User> consents = new HashSet<>();
    /** The participant each pulled stream joined as, by stream key. */
    private static final Map<String, Engine.User> streamUsers = new HashMap<>();

    /** The stream state of the current session; a new session starts with none. */
    static synchronized Map<String, Boolean> bound() {
        if (owner != Engine.session()) {
            owner = Engine.session();
            bound.clear();
            connected.clear();
            consents.clear();
            streamUsers.clear();
        }
        return bound;
    }

    static synchronized boolean consented(Engine.User user) {
        bound();
        return consents.contains(user);
    }

    static synchronized boolean isStreamUser(Engine.User user) {
        bound();
        return streamUsers.containsValue(user);
    }

    /** A stream the session pulls joins it as a participant named by its key, and leaves when no longer pulled. */
    static synchronized void pulled(String key, boolean pulled) {
        bound();
        Engine.User user = streamUsers.get(key);
        if (pulled && user == null) {
            streamUsers.put(key, Engine.remoteUserJoins(key));
        } else if (!pulled && user != null) {
            streamUsers.remove(key);
            Engine.remoteUserLeaves(user);
        }
    }

    static synchronized boolean isConnected(String key) {
        bound();
        return connected.contains(key);
    }

    /** A participant's live stream of the session changes (ZoomVideoSDKLiveStreamStatus ordinal). */
    public static void liveStreamStatus(int status) {
        Engine.emit(d -> d.onLiveStreamStatusChanged(status));
    }

    /**
     * The cloud recording changes to a {@link RTCRecordingStatus}. That count is one higher than
     * ZoomVideoSDKRecordingStatus (0 is None there), so the engine reports it less one, and reports
     * no None. With askConsent it hands a consent handler.
     */
    public static void cloudRecordingStatus(int bridgeStatus, boolean askConsent) {
        if (bridgeStatus == RTCRecordingStatus.BridgeRecording_None) {
            return;
        }
        long handler = askConsent ? Engine.newHandle() : 0;
        Engine.emit(d -> d.onCloudRecordingStatus(bridgeStatus - 1, handler));
    }

    /** A participant consents to the recording. */
    public static synchronized void userConsents(Engine.User user) {
        bound();
        consents.add(user);
        Engine.emit(d -> d.onUserRecordingConsent(user.handle));
    }

    /** An outside source connects to the RTMP server under this stream key. */
    public static synchronized void sourceConnects(String streamKey) {
        bound();
        connected.add(streamKey);
    }
}
