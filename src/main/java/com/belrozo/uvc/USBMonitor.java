/*
 * Tracks USB devices that pass a device filter, asks for access to each one, and tells registered
 * listeners when a device is connected, refused or removed. One shared instance is started with a
 * context. start builds the UsbManager and the filter, registers a receiver for permission results
 * and for attach and detach broadcasts, and starts a worker thread that polls the system device
 * list. Both event paths lead to processAttach, processConnect, processCancel and processDetach.
 * These keep one UsbDeviceController per device in a concurrent map and move its status from
 * ATTACHED to CONNECTED, CANCELED or DETACHED. Callers open and close devices by the uniqueId
 * string built in createDeviceInfo, and destroy undoes start.
 */
package com.belrozo.uvc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.DeviceFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.ReceiverRegistry;

/**
 * USBモニター
 */
public final class USBMonitor {
    public static final String TAG = "USBMonitor";

    public static final String PERMISSION_ACTION_PREFIX = "us.zoom.sdk.USB_PERMISSION.";
    /**
     * The action string carries this instance's hashCode, so the permission broadcasts sent
     * through permissionIntent and matched by usbReceiver are kept apart from those of any other
     * instance.
     */
    public final String permissionAction = PERMISSION_ACTION_PREFIX + hashCode();

    /**
     * onAttach fires when permission is held and the device becomes CONNECTED, not when it is
     * first seen. onCancel fires when permission is refused or cannot be requested.
     */
    public static interface DeviceListener {
        void onAttach(@Nullable UsbDeviceController controller);
        void onDetach(@Nullable UsbDeviceController controller);
        void onCancel(@Nullable UsbDeviceController controller);
    }

    /**
     * ATTACHED is set by the controller constructor, CONNECTED by processConnect, CANCELED by
     * processCancel or cancel, and DETACHED by processDetach or detach. The int codes run from 0
     * to 3 in declaration order.
     */
    public static enum UsbDeviceStatus {
        ATTACHED(0),
        CONNECTED(1),
        DETACHED(2),
        CANCELED(3);

        private final int status;
        UsbDeviceStatus(int status) {
            this.status = status;
        }
        public
        static UsbDeviceStatus[] allStatuses() {
            // Returns a new array on each call, so callers may change it without touching the
            // enum.
            return new UsbDeviceStatus[] {
                    ATTACHED, CONNECTED, DETACHED, CANCELED
            };
        }

        public
        int getStatus() {
            return status;
        }
    }

    /**
     * Wraps one tracked device. Both the monitor and the device are held weakly, so open returns
     * -1 once either has been collected. The constructor builds info without a connection.
     */
    public final static class UsbDeviceController implements Cloneable {
        public final WeakReference<USBMonitor> monitorRef;
        public final WeakReference<UsbDevice> deviceRef;
        @Nullable
        public DeviceInfo info;
        @Nullable
        public UsbDeviceConnection connection;
        public UsbDeviceStatus status;

        public UsbDeviceController(@NonNull final USBMonitor monitor,
                                   @NonNull final UsbDevice device) {
            ZMLog.i(TAG, "UsbDeviceController: constructor");

            monitorRef = new WeakReference<>(monitor);
            deviceRef = new WeakReference<>(device);
            status = UsbDeviceStatus.ATTACHED;
            info = USBMonitor.createDeviceInfo(device, null, null);
        }

        /**
         * Opens the USB device.
         * @return the file descriptor of the connection, or -1 if the monitor or device is gone
         */
        public int open() {
            final USBMonitor monitor = monitorRef.get();
            final UsbDevice device = deviceRef.get();
            if (monitor == null || device == null) {
                return -1;
            }

            // Opens a fresh connection and stores it for getConnection and close. A null result
            // leads to exactly one more attempt.
            connection = monitor.usbManager.openDevice(device);
            if (connection == null) {
                ZMLog.e(TAG, "UsbDeviceController: openDevice failed, wait and try again");
                connection = monitor.usbManager.openDevice(device);
            }

            // info is rebuilt even when the open failed, so productId is still available for the
            // log line below. fileDescriptor is filled in only when a connection exists.
            info = USBMonitor.createDeviceInfo(device, connection, null);
            if (connection == null) {
                ZMLog.e(TAG, "UsbDeviceController: could not connect to device: " + info.productId);
                return -1;
            }
            return info.fileDescriptor;
        }

        /**
         * Shares the controller's lock with getConnection. Only the connection is released; status
         * is left as it was, so a CONNECTED controller still counts in getConnectedDeviceIds.
         */
        public synchronized void close() {
            ZMLog.i(TAG, "UsbDeviceController: close device");
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }

        public void cancel() {
            status = UsbDeviceStatus.CANCELED;
        }

        public void detach() {
            status = UsbDeviceStatus.DETACHED;
        }

        public USBMonitor getMonitor() {
            return monitorRef.get();
        }

        public UsbDevice getDevice() {
            return deviceRef.get();
        }

        public synchronized UsbDeviceConnection getConnection() {
            return connection;
        }

        public DeviceInfo getInfo() {
            return info;
        }

        public UsbDeviceStatus getStatus() {
            return status;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == null) return false;
            if (o instanceof UsbDeviceController) {
                final UsbDevice device = ((UsbDeviceController)o).deviceRef.get();
                return device == null ? deviceRef.get() == null : device.equals(deviceRef.get());
            } else if (o instanceof UsbDevice) {
                return o.equals(deviceRef.get());
            }
            return super.equals(o);
        }
    }

    /**
     * USBデバイスの情報を保持するためのクラス
     */
    public static class DeviceInfo {
        public int deviceId;
        public int vendorId;
        public int productId;
        public String deviceName;
        public String productName;
        /**
         * Built as deviceId:vendorId:productId. openDevice, closeDevice and getConnectedDeviceIds
         * look devices up by this value.
         */
        public String uniqueId;
        /**
         * Set only when createDeviceInfo is given a connection; otherwise it keeps its current
         * value, which is 0 for a new object.
         */
        public int fileDescriptor;

        @NonNull
        @Override
        public String toString() {
            return String.format("UsbDevice:deviceId=%d,vendorId=%d,productId=%d,productName=%s"
                , deviceId
                , vendorId
                , productId
                , productName != null ? productName : "");
        }

        /**
         * Resets the numeric ids and both names; uniqueId and fileDescriptor are not touched here.
         */
        public final void clear() {
            productId = vendorId = deviceId = 0;
            deviceName = productName = null;
        }
    }

    /**
     * Lets the caller report that the camera API already recognizes USB cameras, in which case
     * processAttach tracks nothing.
     */
    public interface DeviceHandler {
        boolean canRecognizeUSBCameraByCameraAPI();
    }

    public DeviceHandler deviceHandler;
    @Nullable
    public Handler workerHandler;
    /**
     * Attach and cancel callbacks are posted here, so they run on the main thread whichever thread
     * raised the event.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Concurrent because the polling thread reads the map while main-thread handlers add and
     * remove entries.
     */
    public final ConcurrentHashMap<UsbDevice, UsbDeviceController> deviceControllers = new ConcurrentHashMap<>();

    public static volatile USBMonitor instance;

    @NonNull
    public static USBMonitor getInstance() {
        if (instance == null) {
            synchronized (USBMonitor.class) {
                if (instance == null) {
                    instance = new USBMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a new HandlerThread and returns a Handler on its looper. The thread keeps running
     * until destroy quits that looper.
     */
    public static Handler createHandler(@NonNull final String name) {
        final HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    @Nullable
    public UsbManager usbManager;
    @Nullable
    public PendingIntent permissionIntent;
    @Nullable
    public List<DeviceListener> listeners = new ArrayList<>();
    /**
     * Checked first by the receiver, the poll and every process method. It is set last in start
     * and cleared last in destroy.
     */
    public volatile boolean isStarted;

    public DeviceFilter deviceFilter;

    /**
     * Fills _info, or a new DeviceInfo when _info is null, from the device and an optional
     * connection; a null device returns the cleared object. Example: deviceId 1002, vendorId 1133,
     * productId 2085, an empty product name and device name /dev/bus/usb/001/002 give uniqueId
     * 1002:1133:2085, productName USB Camera and deviceName /dev/bus/usb/001/002,USB Camera.
     */
    public static DeviceInfo createDeviceInfo(final UsbDevice device, final UsbDeviceConnection connection, final DeviceInfo _info) {
        DeviceInfo info = _info;
        if (info == null) {
            info = new DeviceInfo();
        }
        info.clear();

        if (device == null) {
            return info;
        }
        info.deviceId = device.getDeviceId();
        info.vendorId = device.getVendorId();
        info.productId = device.getProductId();
        info.uniqueId = info.deviceId + ":" + info.vendorId + ":" + info.productId;

        info.productName = device.getProductName();
        if (TextUtils.isEmpty(info.productName)) {
            info.productName = "USB Camera";
        }

        info.deviceName = device.getDeviceName();
        // A missing name, or one without /dev/bus/usb, is replaced by the bare /dev/bus/usb
        // prefix. So here deviceName always starts with that path before the product name is
        // appended.
        if (TextUtils.isEmpty(info.deviceName)
                || !info.deviceName.contains("/dev/bus/usb")) {
            info.deviceName = "/dev/bus/usb";
        }
        info.deviceName += "," + info.productName;

        if (connection != null) {
            info.fileDescriptor = connection.getFileDescriptor();
        }

        return info;
    }

    @Nullable
    public UsbManager getUsbManager() {
        return usbManager;
    }

    /**
     * Searches the controllers one by one for a matching uniqueId and returns the file descriptor
     * from that controller's open. It returns -1 for an empty id, for no match or for a failed
     * open.
     */
    public int openDevice(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return -1;
        }

        Enumeration<UsbDeviceController> elements = deviceControllers.elements();
        while (elements.hasMoreElements()) {
            UsbDeviceController controller = elements.nextElement();
            if (controller == null ) {
                continue;
            }
            DeviceInfo info = controller.info;
            if (info == null) {
                continue;
            }

            if (uniqueId.equals(info.uniqueId)) {
                return controller.open();
            }
        }
        ZMLog.i(TAG, "openDevice not found. uniqueId: " + uniqueId);
        return -1;
    }

    /**
     * Uses the same search as openDevice. Returns true once a match is closed, even if it had no
     * open connection, and false for an empty id or no match.
     */
    public boolean closeDevice(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return false;
        }

        Enumeration<UsbDeviceController> elements = deviceControllers.elements();
        while (elements.hasMoreElements()) {
            UsbDeviceController controller = elements.nextElement();
            if (controller == null) {
                continue;
            }
            DeviceInfo info = controller.info;
            if (info == null) {
                continue;
            }
            if (uniqueId.equals(info.uniqueId)) {
                controller.close();
                return true;
            }
        }
        return false;
    }

    /**
     * DeviceListenerを登録
     */
    public void addListener(final DeviceListener listener) {
        // A listener that is already present is skipped, so each listener gets at most one
        // callback per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * DeviceListenerを登録解除
     */
    public void removeListener(final DeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * 監視開始
     */
    public void start(@Nullable Context context) {
        start(context, null);
    }

    /**
     * Does nothing when already started, when context is null, or in the early-return cases below.
     * Otherwise it registers the receiver, keeps deviceHandler for processAttach and starts
     * polling.
     */
    public void start(@Nullable Context context, @Nullable DeviceHandler deviceHandler) {
        ZMLog.i(TAG, "start isStarted: " + isStarted);
        if (isStarted) {
            return;
        }

        if (context == null) {
            ZMLog.i(TAG, "start, context is null");
            return;
        }

        // Don't start on Android TV
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
            return;
        }

        initUsb(context);

        if (usbManager == null) {
            return;
        }

        register(context);

        this.deviceHandler = deviceHandler;
        // The worker thread only runs pollingRunnable. After this first one-second delay it
        // reschedules itself every two seconds.
        workerHandler = createHandler(TAG);
        workerHandler.postDelayed(pollingRunnable, 1000);
        // Set after the worker is running. Until then, usbReceiver and every process method ignore
        // events.
        isStarted = true;
    }

    /**
     * 監視を終了
     */
    @MainThread
    public void destroy(@Nullable Context context) {
        ZMLog.i(TAG, "destroy isStarted: " + isStarted);

        if (context == null) {
            return;
        }

        if (!isStarted) {
            return;
        }

        // The pending poll is removed first, so it cannot queue new attach events while state is
        // torn down.
        workerHandler.removeCallbacks(pollingRunnable);

        unregister(context);

        // Iterates a copy of the keys because processDetach removes entries from the map. Each
        // tracked device gets onDetach before the map and the listener list are emptied.
        HashSet<UsbDevice> devices = new HashSet<>(deviceControllers.keySet());
        try {
            for (UsbDevice device : devices) {
                if (deviceControllers.get(device) != null) {
                    processDetach(device);
                }
            }
        } catch (Exception e) {
            ZMLog.e(TAG, e, "close error");
        }
        deviceControllers.clear();
        listeners.clear();

        try {
            workerHandler.getLooper().quit();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "quit error");
        }
        // Cleared last because processDetach above returns early when isStarted is false.
        isStarted = false;
    }

    public synchronized boolean isStarted() {
        return isStarted;
    }

    /**
     * Returns false before start, when usbManager may still be null, and for a null device.
     */
    public boolean hasPermission(final UsbDevice device) {
        if (!isStarted) {
            return false;
        }
        return (device != null) && usbManager.hasPermission(device);
    }

    /**
     * Synchronized on the monitor, the same lock the receiver takes for permission results.
     * Returns true when permission is already held, which connects the device at once, or when the
     * system request was sent; the answer then arrives later as a permissionAction broadcast.
     * Returns false with no callback when not started, and false after processCancel when
     * unregistered or when the request throws.
     */
    public synchronized boolean requestPermission(@NonNull final UsbDevice device) {
        ZMLog.i(TAG, "request permission device=" + device.getProductId());

        if (!isStarted) {
            return false;
        }

        boolean result = true;
        // A non-null permissionIntent is what register leaves behind, so it also serves as the
        // sign that usbReceiver is registered.
        if (permissionIntent != null) {
            final boolean has = usbManager.hasPermission(device);
            ZMLog.i(TAG, "request permission, has permission: " + has);
            if (has) {
                processConnect(device);
            } else {
                try {
                    ZMLog.i(TAG, "start request permission...");
                    usbManager.requestPermission(device, permissionIntent);
                } catch (Exception e) {
                    ZMLog.e(TAG, e, "request permission failed");
                    processCancel(device);
                    result = false;
                }
            }
        } else {
            ZMLog.i(TAG, "request permission failed, not registered?");
            processCancel(device);
            result = false;
        }
        return result;
    }

    @NonNull
    public List<DeviceInfo> getDeviceList() {
        List<DeviceInfo> deviceInfoList = new ArrayList();
        if (!isStarted) {
            return deviceInfoList;
        }

        HashSet<UsbDeviceController> deviceElements = new HashSet<>(deviceControllers.values());
        for (UsbDeviceController deviceElement :deviceElements) {
            if (deviceElement == null) {
                continue;
            }
            deviceInfoList.add(deviceElement.info);
        }
        return deviceInfoList;
    }

    @NonNull
    public HashSet<String> getConnectedDeviceIds() {
        HashSet<String> deviceIds = new HashSet<>();
        if (!isStarted) {
            return deviceIds;
        }

        HashSet<UsbDeviceController> deviceElements = new HashSet<>(deviceControllers.values());
        for (UsbDeviceController deviceElement :deviceElements) {
            if (deviceElement == null) {
                continue;
            }
            DeviceInfo info = deviceElement.info;
            if (info == null) {
                continue;
            }

            if (deviceElement.status == UsbDeviceStatus.CONNECTED) {
                deviceIds.add(String.valueOf(info.uniqueId));
            }
        }
        return deviceIds;
    }

    public final void initUsb(@NonNull final Context context) {
        // Called from start before register. The filter built here decides in processAttach which
        // devices are tracked at all.
        usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        // TODO 今はUVCカメラの場合のみ
        deviceFilter = new DeviceFilter(-1, -1, 239, 2, -1, null, null, null, false);
    }

    @SuppressLint({"MutableImplicitPendingIntent", "UnspecifiedImmutableFlag"})
    public final synchronized void register(@NonNull final Context context) throws IllegalStateException {
        if (permissionIntent != null) {
            return;
        }

        ZMLog.i(TAG, "register");

        try {
            // Beginning with Build.VERSION_CODES.S, pending intents are mutable by default unless
            // FLAG_IMMUTABLE is set. Explicitly indicate whether the re-delivered original intent is
            // mutable or immutable.

            if (ZmOsUtils.isAtLeastU()) {
                // In the isAtLeastU branch the intent is also bound to this app's package with
                // setPackage. The isAtLeastS branch leaves it implicit, and the last branch passes
                // no flags.
                int flags = PendingIntent.FLAG_MUTABLE;
                permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction).setPackage(context.getPackageName()), flags);
            } else if (ZmOsUtils.isAtLeastS()) {
                permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), PendingIntent.FLAG_MUTABLE);
            } else {
                permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), 0);
            }

            final IntentFilter filter = new IntentFilter(permissionAction);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            ReceiverRegistry.registerReceiverWithExport(context, usbReceiver, filter, false);
        } catch (Exception e) {
            ZMLog.i(TAG, "register fail: mPermissionIntent: " + (permissionIntent == null) + e);
        }
    }

    /**
     * Undoes register. Clearing permissionIntent lets a later register run again and makes
     * requestPermission refuse until then. Errors from unregisterReceiver are logged and ignored.
     */
    public final synchronized void unregister(@NonNull final Context context) throws IllegalStateException {
        if (permissionIntent == null) {
            return;
        }

        try {
            context.unregisterReceiver(usbReceiver);
        } catch (Exception e) {
            ZMLog.i(TAG, e, "unregisterReceiver error");
        }

        permissionIntent = null;
    }

    /**
     * Handles three actions: a permission result for this instance's action, and the system attach
     * and detach broadcasts. All of them are dropped before start.
     */
    public final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!isStarted) {
                return;
            }

            final String action = intent.getAction();
            ZMLog.i(TAG, "onReceive action: " + action);
            if (permissionAction.equals(action)) {
                synchronized (USBMonitor.this) {
                    final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A grant without a device is ignored. A denial goes to processCancel, which
                    // itself ignores a null device.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            ZMLog.i(TAG, "request permission result: granted");
                            processConnect(device);
                        }
                    } else {
                        ZMLog.i(TAG, "request permission result: denied");
                        processCancel(device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                processAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    // Devices that were never tracked, such as ones the filter rejected, are
                    // ignored on detach.
                    if (deviceControllers.get(device) == null) {
                        return;
                    }
                    processDetach(device);
                }
            }
        }
    };

    /**
     * Skips the device when not started, when it is null, when deviceHandler reports that the
     * camera API handles USB cameras, or when the filter rejects it. Otherwise it stores a fresh
     * ATTACHED controller, replacing any earlier one for the same device, and asks for permission.
     */
    @MainThread
    public final void processAttach(@Nullable final UsbDevice device) {
        if (!isStarted) {
            return;
        }

        ZMLog.i(TAG, "processAttach device=" + (device != null ? device.getProductId() + "" : "null" ));

        if (device == null) {
            return;
        }

        if (deviceHandler != null && deviceHandler.canRecognizeUSBCameraByCameraAPI()) {
            ZMLog.i(TAG, "processAttach canRecognizeUSBCameraByCameraAPI");
            return;
        }

        if (!deviceFilter.matches(device)) {
            return;
        }

        UsbDeviceController controller = new UsbDeviceController(this, device);
        deviceControllers.put(device, controller);
        requestPermission(device);
    }

    /**
     * Moves a tracked device to CONNECTED and posts onAttach to each listener. A device that is
     * untracked or already CONNECTED gets no callback, so a grant reported by both the receiver
     * and the poll yields only one onAttach.
     */
    @MainThread
    public final void processConnect(@NonNull final UsbDevice device) {
        if (!isStarted) {
            return;
        }

        ZMLog.i(TAG, "processConnect device=" + device.getProductId());

        final UsbDeviceController controller = deviceControllers.get(device);
        if (controller == null) {
            return;
        }

        if (controller.status == UsbDeviceStatus.CONNECTED) {
            return;
        }

        controller.status = UsbDeviceStatus.CONNECTED;

        for (final DeviceListener listener : listeners) {
            mainHandler.post(() -> {
                listener.onAttach(controller);
            });
        }
    }

    /**
     * Marks a tracked device CANCELED and posts onCancel to each listener. The controller stays in
     * the map, so the poll neither re-attaches it nor, since it is no longer ATTACHED, connects it
     * later.
     */
    public final void processCancel(final UsbDevice device) {
        if (!isStarted) {
            return;
        }

        if (device == null) {
            return;
        }

        ZMLog.i(TAG, "processCancel device=" + device.getProductId());

        final UsbDeviceController controller = deviceControllers.get(device);
        if (controller == null) {
            return;
        }

        controller.status = UsbDeviceStatus.CANCELED;

        for (final DeviceListener listener : listeners) {
            mainHandler.post(() -> {
                listener.onCancel(controller);
            });
        }
    }

    /**
     * Removes the device's controller, marks it DETACHED and calls onDetach on each listener
     * directly on the calling thread, not through mainHandler. Because the entry is removed first,
     * a second call for the same device finds nothing and returns.
     */
    @MainThread
    public final void processDetach(final UsbDevice device) {
        if (!isStarted) {
            return;
        }

        ZMLog.i(TAG, "processDetach device=" + device.getProductId());
        final UsbDeviceController controller = deviceControllers.remove(device);
        if (controller == null) {
            return;
        }

        if (controller.status == UsbDeviceStatus.DETACHED) {
            return;
        }

        controller.status = UsbDeviceStatus.DETACHED;

        for (final DeviceListener listener : listeners) {
            listener.onDetach(controller);
        }
    }

    // Periodically compares the known devices with the system's device list
    public final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isStarted){
                return;
            }

            // Both sets are snapshots: trackedDevices holds devices this monitor tracks and
            // systemDevices holds devices the system reports. All state changes are posted to the
            // main thread rather than applied on the worker thread.
            HashSet<UsbDevice> trackedDevices = new HashSet<>(deviceControllers.keySet());
            HashSet<UsbDevice> systemDevices = new HashSet<>(usbManager.getDeviceList().values());

            for (UsbDevice trackedDevice : trackedDevices) {
                // A controller removed between the snapshot and this lookup is skipped.
                UsbDeviceController controller = deviceControllers.get(trackedDevice);
                if (controller == null) {
                    continue;
                }
                // A device missing from the system list is detached. Otherwise, a device still
                // ATTACHED whose permission is now held gets connected, which also catches a grant
                // that did not reach the receiver.
                if (!systemDevices.contains(trackedDevice)) {
                    mainHandler.post(() -> processDetach(trackedDevice));
                    continue;
                }

                if (usbManager.hasPermission(trackedDevice) && controller.status == UsbDeviceStatus.ATTACHED) {
                    mainHandler.post(() -> processConnect(trackedDevice));
                }
            }

            // System devices not in the snapshot go to processAttach, where the filter decides
            // whether to track them. Rejected devices are therefore offered again on every poll.
            for (UsbDevice systemDevice : systemDevices) {
                if (!trackedDevices.contains(systemDevice)) {
                    mainHandler.post(() -> processAttach(systemDevice));
                }
            }

            // Reschedules itself every two seconds. destroy removes the pending run and then quits
            // the worker looper.
            workerHandler.postDelayed(this, 2000);
        }
    };

}
