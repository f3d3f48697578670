/*
 * Forwards camera attach or detach events to native code through a single native handle held by an
 * eager singleton. The handle starts at 0 and keeps that value until setmNativeNotifyHandle is
 * called.
 */
package com.belrozo.nydus;

import us.zoom.core.helper.ZMLog;

public class VideoCapDevicesNotifier {

    private long mNativeNotifyHandle = 0L;

    private native void nativeDeviceAttach(long nativeNotify, String deviceid, int bAttach);

    public void setmNativeNotifyHandle(long mNativeNotifyHandle){
        this.mNativeNotifyHandle = mNativeNotifyHandle;
    }

    private VideoCapDevicesNotifier() {
    }

    // 单例模式
    private static final VideoCapDevicesNotifier ourInstance = new VideoCapDevicesNotifier();

    public static VideoCapDevicesNotifier getInstance() {
        return ourInstance;
    }


    public void onCameraDeviceDeviceAttach(String deviceId, int bAttached)
    {
        ZMLog.d("VideoCapDevicesNotifier","onCameraDeviceDeviceAttach mNativeNotifyHandle="+this.mNativeNotifyHandle);
        // No zero check is done here, so an event that arrives before the handle is set is passed
        // to native code with handle 0.
        this.nativeDeviceAttach(this.mNativeNotifyHandle,deviceId,bAttached);
    }

}
