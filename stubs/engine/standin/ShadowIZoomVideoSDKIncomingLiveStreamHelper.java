/*
 * Stream keys are kept in Java rather than in native code, in the map from StreamService.bound(),
 * with a flag for whether each key is pulled. Each call checks the helper, then updates that map
 * and StreamService.pulled. It then hands its response callback to Engine.emit during the call,
 * and the callback always carries a success flag of true, except when starting a stream whose
 * source is not connected.
 */
package standin;

import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.internal.IZoomVideoSDKIncomingLiveStreamHelper;
import us.zoom.sdk.IncomingLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: the incoming live stream helper's natives. Each request
 * is answered by its response callback at the next heartbeat.
 */
@Implements(value = IZoomVideoSDKIncomingLiveStreamHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKIncomingLiveStreamHelper {

    /** Errors_Success when the helper is the engine's and myself is in the session. */
    private static int check(long helper) {
        return Engine.helperInSession(helper, "incomingLiveStream") ? ZoomVideoSDKErrors.Errors_Success : ZoomVideoSDKErrors.Errors_Wrong_Usage;
    }

    @Implementation
    protected static int bindIncomingLiveStreamImpl(long helper, String key) {
        Map<String, Boolean> bound = StreamService.bound();
        if (TextUtils.isEmpty(key)) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        if (check(helper) != ZoomVideoSDKErrors.Errors_Success || bound.containsKey(key)) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        bound.put(key, false);
        Engine.emit(d -> d.onBindIncomingLiveStreamResponse(true, key));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int unbindIncomingLiveStreamImpl(long helper, String key) {
        if (check(helper) != ZoomVideoSDKErrors.Errors_Success || StreamService.bound().remove(key) == null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        StreamService.pulled(key, false);
        Engine.emit(d -> d.onUnbindIncomingLiveStreamResponse(true, key));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** The session pulls the stream only while its source is connected (the response says so); it joins as a participant. */
    @Implementation
    protected static int startIncomingLiveStreamImpl(long helper, String key) {
        Map<String, Boolean> bound = StreamService.bound();
        if (check(helper) != ZoomVideoSDKErrors.Errors_Success || !bound.containsKey(key)) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        boolean pulled = StreamService.isConnected(key);
        bound.put(key, pulled);
        Engine.emit(d -> d.onStartIncomingLiveStreamResponse(pulled, key));
        StreamService.pulled(key, pulled);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int stopIncomingLiveStreamImpl(long helper, String key) {
        Map<String, Boolean> bound = StreamService.bound();
        if (check(helper) != ZoomVideoSDKErrors.Errors_Success || !Boolean.TRUE.equals(bound.get(key))) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        bound.put(key, false);
        StreamService.pulled(key, false);
        Engine.emit(d -> d.onStopIncomingLiveStreamResponse(true, key));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** The status of every bound stream comes in the response. */
    @Implementation
    protected static int getIncomingLiveStreamStatusImpl(long helper) {
        int error = check(helper);
        if (error != ZoomVideoSDKErrors.Errors_Success) {
            return error;
        }
        List<IncomingLiveStreamStatus> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : StreamService.bound().entrySet()) {
            IncomingLiveStreamStatus status = new IncomingLiveStreamStatus();
            status.streamKeyID = entry.getKey();
            status.isStreamPushed = entry.getValue();
            status.isRTMPConnected = StreamService.isConnected(entry.getKey());
            list.add(status);
        }
        Engine.emit(d -> d.onIncomingLiveStreamStatusResponse(true, list));
        return ZoomVideoSDKErrors.Errors_Success;
    }
}
