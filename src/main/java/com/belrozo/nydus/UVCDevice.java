/*
 * Connects a USB device monitor to native code. It lists attached devices by unique id and opens
 * or closes them by id through USBMonitor. Native code registers notification pointers through add
 * and remove, and notifyDeviceAttach forwards each attach or detach event to every stored pointer.
 * All callers share a single lazily created instance and its pointer set.
 */
package com.belrozo.nydus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.uvc.USBMonitor;

import java.util.HashSet;
import java.util.List;

import us.zoom.core.helper.ZMLog;

public class UVCDevice {

    private static final String TAG = "UVCDevice";

    @Nullable
    private static UVCDevice instance;
    @NonNull
    // UVC device attach/detach notification -- native notification pointer list
    private HashSet<Long> mNotificationNativePtrs = new HashSet<>();

    /**
     * Synchronized so that two threads making the first call at the same moment still create only
     * one instance.
     */
    public static synchronized UVCDevice getInstance() {
        if (instance == null) {
            instance = new UVCDevice();
        }
        return instance;
    }

    private UVCDevice() {
        ZMLog.i(TAG, "create");
    }

    private native void nativeDeviceAttach(long notifyPtr, String uniqueId, int nDeviceType);

    public String[] getUVCDeviceList() {
        List<USBMonitor.DeviceInfo> deviceList = USBMonitor.getInstance().getDeviceList();
        // The array has the size of the list, so an empty device list gives an empty array rather
        // than null.
        String[] uvcDevices = new String[deviceList.size()];
        for(int i=0; i<deviceList.size(); i++) {
            uvcDevices[i] = deviceList.get(i).uniqueId;
        }
        ZMLog.i(TAG, "getUVCDeviceList size:%d", uvcDevices.length);
        return uvcDevices;
    }

    public boolean addNotificationNativePtr(long id_notification) {

        ZMLog.i(TAG, "UVCDevice AddNotificationNativePtr id_notificationv = %d", id_notification);
        // The store is a set, so adding a pointer that is already present changes nothing, and
        // that pointer still gets one callback per event.
        this.mNotificationNativePtrs.add(id_notification);
        return true;
    }

    public boolean removeNotificationNativePtr(long id_notification) {

        ZMLog.i(TAG, "UVCDevice RemoveNotificationNativePtr id_notificationv = %d", id_notification);
        // Removing a pointer that was never added is harmless and still returns true.
        this.mNotificationNativePtrs.remove(id_notification);
        return true;
    }

    public int openDevice(String uniqueId) {
        // The value from USBMonitor is passed back unchanged, with no check here.
        int fd = USBMonitor.getInstance().openDevice(uniqueId);
        ZMLog.i(TAG, "UVCDevice OpenDevice uniqueId=%s, fd=%d", uniqueId, fd);
        return fd;
    }

    public boolean closeDevice(String uniqueId) {
        boolean ret = USBMonitor.getInstance().closeDevice(uniqueId);
        ZMLog.i(TAG, "UVCDevice CloseDevice uniqueId=%s, ret=%b", uniqueId, ret);
        return ret;
    }

    public void notifyDeviceAttach(String uniqueId, boolean bAttached) {
        ZMLog.i(TAG, "notifyDeviceAttach mNotificationNativePtrs size=%d uniqueId=%s bAttached=%b", mNotificationNativePtrs.size(), uniqueId, bAttached);
        for (Long notifyPtr : this.mNotificationNativePtrs) {
            if (notifyPtr==null)
                continue;
            ZMLog.i(TAG, "notifyDeviceAttach notifyPtr=%d uniqueId=%s bAttached=%b", notifyPtr, uniqueId, bAttached);
            // Zero pointers are skipped, so native code is never called with a zero handle.
            if (notifyPtr.longValue() == 0L)
                continue;

            // The boolean becomes an int for native code: 1 means attached and 0 means detached.
            this.nativeDeviceAttach(notifyPtr.longValue(), uniqueId, bAttached ? 1 : 0);
        }
    }
}
