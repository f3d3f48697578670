/*
 * Process-wide holder for the DeviceInfo in use, created through a lazily loaded nested holder
 * class.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdapterManager {
    public DeviceInfo adapter = null;


    public static final class Holder {
        public static final AdapterManager INSTANCE = new AdapterManager();
    }

    public static AdapterManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setAdapter(@Nullable DeviceInfo adapter){
        this.adapter = adapter;
    }
    @NonNull
    public DeviceInfo getAdapter() {
        // Null, whether never set or cleared through setAdapter(null), is replaced by a new
        // DefaultDeviceInfo, so the getter never returns null.
        if (adapter == null) {
            adapter = new DeviceInfo.DefaultDeviceInfo();
        }
        return adapter;
    }
}
