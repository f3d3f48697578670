package us.zoom.internal;

import java.util.List;

/**
 * The pipe of a share action. Made for a user alone, it is the pipe of the user's first share
 * action at the time of the call.
 */
public class ZoomVideoSDKSharePipeProxy extends ZoomVideoSDKRawDataPipeProxy {
    private final long shareAction;

    public ZoomVideoSDKSharePipeProxy(ZoomVideoSDKUserImpl user) {
        this(user, 0, 0);
    }

    public ZoomVideoSDKSharePipeProxy(ZoomVideoSDKUserImpl user, int cmmUserId, long shareAction) {
        super(user);
        this.shareAction = shareAction;
    }

    @Override
    public long getPipe() {
        long action = shareAction;
        if (action == 0 && user != null && user.getNativeHandle() != 0) {
            List<Long> actions = IZoomVideoSDKUser.getShareActionList(user.getNativeHandle());
            if (actions != null && !actions.isEmpty()) {
                action = actions.get(0);
            }
        }
        return action == 0 ? 0 : IZoomVideoSDKShareAction.getSharePipe(action);
    }
}
