/*
 * Reports whether a wired, USB or Bluetooth headset is among the audio outputs that the
 * AudioManager lists at the moment of each query. One shared instance holds the AudioManager and
 * the SCO flag set by initialize. Every query goes through hasOutput, which scans the current
 * output devices, so results follow devices as they connect and disconnect with no listener or
 * cached state.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Tells which headsets are connected, from the audio outputs that Android lists.
 */
public class HeadsetUtil {
    private static final HeadsetUtil sInstance = new HeadsetUtil();
    @Nullable
    private AudioManager mAudioManager;
    /**
     * When false, an SCO output is ignored and only an A2DP output counts as a Bluetooth headset.
     */
    private boolean mBluetoothScoSupported = false;

    @NonNull
    public static HeadsetUtil getInstance() {
        return sInstance;
    }

    /**
     * Until this is called no headset is reported. A Bluetooth SCO headset counts only when SCO is
     * supported.
     */
    public void initialize(@NonNull Context context, boolean bluetoothScoSupported) {
        // The service is taken from the application context, so the context passed in is not
        // itself kept by the singleton.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mBluetoothScoSupported = bluetoothScoSupported;
    }

    public boolean isHeadsetAudioOn() {
        return isWiredHeadsetOn() || isBluetoothHeadsetOn();
    }

    public boolean isWiredHeadsetOn() {
        return hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_USB_HEADSET);
    }

    public boolean isBluetoothHeadsetOn() {
        return hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
                || (mBluetoothScoSupported && hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO));
    }

    private boolean hasOutput(int... types) {
        // Read once into a local. Before initialize it is null, so every query answers false.
        AudioManager audioManager = mAudioManager;
        if (audioManager == null) {
            return false;
        }
        // Returns on the first output whose type matches any requested type. For example, with
        // only an A2DP device connected and types {A2DP}, the first device matches and the answer
        // is true.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int type : types) {
                if (device.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
