package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.ISubSessionUser;

/** Stands in for the SDK's native engine: a sub-session user's natives, read from the {@link Engine.User}. */
@Implements(value = ISubSessionUser.class, isInAndroidSdk = false)
public class ShadowISubSessionUser {

    @Implementation
    protected static String getUserNameImpl(long handle) {
        Engine.User user = SubSessionService.subSessionUser(handle);
        return user == null ? "" : user.name;
    }

    @Implementation
    protected static String getUserGUIDImpl(long handle) {
        Engine.User user = SubSessionService.subSessionUser(handle);
        return user == null ? "" : user.reference;
    }
}
