/*
 * Forwards host and manager actions on a session user to the native user helper. Each method casts
 * the given ZoomVideoSDKUser to ZoomVideoSDKUserImpl to obtain its native handle, so a user of any
 * other implementation raises ClassCastException. The native boolean result is returned unchanged.
 * reclaimHost is the only action that needs no user.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelper;

public class ZoomVideoSDKUserHelperImpl implements ZoomVideoSDKUserHelper {

    private static final String TAG = "ZoomVideoSDKUserHelperImpl";

    @Override
    public boolean makeHost(ZoomVideoSDKUser user) {
        return IZoomVideoSDKUserHelper.makeHost(IZoomVideoSDK.getUserHelper(), ((ZoomVideoSDKUserImpl) user).getNativeHandle());
    }

    @Override
    public boolean makeManager(ZoomVideoSDKUser user) {
        return IZoomVideoSDKUserHelper.makeManager(IZoomVideoSDK.getUserHelper(), ((ZoomVideoSDKUserImpl) user).getNativeHandle());
    }

    @Override
    public boolean revokeManager(ZoomVideoSDKUser user) {
        return IZoomVideoSDKUserHelper.revokeManager(IZoomVideoSDK.getUserHelper(), ((ZoomVideoSDKUserImpl) user).getNativeHandle());
    }

    @Override
    public boolean changeName(String newName, ZoomVideoSDKUser user) {
        // The new name goes to native code before the handle and is not checked or trimmed here.
        return IZoomVideoSDKUserHelper.changeName(IZoomVideoSDK.getUserHelper(), newName, ((ZoomVideoSDKUserImpl) user).getNativeHandle());
    }

    @Override
    public boolean removeUser(ZoomVideoSDKUser user) {
        return IZoomVideoSDKUserHelper.removeUser(IZoomVideoSDK.getUserHelper(), ((ZoomVideoSDKUserImpl) user).getNativeHandle());
    }

    @Override
    public boolean reclaimHost() {
        return IZoomVideoSDKUserHelper.reclaimHost(IZoomVideoSDK.getUserHelper());
    }
}
