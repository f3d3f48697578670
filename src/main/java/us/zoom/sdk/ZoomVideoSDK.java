/*
 * Abstract entry point of the video SDK. getInstance lazily creates one shared ZoomVideoSDKImpl
 * and returns it as this type. The abstract methods cover initialisation, listeners, joining and
 * leaving a session, the per-feature helper getters, cleanup and log export, so every feature is
 * reached through that one instance.
 */
package us.zoom.sdk;

import android.content.Context;

import androidx.annotation.MainThread;

import us.zoom.internal.ZoomVideoSDKImpl;

public abstract class ZoomVideoSDK {
    /**
     * Volatile so that a thread reading it outside the lock sees a fully constructed object once
     * it is published.
     */
    protected static volatile ZoomVideoSDKImpl instance;

    public static ZoomVideoSDK getInstance() {
        // The outer check skips locking after creation; the inner check stops two threads that
        // both saw null from creating two instances.
        if (instance == null) {
            synchronized (ZoomVideoSDK.class) {
                if (instance == null) {
                    instance = new ZoomVideoSDKImpl();
                }
            }
        }
        return instance;
    }
    @MainThread
    public abstract int initialize(Context ctx, ZoomVideoSDKInitParams initParam);
    public abstract void addListener(ZoomVideoSDKDelegate listener);
    public abstract void removeListener(ZoomVideoSDKDelegate listener);
    public abstract ZoomVideoSDKSession joinSession(ZoomVideoSDKSessionContext regParam);
    public abstract int leaveSession(boolean end);
    public abstract ZoomVideoSDKSession getSession();
    public abstract boolean isInSession();
    public abstract String getSDKVersion();
    public abstract ZoomVideoSDKAudioHelper getAudioHelper();
    public abstract ZoomVideoSDKTestAudioDeviceHelper getTestAudioDeviceHelper();
    public abstract ZoomVideoSDKVideoHelper getVideoHelper();
    public abstract ZoomVideoSDKAudioSettingHelper getAudioSettingHelper();
    public abstract ZoomVideoSDKUserHelper getUserHelper();
    public abstract ZoomVideoSDKShareHelper getShareHelper();
    public abstract ZoomVideoSDKLiveStreamHelper getLiveStreamHelper();
    public abstract ZoomVideoSDKChatHelper getChatHelper();
    public abstract ZoomVideoSDKCmdChannel getCmdChannel();
    public abstract ZoomVideoSDKRecordingHelper getRecordingHelper();
    public abstract ZoomVideoSDKPhoneHelper getPhoneHelper();
    public abstract ZoomVideoSDKVirtualBackgroundHelper getVirtualBackgroundHelper();
    public abstract ZoomVideoSDKCRCHelper getCRCHelper();
    public abstract ZoomVideoSDKLiveTranscriptionHelper getLiveTranscriptionHelper();
    public abstract ZoomVideoSDKIncomingLiveStreamHelper getIncomingLiveStreamHelper();
    public abstract ZoomVideoSDKMaskHelper getMaskHelper();
    public abstract ZoomVideoSDKSubSessionHelper getSubSessionHelper();
    public abstract int cleanup();
    public abstract String exportLog();
    public abstract int cleanAllExportedLogs();
}
