/*
 * Wraps a native sub-session user handle; the name and GUID are read from native code on every
 * call rather than stored here.
 */
package us.zoom.internal;

import us.zoom.sdk.SubSessionUser;

public class SubSessionUserImpl implements SubSessionUser {
    private final long nativeHandle;
    public SubSessionUserImpl(long handle){
        this.nativeHandle = handle;
    }

    @Override
    public String getUserName() {
        return ISubSessionUser.getUserName(this.nativeHandle);
    }

    @Override
    public String getUserGUID() {
        return ISubSessionUser.getUserGUID(this.nativeHandle);
    }
}
