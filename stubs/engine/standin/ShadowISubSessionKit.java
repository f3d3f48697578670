package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.ISubSessionKit;

/** Stands in for the SDK's native engine: a sub-session's natives, over {@link SubSessionService}. */
@Implements(value = ISubSessionKit.class, isInAndroidSdk = false)
public class ShadowISubSessionKit {

    private static SubSessionService.Kit kit(long handle) {
        return SubSessionService.state().kits.get(handle);
    }

    @Implementation
    protected static String getSubSessionNameImpl(long handle) {
        SubSessionService.Kit kit = kit(handle);
        return kit == null ? "" : kit.name;
    }

    @Implementation
    protected static String getSubSessionIDImpl(long handle) {
        SubSessionService.Kit kit = kit(handle);
        return kit == null ? "" : kit.id;
    }

    @Implementation
    protected static List<Long> getSubSessionUserListImpl(long handle) {
        List<Long> users = new ArrayList<>();
        SubSessionService.Kit kit = kit(handle);
        if (kit != null) {
            for (Engine.User user : kit.users) {
                users.add(SubSessionService.userHandle(user));
            }
        }
        return users;
    }

    @Implementation
    protected static int joinSubSessionImpl(long handle) {
        return SubSessionService.join(kit(handle));
    }
}
