/*
 * Represents one session participant as a Java view over a native user handle. Most getters call
 * the native user API with that handle; when the handle is 0 they return a fixed fallback such as
 * null, false, 0, an empty string or an empty list. The user id and name are read at construction,
 * so they remain available while the handle is 0. Pipes, canvases and the camera-control helper
 * are created on first request and reused after that. Multi-camera lists are looked up in
 * ZoomVideoSDKDelegateJNI maps keyed by this object, and equality and hashing use only the handle.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo;

public class ZoomVideoSDKUserImpl implements ZoomVideoSDKUser {

    private static final String TAG = "ZoomVideoSDKUserImpl";

    /**
     * 0 means there is no native user. equals and hashCode derive from this value, so replacing it
     * changes which map entries this object matches.
     */
    private long nativeHandle;

    /**
     * Snapshot taken in the constructor, returned by getUserID while the handle is 0.
     */
    private String userId = "";

    private String userName = "";


    private ZoomVideoSDKRawDataPipe videoPipe;
    private ZoomVideoSDKRawDataPipe sharePipe;
    private ZoomVideoSDKVideoCanvas videoCanvas;

    private ZoomVideoSDKVideoCanvas shareCanvas;

    private ZoomVideoSDKRemoteCameraControlHelper cameraControlHelper;

    /**
     * Id and name are copied only for a non-zero handle; with a handle of 0, both stay "".
     */
    public ZoomVideoSDKUserImpl(long handle) {
        nativeHandle = handle;
        if(handle != 0) {
            userId = IZoomVideoSDKUser.getUserID(handle);
            userName = IZoomVideoSDKUser.getUserName(handle);
        }
    }

    /**
     * Only the handle is replaced; the cached id and name keep their constructor values.
     */
    public void setNativeHandle(long newHandle) {
        nativeHandle = newHandle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public String getCustomIdentity() {
        if(nativeHandle == 0) {
            return "";
        }
        return IZoomVideoSDKUser.getCustomIdentity(nativeHandle);
    }

    @Override
    public String getUserID() {
        if(nativeHandle == 0) {
            return userId;
        }
        return IZoomVideoSDKUser.getUserID(nativeHandle);
    }

    @Override
    public String getUserName() {
        if(nativeHandle == 0) {
            return userName;
        }
        return IZoomVideoSDKUser.getUserName(nativeHandle);
    }

    @Override
    public ZoomVideoSDKAudioStatus getAudioStatus() {
        if(nativeHandle == 0) {
            return null;
        }

        // Native code fills a JNIOutPut, and its raw audio type is translated through
        // JNIMappingHelper before the status object is built.
        JNIOutPut jniOutPut = IZoomVideoSDKUser.getAudioStatus(nativeHandle);
        return new ZoomVideoSDKAudioStatusImpl(JNIMappingHelper.mappingAudioType(jniOutPut.audioType), jniOutPut.isMuted, jniOutPut.isTalking);
    }

    @Override
    public ZoomVideoSDKRawDataPipe getVideoPipe() {
        // Built on first call with this user as its owner, and the same pipe is returned on every
        // later call.
        if (videoPipe == null){
            videoPipe = new ZoomVideoSDKRawDataPipeProxy(this);
        }
        return videoPipe;
    }

    public ZoomVideoSDKRawDataPipe getSharePipe() {
        if (sharePipe == null){
            sharePipe = new ZoomVideoSDKSharePipeProxy(this);
        }
        return sharePipe;
    }

    @Override
    public ZoomVideoSDKVideoCanvas getVideoCanvas() {
        if (videoCanvas == null){
            // false marks the camera canvas; getShareCanvas builds the same proxy with true.
            videoCanvas = new VideoCanvasProxy(false, this);
        }
        return videoCanvas;
    }

    public ZoomVideoSDKVideoCanvas getShareCanvas() {
        if (shareCanvas == null){
            shareCanvas = new VideoCanvasProxy(true, this);
        }
        return shareCanvas;
    }

    @Override
    public boolean isHost() {
        if(nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.isHost(nativeHandle);
    }

    @Override
    public boolean isManager() {
        if(nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.isManager(nativeHandle);
    }

    @Override
    public ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo() {

        if(nativeHandle == 0) {
            return null;
        }

        JNIOutPut jniOutPut = IZoomVideoSDKUser.getVideoStatisticInfo(nativeHandle);
        int width = jniOutPut.width;
        int height = jniOutPut.height;
        
        //获取到视频分辨率与SDK外显的分辨率相反，需要特殊处理一下
        if (JNIMappingHelper.isMyself(this)){
            int rotateAction = JNIMappingHelper.getRotateMyVideoAction();
            if (rotateAction == 1 || rotateAction == 3){
                width = jniOutPut.height;
                height = jniOutPut.width;
            }
        }
        
        // fps and bpf pass through unchanged, and only the network status is mapped to the SDK
        // type.
        return new ZoomVideoSDKVideoStatisticInfoImpl(width, height, jniOutPut.fps, jniOutPut.bpf, JNIMappingHelper.mappingNetworkStatus(jniOutPut.videoNetworkStatus));
    }

    @Override
    public ZoomVideoSDKShareStatisticInfo getShareStatisticInfo() {
        if(nativeHandle == 0) {
            return null;
        }

        JNIOutPut jniOutPut = IZoomVideoSDKUser.getShareStatisticInfo(nativeHandle);
        return new ZoomVideoSDKShareStatisticInfoImpl(jniOutPut.width, jniOutPut.height, jniOutPut.fps, jniOutPut.bpf, JNIMappingHelper.mappingNetworkStatus(jniOutPut.videoNetworkStatus));
    }

    @Override
    public List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList() {
        if (nativeHandle == 0){
            return null;
        }
        // The map lookup relies on equals and hashCode, so any ZoomVideoSDKUserImpl with the same
        // handle finds the same entry. A missing entry yields an empty list, while null is
        // returned only for handle 0.
        List<? extends ZoomVideoSDKRawDataPipe> multiStream = ZoomVideoSDKDelegateJNI.userMultiStreamPipes.get(this);
        // 需要防止外部内存修改，这里增加了创建新内存块
        List<ZoomVideoSDKRawDataPipe> validStream = new ArrayList<>();
        if (multiStream != null) {
            validStream.addAll(multiStream);
        }
        return validStream;
    }

    @Override
    public List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList() {
        if (nativeHandle == 0){
            return null;
        }
        List<? extends ZoomVideoSDKVideoCanvas> multiStream = ZoomVideoSDKDelegateJNI.userMultiStreamCanvas.get(this);
        // 需要防止外部内存修改，这里增加了创建新内存块
        List<ZoomVideoSDKVideoCanvas> validStream = new ArrayList<>();
        if (multiStream != null) {
            validStream.addAll(multiStream);
        }
        return validStream;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a ZoomVideoSDKUserImpl,
        // even with the same handle.
        if (o == null || getClass() != o.getClass()) return false;
        ZoomVideoSDKUserImpl user = (ZoomVideoSDKUserImpl) o;
        return nativeHandle == user.getNativeHandle();
    }

    @Override
    public int hashCode() {
        return Objects.hash(nativeHandle);
    }

    @Override
    public ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper() {
        if (nativeHandle == 0){
            return null;
        }

        // The helper is cached only once native code returns a non-zero id. A 0 id returns null
        // without caching, so the next call asks native code again.
        if (cameraControlHelper == null){
            long cameraControlHelperId = IZoomVideoSDKUser.getRemoteCameraControlHelper(nativeHandle);
            if(cameraControlHelperId == 0) {
                return null;
            }

            cameraControlHelper = new ZoomVideoSDKRemoteCameraControlHelperImpl(cameraControlHelperId);
        }
        return cameraControlHelper;
    }

    @Override
    public boolean setUserVolume(float volume, boolean isShareAudio) {
        if (nativeHandle == 0){
            return false;
        }
        return IZoomVideoSDKUser.setUserVolume(nativeHandle, volume, isShareAudio);
    }

    @Override
    public float getUserVolume(boolean isShareAudio) {
        if (nativeHandle == 0){
            return 0;
        }

        // Native code writes the volume into this out-parameter instead of returning it.
        JNIOutPut jniOutPut = new JNIOutPut();
        IZoomVideoSDKUser.getUserVolume(nativeHandle, jniOutPut, isShareAudio);
        return jniOutPut.volume;
    }

    @Override
    public boolean canSetUserVolume(boolean isShareAudio) {
        if (nativeHandle == 0){
            return false;
        }

        return IZoomVideoSDKUser.canSetUserVolume(nativeHandle, isShareAudio);
    }


    @Override
    public boolean hasIndividualRecordingConsent() {
        if (nativeHandle == 0){
            return false;
        }

        return IZoomVideoSDKUser.hasIndividualRecordingConsent(nativeHandle);
    }

    @Override
    public String getUserGUID() {
        if (nativeHandle == 0){
            return "";
        }
        return IZoomVideoSDKUser.getUserReference(nativeHandle);
    }

    @Override
    public int transferFile(String file_path) {
        if(nativeHandle == 0) {
            // With no native user, the fixed code 11 is returned without a native call.
            return 11;
        }
        return IZoomVideoSDKUser.transferFile(nativeHandle, file_path);
    }

    @Override
    public boolean isVideoSpotLighted() {
        return IZoomVideoSDKUser.isVideoSpotLighted(nativeHandle);
    }

    @Override
    public List<ZoomVideoSDKShareAction> getShareActionList() {
        if(nativeHandle == 0) {
            return Collections.emptyList();
        }
        // The raw native list is wrapped by ZoomVideoSDKShareActionProxy together with this user.
        // A null list gives an empty list, just as handle 0 does.
        List shareActionlst = IZoomVideoSDKUser.getShareActionList(nativeHandle);
        if(shareActionlst == null) {
            return Collections.emptyList();
        }
        return ZoomVideoSDKShareActionProxy.getShareAction(shareActionlst, this);
    }

    @Override
    public boolean isIncomingLiveStreamUser() {
        return IZoomVideoSDKUser.isIncomingLiveStreamUser(nativeHandle);
    }

    @Override
    public boolean isInSubSession() {
        return IZoomVideoSDKUser.isInSubSession(nativeHandle);
    }
}
