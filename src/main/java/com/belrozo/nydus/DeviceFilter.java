/*
 * Decides whether a USB device fits a filter built from ids, a class triple and descriptor
 * strings. A value of -1 or null leaves that criterion open. The class triple is tried on the
 * device first and then on each interface, and isExclude inverts the combined result.
 */
package com.belrozo.nydus;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import androidx.annotation.Nullable;

/**
 * Selects USB devices by ids, class triple and strings; -1 or null matches anything. The class
 * triple matches the device's own or any of its interfaces'. An exclude filter matches the
 * devices the same criteria reject.
 */
public class DeviceFilter {
    public final int vendorId;
    public final int productId;
    public final int clazz;
    public final int subclass;
    public final int protocol;
    @Nullable
    public final String manufacturerName;
    @Nullable
    public final String productName;
    @Nullable
    public final String serialNumber;
    /**
     * When true, matches() answers true exactly for the devices the other criteria reject.
     */
    public final boolean isExclude;

    public DeviceFilter(int vendorId, int productId, int clazz, int subclass, int protocol,
                        @Nullable String manufacturerName, @Nullable String productName,
                        @Nullable String serialNumber, boolean isExclude) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.clazz = clazz;
        this.subclass = subclass;
        this.protocol = protocol;
        this.manufacturerName = manufacturerName;
        this.productName = productName;
        this.serialNumber = serialNumber;
        this.isExclude = isExclude;
    }

    public boolean matches(@Nullable UsbDevice device) {
        if (device == null) {
            return false;
        }
        // Every criterion must hold. Example: vendorId 1133 and clazz 14 with all else open
        // matches a device from vendor 1133 whose device class or any interface class is 14.
        boolean matched = (vendorId == -1 || device.getVendorId() == vendorId)
                && (productId == -1 || device.getProductId() == productId)
                && (manufacturerName == null || manufacturerName.equals(device.getManufacturerName()))
                && (productName == null || productName.equals(device.getProductName()))
                && (serialNumber == null || serialNumber.equals(device.getSerialNumber()))
                && matchesClass(device);
        // XOR with isExclude: a match becomes false and a miss becomes true, so an exclude filter
        // accepts the devices an include filter with the same fields would reject.
        return matched != isExclude;
    }

    /**
     * A composite device often reports class 0 at device level, so its interfaces are checked too,
     * and the first one that matches ends the search.
     */
    private boolean matchesClass(UsbDevice device) {
        if (matchesClass(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matchesClass(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A field of -1 accepts any value; class 14, subclass -1 matches class 14 with any subclass
     * and protocol.
     */
    private boolean matchesClass(int devClass, int devSubclass, int devProtocol) {
        return (clazz == -1 || clazz == devClass) && (subclass == -1 || subclass == devSubclass)
                && (protocol == -1 || protocol == devProtocol);
    }
}
