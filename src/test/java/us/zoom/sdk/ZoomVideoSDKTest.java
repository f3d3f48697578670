/*
 * Tests the SDK lifecycle as an app calls it: initialize, listen, join, read the session and its
 * users, manage users, leave and clean up, plus log export and proxy prompts. Engine, driven
 * statically, acts as the service side: it admits joins, adds or removes remote users and reports
 * errors, and Engine.settle() delivers queued callbacks. Recorder, shared with the audio and
 * background tests, is a proxy listener that logs each callback's name and arguments in two
 * parallel lists, so tests can assert exact call sequences. tearDown cleans the singleton and
 * resets Engine after each test.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.belrozo.cmmlib.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Engine;
import us.zoom.internal.SDKApplication;
import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.internal.ZoomVideoSDKPasswordHandlerImpl;
import us.zoom.internal.ZoomVideoSDKUserImpl;

/**
 * The start of the library as an app drives it: initialize, listen, join, session and users,
 * leave, cleanup, on the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomVideoSDKTest {

    /** An app listener that records each callback: its name, then its arguments. */
    static final class Recorder {
        /**
         * calls and args grow in step, so index i of one matches index i of the other, which last
         * relies on.
         */
        final List<String> calls = new ArrayList<>();
        final List<Object[]> args = new ArrayList<>();
        /**
         * A dynamic proxy over the listener interface. Object methods are answered by identity, so
         * the SDK can add, find and remove this listener like any other object.
         */
        final ZoomVideoSDKDelegate listener = (ZoomVideoSDKDelegate) Proxy.newProxyInstance(
                ZoomVideoSDKDelegate.class.getClassLoader(), new Class<?>[]{ZoomVideoSDKDelegate.class},
                (proxy, method, a) -> {
                    switch (method.getName()) {
                        case "equals": return proxy == a[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return "Recorder";
                        default:
                            calls.add(method.getName());
                            // A no-argument callback arrives with null arguments; storing an empty
                            // array lets tests check its length, as leaveDeliversBothForms does.
                            args.add(a == null ? new Object[0] : a);
                            return null;
                    }
                });

        /** The arguments of the last call of that name. */
        Object[] last(String name) {
            // Takes the latest occurrence, so repeated callbacks yield their newest arguments;
            // when the name is missing, the message lists every recorded name.
            int i = calls.lastIndexOf(name);
            assertTrue(name + " not called, got " + calls, i >= 0);
            return args.get(i);
        }

        /** The SDK initialized for example.com, with this recorder listening. */
        void initialize() {
            assertEquals(ZoomVideoSDKErrors.Errors_Success,
                    ZoomVideoSDK.getInstance().initialize(RuntimeEnvironment.getApplication(), params("example.com")));
            ZoomVideoSDK.getInstance().addListener(listener);
        }

        /** Initialized and joined to "room" as "me", once the service admitted me. */
        ZoomVideoSDKSession join() {
            initialize();
            // joinSession returns the session at once; settle lets the engine admit me and send
            // onSessionJoin and onUserJoin.
            ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().joinSession(session("room", null));
            Engine.settle();
            return session;
        }

        /** The app's user for the participant who joined last, once the join reached the app. */
        ZoomVideoSDKUser joined() {
            // Settles first, so a join the engine queued reaches the recorder before the latest
            // onUserJoin is read; the first user in its list is taken as the newcomer.
            Engine.settle();
            return ((List<ZoomVideoSDKUser>) last("onUserJoin")[1]).get(0);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder app = new Recorder();

    @After
    public void tearDown() {
        ZoomVideoSDK.getInstance().cleanup();
        Engine.reset();
    }

    private static ZoomVideoSDK sdk() {
        return ZoomVideoSDK.getInstance();
    }

    private static ZoomVideoSDKInitParams params(String domain) {
        ZoomVideoSDKInitParams params = new ZoomVideoSDKInitParams();
        // Only the domain is set, and initialize later rewrites this very field.
        params.domain = domain;
        return params;
    }

    /**
     * User name and token are fixed while the name and password vary per test; sessionInfo shows
     * that a null password reads back as an empty string.
     */
    static ZoomVideoSDKSessionContext session(String name, String password) {
        ZoomVideoSDKSessionContext context = new ZoomVideoSDKSessionContext();
        context.sessionName = name;
        context.sessionPassword = password;
        context.userName = "me";
        context.token = "token";
        return context;
    }

    /** What Android's GL thread does once a view's surface is there. */
    static void surfaceReady(ZoomVideoSDKVideoView view, int width, int height) {
        // Calls the renderer's created and changed callbacks with null GL arguments, then settles
        // whatever work they queued.
        view.videoRender.onSurfaceCreated(null, null);
        view.videoRender.onSurfaceChanged(null, width, height);
        Engine.settle();
    }

    private ZoomVideoSDKUser remoteJoins(String name) {
        Engine.remoteUserJoins(name);
        return app.joined();
    }

    @Test
    public void initializeStartsTheEngineAndItsCallbacks() {
        ZoomVideoSDKInitParams params = params("example.com");
        assertEquals(ZoomVideoSDKErrors.Errors_Success, sdk().initialize(context, params));
        // initialize rewrote the caller's params, putting the https scheme in front of the domain.
        assertEquals("https://example.com", params.domain);
        assertTrue(SDKApplication.isMainboardInitialized());
        assertEquals(Engine.VERSION, sdk().getSDKVersion());
        sdk().addListener(app.listener);
        // An engine error arrives only after settle, as the sole callback, onError.
        Engine.reportError(ZoomVideoSDKErrors.Errors_Session_Disconnect);
        Engine.settle();
        assertEquals(Collections.singletonList("onError"), app.calls);
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Disconnect, app.last("onError")[0]);
    }

    @Test
    public void initializeWithAnEmptyDomainFailsInTheEngine() {
        ZoomVideoSDKInitParams params = params("");
        assertEquals(ZoomVideoSDKErrors.Errors_Invalid_Parameter, sdk().initialize(context, params));
        // The scheme is added even to an empty domain, before the engine rejects it.
        assertEquals("https://", params.domain);
        // The SDK counts as initialized whatever the engine says, but the engine joins nothing.
        assertNotNull(sdk().getUserHelper());
        assertNull(sdk().joinSession(session("room", null)));
    }

    @Test
    public void gettersAreNullBeforeInitializeAndAfterCleanup() {
        // With nothing initialized, cleanup returns 0, and the getters give null or empty strings.
        assertEquals(0, sdk().cleanup());
        assertNull(sdk().getSession());
        assertNull(sdk().getUserHelper());
        assertEquals("", sdk().getSDKVersion());
        assertEquals("", sdk().exportLog());

        app.join();
        assertEquals(ZoomVideoSDKErrors.Errors_Success, sdk().cleanup());
        // Cleaning up in a session tells the listeners at once.
        assertEquals("onSessionLeave", app.calls.get(app.calls.size() - 1));
        assertNull(sdk().getSession());
        assertNull(sdk().getAudioHelper());
        assertFalse(sdk().isInSession());
        // Once cleaned up, another cleanup is back to returning 0.
        assertEquals(0, sdk().cleanup());
    }

    @Test
    public void cachedListenerIsAddedBackOnJoin() {
        List<String> cached = new ArrayList<>();
        // This listener asks to be cached. Though removed before the join, it still receives
        // onSessionJoin, while the plain Recorder removed alongside it hears nothing.
        SimpleZoomVideoSDKDelegate cachedListener = new SimpleZoomVideoSDKDelegate() {
            @Override
            public boolean enableCache() {
                return true;
            }

            @Override
            public void onSessionJoin() {
                cached.add("onSessionJoin");
            }
        };
        Recorder removed = new Recorder();
        sdk().initialize(context, params("example.com"));
        sdk().addListener(cachedListener);
        sdk().addListener(removed.listener);
        sdk().removeListener(cachedListener);
        sdk().removeListener(removed.listener);
        sdk().joinSession(session("room", null));
        Engine.settle();
        assertEquals(Collections.singletonList("onSessionJoin"), cached);
        assertTrue(removed.calls.isEmpty());
    }

    @Test
    public void joinBringsMyselfIntoTheSession() {
        ZoomVideoSDKSession session = app.join();
        assertNotNull(session);
        assertTrue(sdk().isInSession());
        // Exactly two callbacks, in this order; onUserJoin carries the user helper and a list
        // holding only myself.
        assertEquals(List.of("onSessionJoin", "onUserJoin"), app.calls);
        assertSame(sdk().getUserHelper(), app.last("onUserJoin")[0]);
        assertEquals(Collections.singletonList(session.getMySelf()), app.last("onUserJoin")[1]);
        assertEquals("me", session.getMySelf().getUserName());
    }

    @Test
    public void joinFailureGivesNullAndTheError() {
        app.initialize();
        // An empty session name makes joinSession return null at once, while the matching onError
        // arrives only after settle.
        assertNull(sdk().joinSession(session("", null)));
        Engine.settle();
        assertEquals(ZoomVideoSDKErrors.Errors_JoinSession_NoSessionName, app.last("onError")[0]);
        assertFalse(sdk().isInSession());
    }

    @Test
    public void sessionWithAPasswordAsksForIt() {
        app.initialize();
        // From here on the engine demands a password; each joinSession below is a new attempt on
        // the same initialized SDK.
        Engine.requirePassword("secret");
        assertNotNull(sdk().joinSession(session("room", null)));
        Engine.settle();
        assertTrue(app.last("onSessionNeedPassword")[0] instanceof ZoomVideoSDKPasswordHandlerImpl);
        assertFalse(sdk().isInSession());

        sdk().joinSession(session("room", "guess"));
        Engine.settle();
        assertTrue(app.last("onSessionPasswordWrong")[0] instanceof ZoomVideoSDKPasswordHandlerImpl);

        sdk().joinSession(session("room", "secret"));
        Engine.settle();
        assertTrue(app.calls.contains("onSessionJoin"));
        assertEquals("secret", sdk().getSession().getSessionPassword());
    }

    @Test
    public void sessionInfo() {
        ZoomVideoSDKSession session = app.join();
        assertEquals("room", session.getSessionName());
        assertFalse(session.getSessionID().isEmpty());
        assertTrue(session.getSessionNumber() > 0);
        assertEquals("", session.getSessionPassword());
        assertEquals("me", session.getSessionHostName());
        assertSame(session.getMySelf(), session.getSessionHost());
        assertEquals(ZoomVideoSDKSessionType.ZoomVideoSDKSessionType_MainSession, session.getSessionType());
        assertTrue(session.getRemoteUsers().isEmpty());
        ZoomVideoSDKUser ann = remoteJoins("ann");
        assertEquals(Collections.singletonList(ann), session.getRemoteUsers());
    }

    @Test
    public void remoteUserJoinsAndLeaves() {
        app.join();
        Engine.User engineUser = Engine.remoteUserJoins("ann");
        ZoomVideoSDKUser ann = app.joined();
        assertEquals("ann", ann.getUserName());
        // The user ID is the engine's numeric id as a string, and the GUID is the engine user's
        // reference.
        assertEquals(String.valueOf(engineUser.id), ann.getUserID());
        assertEquals(engineUser.reference, ann.getUserGUID());
        assertFalse(ann.isHost());
        assertFalse(ann.isManager());
        assertEquals(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None, ann.getAudioStatus().getAudioType());

        Engine.remoteUserLeaves(engineUser);
        Engine.settle();
        assertEquals(Collections.singletonList(ann), app.last("onUserLeave")[1]);
        // After leaving, the app's user object has a zero native handle yet still returns its last
        // name.
        assertEquals(0, ((ZoomVideoSDKUserImpl) ann).getNativeHandle());
        assertEquals("ann", ann.getUserName());
        assertTrue(sdk().getSession().getRemoteUsers().isEmpty());
    }

    @Test
    public void hostManagesUsers() {
        ZoomVideoSDKUser me = app.join().getMySelf();
        ZoomVideoSDKUser ann = remoteJoins("ann");
        ZoomVideoSDKUserHelper users = sdk().getUserHelper();

        // Renaming and making a manager both queue work, so one settle delivers both callbacks;
        // revokeManager below is read back without a settle.
        assertTrue(users.changeName("Anna", ann));
        assertTrue(users.makeManager(ann));
        Engine.settle();
        assertSame(ann, app.last("onUserNameChanged")[0]);
        assertEquals("Anna", ann.getUserName());
        assertSame(ann, app.last("onUserManagerChanged")[0]);
        assertTrue(ann.isManager());
        assertTrue(users.revokeManager(ann));
        assertFalse(ann.isManager());

        assertTrue(users.makeHost(ann));
        Engine.settle();
        // Argument 1 of onUserHostChanged is the new host. Handing host to ann takes it from me,
        // and reclaimHost gives it back.
        assertSame(ann, app.last("onUserHostChanged")[1]);
        assertTrue(ann.isHost());
        assertFalse(me.isHost());

        assertTrue(users.reclaimHost());
        Engine.settle();
        assertSame(me, app.last("onUserHostChanged")[1]);
        // Removing a user is reported through the same onUserLeave as a voluntary leave.
        assertTrue(users.removeUser(ann));
        Engine.settle();
        assertEquals(Collections.singletonList(ann), app.last("onUserLeave")[1]);
    }

    @Test
    public void leaveDeliversBothForms() {
        ZoomVideoSDKUser me = app.join().getMySelf();
        assertEquals(ZoomVideoSDKErrors.Errors_Success, sdk().leaveSession(false));
        Engine.settle();
        // One leave yields two onSessionLeave calls after the join's two: at index 2 the form with
        // a reason, and at index 3 the form with no arguments.
        assertEquals(List.of("onSessionJoin", "onUserJoin", "onSessionLeave", "onSessionLeave"), app.calls);
        assertArrayEquals(new Object[]{ZoomVideoSDKSessionLeaveReason.ZoomVideoSDKSessionLeaveReason_Unknown}, app.args.get(2));
        assertEquals(0, app.args.get(3).length);
        assertFalse(sdk().isInSession());
        // The session object stays, but myself is gone from it.
        assertNull(sdk().getSession().getMySelf());
        // The user the app kept is let go of the engine, as after a user's leave.
        assertEquals("me", me.getUserName());
    }

    @Test
    public void exportAndCleanLogs() throws Exception {
        ZoomVideoSDKInitParams params = params("example.com");
        params.enableLog = true;
        sdk().initialize(context, params);
        Logger.getInstance().log(Log.INFO, "App", "hello", null);
        File exported = new File(sdk().exportLog());
        // The exported file holds the logged line with its tag and a bracketed prefix.
        assertTrue(Files.readString(exported.toPath()).contains("App: [zSdkApp] hello"));
        // Cleaning deletes the exported file itself.
        assertEquals(ZoomVideoSDKErrors.Errors_Success, sdk().cleanAllExportedLogs());
        assertFalse(exported.exists());
    }

    @Test
    public void proxyPromptReachesTheApp() {
        app.join();
        // The engine's proxy prompt reaches the app as a handler whose getters return the host,
        // port and description it was given.
        Engine.askProxy("proxy.example", 8080, "corporate proxy");
        Engine.settle();
        ZoomVideoSDKProxySettingHandler handler = (ZoomVideoSDKProxySettingHandler) app.last("onProxySettingNotification")[0];
        assertEquals(List.of("proxy.example", 8080, "corporate proxy"),
                List.of(handler.getProxyHost(), handler.getProxyPort(), handler.getProxyDescription()));
    }
}
