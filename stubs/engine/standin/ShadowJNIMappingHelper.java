package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.JNIMappingHelper;

/** Stands in for the SDK's native engine: user ids behind user and pipe handles. */
@Implements(value = JNIMappingHelper.class, isInAndroidSdk = false)
public class ShadowJNIMappingHelper {

    @Implementation
    protected static int getInternalUserIDImpl(long userHandle) {
        Engine.User user = Engine.user(userHandle);
        // Myself has a conference id once the service admitted me; until then 0 (own video).
        return user == null || user == Engine.myself() && !Engine.inSession() ? 0 : user.id;
    }

    @Implementation
    protected static int getPipeUserIDImpl(long pipe) {
        Engine.User user = VideoService.pipeOwner(pipe);
        return user == null ? 0 : user.id;
    }
}
