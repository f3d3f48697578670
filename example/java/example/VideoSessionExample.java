/*
 * Runs one scripted guest session against the SDK under Robolectric, printing every result and
 * callback. The SDK is initialized first and the printing listener is registered. A session named
 * by system properties is then joined, and Engine has a guest join, be made manager and leave,
 * before the app leaves and cleans up. Each Engine.settle() lets queued callbacks reach the
 * listener before the next step reads session state. Both the printed results and the listener's
 * lines go through describe.
 */
package example;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.Engine;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKInitParams;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKSessionContext;
import us.zoom.sdk.ZoomVideoSDKUser;

/**
 * An app's use of the SDK, run under Robolectric on the engine stand-in (stubs/engine), which also
 * plays the service: a guest joins and leaves. Inputs: -Dexample.domain, -Dexample.session,
 * -Dexample.user, -Dexample.token, -Dexample.password. Prints each result and each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSessionExample {

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * Users become "name#id" and lists are described item by item, so two users print as
     * "[alice#1, bob#2]". Null, strings, numbers and enums print as their value, and any other
     * object prints only its simple class name.
     */
    private static String describe(Object value) {
        if (value instanceof ZoomVideoSDKUser) {
            ZoomVideoSDKUser user = (ZoomVideoSDKUser) value;
            return user.getUserName() + "#" + user.getUserID();
        }
        if (value instanceof List) {
            List<String> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(describe(item));
            }
            return out.toString();
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Enum) {
            return String.valueOf(value);
        }
        return value.getClass().getSimpleName();
    }

    /** The app's listener: prints every callback with its arguments. */
    private static final ZoomVideoSDKDelegate listener = (ZoomVideoSDKDelegate) Proxy.newProxyInstance(
            ZoomVideoSDKDelegate.class.getClassLoader(), new Class<?>[]{ZoomVideoSDKDelegate.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    // The Object methods are answered by identity, so the SDK can store, compare
                    // and remove the proxy without those calls being printed as callbacks.
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    case "toString": return "example listener";
                    default:
                        List<String> shown = new ArrayList<>();
                        // A proxy handler receives null rather than an empty array for a callback
                        // without parameters, so an empty array stands in to keep the loop valid.
                        for (Object arg : args == null ? new Object[0] : args) {
                            shown.add(describe(arg));
                        }
                        print("callback " + method.getName() + shown);
                        return null;
                }
            });

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();

        ZoomVideoSDKInitParams params = new ZoomVideoSDKInitParams();
        params.domain = System.getProperty("example.domain", "localhost");
        // The domain is printed again after initialize to show whether initialize rewrote the
        // params field.
        print("initialize(" + params.domain + ") = " + sdk.initialize(context, params) + ", domain now " + params.domain);
        print("SDK version " + sdk.getSDKVersion());
        // The listener is registered before joinSession so the join's callbacks are printed too.
        sdk.addListener(listener);

        ZoomVideoSDKSessionContext join = new ZoomVideoSDKSessionContext();
        join.sessionName = System.getProperty("example.session", "demo");
        join.userName = System.getProperty("example.user", "example-user");
        join.token = System.getProperty("example.token", "example-token");
        join.sessionPassword = System.getProperty("example.password", "");
        ZoomVideoSDKSession session = sdk.joinSession(join);
        print("joinSession(" + join.sessionName + ", " + join.userName + ") = " + (session == null ? "null" : "session"));
        // The session getters below are read only after the join's queued callbacks have been
        // delivered.
        Engine.settle();
        if (session != null) {
            print("in session: " + sdk.isInSession());
            print("session name " + session.getSessionName() + ", id " + session.getSessionID()
                    + ", number " + session.getSessionNumber() + ", host " + session.getSessionHostName());
            print("myself " + describe(session.getMySelf()) + ", host: " + session.getMySelf().isHost());

            Engine.User guest = Engine.remoteUserJoins("guest");
            Engine.settle();
            List<ZoomVideoSDKUser> remote = session.getRemoteUsers();
            print("remote users " + describe(remote));
            // This relies on the settle above having delivered the guest's join; with no remote
            // user, get(0) would throw IndexOutOfBoundsException.
            print("makeManager(guest) = " + sdk.getUserHelper().makeManager(remote.get(0)));
            Engine.settle();
            Engine.remoteUserLeaves(guest);
            Engine.settle();
            print("remote users " + describe(session.getRemoteUsers()));

            // The settle after leaving lets the leave callbacks print before cleanup runs.
            print("leaveSession(false) = " + sdk.leaveSession(false));
            Engine.settle();
        }
        print("cleanup() = " + sdk.cleanup());
        print("session after cleanup: " + sdk.getSession());
        Engine.reset();
    }
}
