/*
 * Wraps a native help-request handle that can be answered once: ignore or
 * joinSubSessionByUserRequest forwards to native code and then sets the handle to 0. After that,
 * or when built with 0, the getters return empty strings and both actions return 1 without calling
 * native code.
 */
package us.zoom.internal;

import us.zoom.sdk.SubSessionUserHelpRequestHandler;

public class SubSessionUserHelpRequestHandlerImpl implements SubSessionUserHelpRequestHandler {
    private long nativeHandle;
    public SubSessionUserHelpRequestHandlerImpl(long handle) {
        this.nativeHandle = handle;
    }

    private boolean isInvalid(){
        return this.nativeHandle == 0;
    }

    @Override
    public String getRequestUserName() {
        if(isInvalid()){
            return "";
        }
        return ISubSessionUserHelpRequestHandler.getRequestUserName(this.nativeHandle);
    }

    @Override
    public String getRequestSubSessionName() {
        if(isInvalid()){
            return "";
        }
        return ISubSessionUserHelpRequestHandler.getRequestSubSessionName(this.nativeHandle);
    }

    @Override
    public int ignore() {
        if(isInvalid()){
            return 1;
        }
        int ret = ISubSessionUserHelpRequestHandler.ignore(this.nativeHandle);
        // Zeroed whatever the native call returned, so a second answer of either kind returns 1.
        this.nativeHandle = 0;
        return ret;
    }

    @Override
    public int joinSubSessionByUserRequest() {
        if(isInvalid()){
            return 1;
        }
        int ret = ISubSessionUserHelpRequestHandler.joinSubSessionByUserRequest(this.nativeHandle);
        this.nativeHandle = 0;
        return ret;
    }
}
