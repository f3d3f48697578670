package standin;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.internal.IZoomInternalEventJNI;
import us.zoom.internal.ZoomVideoSDKDelegateJNI;
import us.zoom.sdk.ZoomVideoSDKInitParams;

/**
 * Stands in for the SDK's native engine: the one in-process engine that all shadows in this
 * package share (init state, the Java peers it calls back, handles, the session and its users, the
 * event queue), and the control API through which tests and the example play the service side.
 * The engine never calls Java back from inside the native call that caused it: events are queued
 * with {@link #post} and delivered when Java pumps {@code SDKEngine.heartBeatImpl()}.
 */
public final class Engine {
    private Engine() {
    }

    /** The version the engine reports as the SDK version. */
    public static final String VERSION = "1.0.0-standin";

    /** One participant of the session. Areas add the per-user fields their natives need. */
    public static final class User {
        public final long handle = newHandle();
        /** Conference user id, > 0; its text form is the user's id. */
        public final int id = userIds.incrementAndGet();
        public final String reference = UUID.randomUUID().toString();
        public final long videoPipe = newHandle();
        public String name;
        public String customIdentity = "";
        public boolean host;
        public boolean manager;
        /** ZoomVideoSDKAudioType ordinal, 0 = none. */
        public int audioType;
        public boolean muted;
        public boolean talking;
        public boolean videoOn;
        public boolean hasVideoDevice;
        /** ZoomVideoSDKShareStatus ordinal. */
        public int shareStatus;

        User(String name) {
            this.name = name;
        }
    }

    /** The session being joined or joined. */
    public static final class Session {
        public final long handle = newHandle();
        public final String name;
        public final String password;
        public final String id = UUID.randomUUID().toString();
        public final long number = ThreadLocalRandom.current().nextLong(1_000_000_000L, 10_000_000_000L);
        public final String phonePasscode = String.valueOf(ThreadLocalRandom.current().nextInt(100_000, 1_000_000));
        /** Set when the service admits myself; until then the join waits (e.g. for a password). */
        public boolean joined;
        /** The user who started the session, who may reclaim the host role. */
        public User owner;

        Session(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** A proxy the service asks the app about. */
    public static final class ProxyPrompt {
        public final String host;
        public final int port;
        public final String description;

        ProxyPrompt(String host, int port, String description) {
            this.host = host;
            this.port = port;
            this.description = description;
        }
    }

    /** A server certificate that failed verification. */
    public static final class CertPrompt {
        public final String issuedTo;
        public final String issuedBy;
        public final String serialNum;
        public final String fingerprint;

        CertPrompt(String issuedTo, String issuedBy, String serialNum, String fingerprint) {
            this.issuedTo = issuedTo;
            this.issuedBy = issuedBy;
            this.serialNum = serialNum;
            this.fingerprint = fingerprint;
        }
    }

    private static final AtomicLong handles = new AtomicLong(0x1000);
    private static final AtomicInteger userIds = new AtomicInteger();
    private static final Queue<Runnable> events = new ConcurrentLinkedQueue<>();
    private static final Map<Long, Object> objects = new HashMap<>();
    private static final Map<String, Long> helpers = new HashMap<>();
    private static final Map<Long, User> users = new LinkedHashMap<>();

    static ZoomVideoSDKInitParams initParams;
    static ZoomVideoSDKDelegateJNI delegate;
    static IZoomInternalEventJNI internalEvent;
    static Session session;
    static User myself;
    static String requiredPassword;

    /** A unique non-zero handle for a new native object. */
    public static long newHandle() {
        return handles.incrementAndGet();
    }

    /** Keeps a native object under a new handle, e.g. a Java peer or what an event hands up. */
    public static synchronized long register(Object object) {
        long handle = newHandle();
        objects.put(handle, object);
        return handle;
    }

    public static synchronized Object lookup(long handle) {
        return objects.get(handle);
    }

    /** The native object of that handle when it is of that type, else null. */
    static <T> T lookup(long handle, Class<T> type) {
        Object object = lookup(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    public static synchronized void unregister(long handle) {
        Object object = objects.remove(handle);
        if (object != null && object == delegate) {
            delegate = null;
        }
        if (object != null && object == internalEvent) {
            internalEvent = null;
        }
    }

    /** Queues an event; the next heartbeat runs it. */
    public static void post(Runnable event) {
        events.add(event);
    }

    /** Queues a callback to the delegate JNI object registered when it is delivered. */
    public static void emit(Consumer<ZoomVideoSDKDelegateJNI> callback) {
        post(() -> {
            ZoomVideoSDKDelegateJNI target = delegate;
            if (target != null) {
                callback.accept(target);
            }
        });
    }

    /** Queues a callback to the internal-event JNI object registered when it is delivered. */
    public static void emitInternal(Consumer<IZoomInternalEventJNI> callback) {
        post(() -> {
            IZoomInternalEventJNI target = internalEvent;
            if (target != null) {
                callback.accept(target);
            }
        });
    }

    /** Delivers the events queued before this heartbeat; those they cause wait for the next. */
    static void heartBeat() {
        for (int n = events.size(); n > 0; n--) {
            Runnable event = events.poll();
            if (event == null) {
                break;
            }
            event.run();
        }
    }

    /**
     * Lets time pass on the main looper until the engine has delivered its events and the SDK's
     * own dispatches have reached the app's listeners.
     */
    public static void settle() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20; i++) {
            looper.idleFor(Duration.ofMillis(400));
            if (events.isEmpty()) {
                break;
            }
        }
        looper.idle();
    }

    /** Forgets everything, as a fresh engine. The SDK's cleanup ends here too. */
    public static synchronized void reset() {
        events.clear();
        objects.clear();
        helpers.clear();
        users.clear();
        initParams = null;
        delegate = null;
        internalEvent = null;
        session = null;
        myself = null;
        requiredPassword = null;
        VideoService.reset();
        ShadowLogger.kept.clear();
        AudioService.reset();
        ShadowZMPolicyDataHelper.values.clear();
        ShadowZMAppPropDataHelper.values.clear();
        ShareService.reset();
    }

    public static boolean isInitialized() {
        return initParams != null;
    }

    public static ZoomVideoSDKInitParams initParams() {
        return initParams;
    }

    public static ZoomVideoSDKDelegateJNI delegate() {
        return delegate;
    }

    /** The fixed handle of a helper object (e.g. "audio"), 0 before initialize. */
    public static synchronized long helper(String name) {
        if (!isInitialized()) {
            return 0;
        }
        return helpers.computeIfAbsent(name, k -> newHandle());
    }

    /** Whether the handle is the engine's helper of that name while myself is in the session. */
    static boolean helperInSession(long handle, String name) {
        return handle != 0 && handle == helper(name) && inSession();
    }

    public static Session session() {
        return session;
    }

    public static boolean inSession() {
        return session != null && session.joined;
    }

    public static User myself() {
        return myself;
    }

    public static synchronized User user(long handle) {
        return users.get(handle);
    }

    public static synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The handles of the given users, as the engine hands user lists up. */
    public static ArrayList<Long> handles(User... list) {
        ArrayList<Long> out = new ArrayList<>();
        for (User user : list) {
            out.add(user.handle);
        }
        return out;
    }

    static synchronized User addUser(String name) {
        User user = new User(name);
        users.put(user.handle, user);
        return user;
    }

    static synchronized void removeUser(User user) {
        users.remove(user.handle);
    }

    /** Starts joining: the service admits myself at the next heartbeat, or asks for the password. */
    static synchronized Session join(String name, String password, String userName) {
        users.clear();
        String given = password == null ? "" : password;
        Session joining = new Session(name, requiredPassword != null ? requiredPassword : given);
        session = joining;
        myself = addUser(userName);
        myself.host = true;
        joining.owner = myself;
        if (requiredPassword != null && !requiredPassword.equals(given)) {
            long handler = newHandle();
            if (given.isEmpty()) {
                emit(d -> d.onSessionNeedPassword(handler));
            } else {
                emit(d -> d.onSessionPasswordWrong(handler));
            }
            return joining;
        }
        ArrayList<Long> me = handles(myself);
        post(() -> {
            ZoomVideoSDKDelegateJNI target = delegate;
            if (session == joining) {
                joining.joined = true;
                if (target != null) {
                    target.onSessionJoin();
                    target.onUserJoin(me);
                }
            }
        });
        return joining;
    }

    /** Ends my part in the session; false when there is none. */
    static synchronized boolean leave() {
        if (session == null) {
            return false;
        }
        ShareService.onLeave();
        session = null;
        myself = null;
        users.clear();
        VideoService.onLeave();
        emit(d -> d.onSessionLeave());
        emit(d -> d.onSessionLeave(0));
        return true;
    }

    // ---- control API: the service side ----

    /** Another participant joins the session. */
    public static User remoteUserJoins(String name) {
        if (!inSession()) {
            throw new IllegalStateException("not in a session");
        }
        User user = addUser(name);
        ArrayList<Long> joined = handles(user);
        emit(d -> d.onUserJoin(joined));
        return user;
    }

    /** A participant leaves, their shares ended first; the engine drops the user once the app was told. */
    public static void remoteUserLeaves(User user) {
        ShareService.stopSharesOf(user);
        ArrayList<Long> left = handles(user);
        post(() -> {
            ZoomVideoSDKDelegateJNI target = delegate;
            if (target != null) {
                target.onUserLeave(left);
            }
            removeUser(user);
        });
    }

    /** The service's session requires this password from now on (null: none). */
    public static void requirePassword(String password) {
        requiredPassword = password;
    }

    /** The service reports an error. */
    public static void reportError(int errorCode) {
        emit(d -> d.onError(errorCode, 0));
    }

    /** The network asks the app about a proxy. */
    public static void askProxy(String host, int port, String description) {
        long handle = register(new ProxyPrompt(host, port, description));
        emit(d -> d.onProxySettingNotification(handle));
    }

    /** The server's certificate failed verification. */
    static void reportCertFailure(String issuedTo, String issuedBy, String serialNum, String fingerprint) {
        long handle = register(new CertPrompt(issuedTo, issuedBy, serialNum, fingerprint));
        emit(d -> d.onSSLCertVerifiedFailNotification(handle));
    }
}
