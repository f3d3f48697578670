package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import us.zoom.internal.JNIMappingHelper;
import us.zoom.internal.JNIOutPut;
import us.zoom.internal.ZoomVideoSDKAnnotationHelperImpl;
import us.zoom.internal.ZoomVideoSDKShareHelperImpl;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKShareAudioSource;
import us.zoom.sdk.ZoomVideoSDKShareSource;

/**
 * Stands in for the SDK's native engine: the shares of the session (one share action per share,
 * mine fed by the frames Java hands over), the renderers that show shares, the annotation helpers,
 * and the service side of sharing for tests and the example.
 */
public final class ShareService {
    private ShareService() {
    }

    /** ZoomVideoSDKShareStatus ordinals. */
    static final int STATUS_START = 1;
    static final int STATUS_STOP = 2;
    /** Share types as the engine reports them. */
    public static final int TYPE_NORMAL = 1;
    static final int TYPE_PURE_AUDIO = 2;
    static final int TYPE_CAMERA = 3;

    /** One share (a share action) of one user. */
    public static final class Share {
        public final long handle = Engine.newHandle();
        public final int sourceId = sourceIds.incrementAndGet();
        public final long pipe = Engine.newHandle();
        public final Engine.User user;
        public int status = STATUS_START;
        public int type = TYPE_NORMAL;
        public int width;
        public int height;
        public boolean annotationPrivilege = true;
        public int subscribeFailReason;

        Share(Engine.User user) {
            this.user = user;
        }
    }

    /** A renderer that shows a share in a view of the app. */
    public static final class Renderer {
        public int left, top, width, height;
        /** The share source shown, 0 for none. */
        public int sourceId;
        /** The part of the share drawn into the unit: left, top, width, height. */
        public int[] destArea;
    }

    /** A native annotation helper on the share a renderer shows. */
    static final class Annotation {
        final long renderInfo;
        final Share share;
        boolean started;
        int toolType = 1;
        long toolColor;
        long toolWidth = 2;
        final Deque<Integer> strokes = new ArrayDeque<>();
        final Deque<Integer> undone = new ArrayDeque<>();

        Annotation(long renderInfo, Share share) {
            this.renderInfo = renderInfo;
            this.share = share;
        }
    }

    private static final AtomicInteger sourceIds = new AtomicInteger();
    static final Map<Long, Share> shares = new LinkedHashMap<>();
    static final Map<Long, Renderer> renderers = new LinkedHashMap<>();
    static final Map<Long, Annotation> annotations = new LinkedHashMap<>();

    static Share myShare;
    static boolean captureScreen;
    static boolean captureCamera;
    static boolean paused;
    static boolean locked;
    static boolean multiShare;
    static boolean deviceAudio;
    static boolean viewerAnnotationDisabled;
    static boolean videoEffectsInUse;
    /** The app's sources of my external share, which have been given their senders. */
    static Object shareSource;
    static Object audioSource;

    /** Frames of my share the engine has taken. */
    static volatile int frames;
    static volatile int frameStride;
    static volatile int firstPixel;

    static synchronized void reset() {
        shares.clear();
        renderers.clear();
        annotations.clear();
        myShare = null;
        captureScreen = captureCamera = paused = false;
        locked = multiShare = deviceAudio = viewerAnnotationDisabled = videoEffectsInUse = false;
        shareSource = audioSource = null;
        frames = frameStride = firstPixel = 0;
    }

    static synchronized Share share(long handle) {
        return shares.get(handle);
    }

    static synchronized Share shareBySource(int sourceId) {
        for (Share share : shares.values()) {
            if (share.sourceId == sourceId) {
                return share;
            }
        }
        return null;
    }

    static synchronized ArrayList<Long> sharesOf(Engine.User user) {
        ArrayList<Long> out = new ArrayList<>();
        for (Share share : shares.values()) {
            if (share.user == user) {
                out.add(share.handle);
            }
        }
        return out;
    }

    static synchronized boolean otherSharing() {
        for (Share share : shares.values()) {
            if (share.user != Engine.myself() && share.status == STATUS_START) {
                return true;
            }
        }
        return false;
    }

    /** The size of the first going share of a sharer that passes the test; none: zero. */
    static synchronized JNIOutPut statistic(Predicate<Engine.User> sharer) {
        JNIOutPut out = new JNIOutPut();
        for (Share share : shares.values()) {
            if (share.status == STATUS_START && sharer.test(share.user)) {
                out.width = share.width;
                out.height = share.height;
                break;
            }
        }
        return out;
    }

    /** Starts a share of the user and tells every participant. */
    static synchronized Share start(Engine.User user, int type) {
        Share share = new Share(user);
        share.type = type;
        shares.put(share.handle, share);
        user.shareStatus = STATUS_START;
        long userHandle = user.handle;
        Engine.emit(d -> d.onUserShareStatusChanged(userHandle, share.handle));
        return share;
    }

    /** Ends a share: annotation on it is cleaned up, then every participant is told. */
    static synchronized void stop(Share share) {
        share.status = STATUS_STOP;
        share.user.shareStatus = STATUS_STOP;
        for (Map.Entry<Long, Annotation> entry : new ArrayList<>(annotations.entrySet())) {
            if (entry.getValue().share == share) {
                annotations.remove(entry.getKey());
                long helper = entry.getKey();
                Engine.emit(d -> d.onAnnotationHelperCleanUp(helper));
            }
        }
        long userHandle = share.user.handle;
        Engine.emit(d -> d.onUserShareStatusChanged(userHandle, share.handle));
        Engine.post(() -> {
            synchronized (ShareService.class) {
                shares.remove(share.handle);
            }
        });
    }

    /** The user's running shares end, as when the user leaves. */
    static synchronized void stopSharesOf(Engine.User user) {
        for (Share share : new ArrayList<>(shares.values())) {
            if (share.user == user && share.status == STATUS_START) {
                stop(share);
            }
        }
    }

    /** I leave: my share and every other share of the session end, and no renderer shows one. */
    static synchronized void onLeave() {
        myShare = null;
        stopExternalSources();
        for (Share share : new ArrayList<>(shares.values())) {
            if (share.status == STATUS_START) {
                stop(share);
            }
        }
        renderers.clear();
    }

    /** The content of a share has a new size: renderers refit, the app is told. */
    static void sizeChanged(Share share, int width, int height) {
        share.width = width;
        share.height = height;
        long userHandle = share.user.handle;
        long helper = Engine.helper("share");
        Engine.emitInternal(e -> e.onShareDataSizeChanged(share.sourceId));
        Engine.emit(d -> d.onShareContentSizeChanged(helper, userHandle, share.handle));
    }

    /** The external sources of my share get the senders that carry their data. */
    static void startExternalSources(long pSource, long pAudioSource) {
        ZoomVideoSDKShareHelperImpl helper = (ZoomVideoSDKShareHelperImpl) ZoomVideoSDK.getInstance().getShareHelper();
        shareSource = helper.getExternalSource(pSource);
        audioSource = helper.getExternalSource(pAudioSource);
        if (shareSource != null) {
            JNIMappingHelper.createShareSender((ZoomVideoSDKShareSource) shareSource, Engine.newHandle());
        }
        if (audioSource != null) {
            JNIMappingHelper.createAudioSender((ZoomVideoSDKShareAudioSource) audioSource, Engine.newHandle());
        }
    }

    static void stopExternalSources() {
        if (shareSource != null) {
            JNIMappingHelper.removeShareSender((ZoomVideoSDKShareSource) shareSource);
        }
        if (audioSource != null) {
            JNIMappingHelper.removeAudioSender((ZoomVideoSDKShareAudioSource) audioSource);
        }
        shareSource = audioSource = null;
    }

    // ---- control API: the service side ----

    /** Another participant starts sharing content of the given size. */
    public static Share remoteShareStarts(Engine.User user, int type, int width, int height) {
        Share share = start(user, type);
        sizeChanged(share, width, height);
        return share;
    }

    /** Another participant stops sharing. */
    public static void remoteShareStops(Share share) {
        stop(share);
    }

    /** The content another participant shares changes size. */
    public static void resizeShare(Share share, int width, int height) {
        sizeChanged(share, width, height);
    }

    /** The service refuses my share as it starts: it ends and the app hears it failed to start. */
    public static synchronized void myShareFailsToStart() {
        Share share = myShare;
        myShare = null;
        stopExternalSources();
        long userHandle = share.user.handle;
        Engine.emit(d -> d.onFailedToStartShare(userHandle));
        stop(share);
    }

    /** The sharer turns annotation on the share on or off. */
    public static void setAnnotationPrivilege(Share share, boolean enabled) {
        share.annotationPrivilege = enabled;
        long userHandle = share.user.handle;
        Engine.emit(d -> d.onAnnotationPrivilegeChange(userHandle, share.handle));
    }

    /** The network quality of sending or receiving shares changes (a ZoomVideoSDKNetworkStatus ordinal). */
    public static void reportNetworkStatus(int status, boolean sending) {
        Engine.emit(d -> d.onShareNetworkStatusChanged(status, sending));
    }

    /** The user draws a stroke with the annotation helper while annotating. */
    public static void drawStroke(ZoomVideoSDKAnnotationHelper helper) {
        Annotation annotation = annotations.get(((ZoomVideoSDKAnnotationHelperImpl) helper).getNativeHandle());
        if (annotation != null && annotation.started) {
            annotation.strokes.push(annotation.toolType);
            annotation.undone.clear();
        }
    }

    /** The number of strokes the annotation helper shows. */
    public static int strokes(ZoomVideoSDKAnnotationHelper helper) {
        Annotation annotation = annotations.get(((ZoomVideoSDKAnnotationHelperImpl) helper).getNativeHandle());
        return annotation == null ? 0 : annotation.strokes.size();
    }

    /** The user puts an effect (e.g. a virtual background) on my video, or takes it off. */
    public static void videoEffectsInUse(boolean inUse) {
        videoEffectsInUse = inUse;
    }

    /** The number of frames of my share taken, and the first pixel (ARGB) and row stride of the last. */
    public static int frames() {
        return frames;
    }

    public static int lastFirstPixel() {
        return firstPixel;
    }

    public static int lastStride() {
        return frameStride;
    }

    public static boolean capturesScreen() {
        return captureScreen;
    }

    public static boolean capturesCamera() {
        return captureCamera;
    }

    /** The renderers that show the given share source. */
    public static synchronized List<Renderer> renderersOf(int sourceId) {
        List<Renderer> out = new ArrayList<>();
        for (Renderer renderer : renderers.values()) {
            if (renderer.sourceId == sourceId) {
                out.add(renderer);
            }
        }
        return out;
    }
}
