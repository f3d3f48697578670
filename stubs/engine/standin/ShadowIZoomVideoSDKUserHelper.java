package standin;

import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKUserHelper;

/**
 * Stands in for the SDK's native engine: the user helper's natives. The host manages the others;
 * each change is answered by the event the service sends.
 */
@Implements(value = IZoomVideoSDKUserHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKUserHelper {

    /** The other user the handle names, when myself is the host of the joined session. */
    private static Engine.User managedByMe(long userHandle) {
        Engine.User myself = Engine.myself();
        Engine.User user = Engine.user(userHandle);
        if (!Engine.inSession() || myself == null || !myself.host || user == null || user == myself) {
            return null;
        }
        return user;
    }

    @Implementation
    protected static boolean changeNameImpl(long helper, String name, long userHandle) {
        Engine.User user = Engine.user(userHandle);
        Engine.User myself = Engine.myself();
        if (!Engine.inSession() || user == null || TextUtils.isEmpty(name) || (user != myself && !myself.host)) {
            return false;
        }
        user.name = name;
        Engine.emit(d -> d.onUserNameChanged(userHandle));
        return true;
    }

    @Implementation
    protected static boolean makeHostImpl(long helper, long userHandle) {
        Engine.User user = managedByMe(userHandle);
        if (user == null) {
            return false;
        }
        Engine.myself().host = false;
        user.host = true;
        user.manager = false;
        Engine.emit(d -> d.onUserHostChanged(userHandle));
        return true;
    }

    private static boolean setManager(long userHandle, boolean manager) {
        Engine.User user = managedByMe(userHandle);
        if (user == null || user.manager == manager) {
            return false;
        }
        user.manager = manager;
        Engine.emit(d -> d.onUserManagerChanged(userHandle));
        return true;
    }

    @Implementation
    protected static boolean makeManagerImpl(long helper, long userHandle) {
        return setManager(userHandle, true);
    }

    @Implementation
    protected static boolean revokeManagerImpl(long helper, long userHandle) {
        return setManager(userHandle, false);
    }

    @Implementation
    protected static boolean removeUserImpl(long helper, long userHandle) {
        Engine.User user = managedByMe(userHandle);
        if (user == null) {
            return false;
        }
        Engine.remoteUserLeaves(user);
        return true;
    }

    /** The user who started the session takes the host role back. */
    @Implementation
    protected static boolean reclaimHostImpl(long helper) {
        Engine.User myself = Engine.myself();
        if (!Engine.inSession() || myself == null || myself.host || Engine.session().owner != myself) {
            return false;
        }
        for (Engine.User user : Engine.users()) {
            user.host = false;
        }
        myself.host = true;
        long me = myself.handle;
        Engine.emit(d -> d.onUserHostChanged(me));
        return true;
    }
}
