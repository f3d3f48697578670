/*
 * Keeps each renderer unit as a VideoService.Render in VideoService.renders instead of native
 * code, under a handle from Engine.newHandle. Showing, previewing and sharing record a user id or
 * camera id in the render's fields, and drawFrameImpl draws nothing: it only returns whether the
 * handle is known. createRendererInfo does not keep its view size or position arguments, and
 * addPicImpl keeps only a new handle per picture id, not the pixels.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.video.VideoSessionMgr;

/**
 * Stands in for the SDK's native engine: the renderer units of the video views, what each shows
 * (a user's video, my camera's preview or my shared camera), and the local camera defaults.
 */
@Implements(value = VideoSessionMgr.class, isInAndroidSdk = false)
public class ShadowVideoSessionMgr {

    private static VideoService.Render render(long handle) {
        return VideoService.renders.get(handle);
    }

    private static Engine.User userById(long userId) {
        for (Engine.User user : Engine.users()) {
            if (user.id == userId) {
                return user;
            }
        }
        return null;
    }

    @Implementation
    protected long createRendererInfo(boolean isKeyUnit, int groupIndex, int viewWidth, int viewHeight, int posX, int posY, int width, int height) {
        long handle = Engine.newHandle();
        VideoService.Render render = new VideoService.Render(isKeyUnit, groupIndex);
        VideoService.renders.put(handle, render);
        return handle;
    }

    @Implementation
    protected boolean prepareRenderer(long handle) {
        return render(handle) != null;
    }

    @Implementation
    protected boolean destroyRenderer(long handle) {
        VideoService.Render render = render(handle);
        if (render != null) {
            render.userId = 0;
        }
        return render != null;
    }

    @Implementation
    protected boolean destroyRendererInfo(long handle) {
        stopPreviewDeviceImpl(handle);
        return VideoService.renders.remove(handle) != null;
    }

    @Implementation
    protected boolean drawFrameImpl(long handle) {
        return render(handle) != null;
    }

    @Implementation
    protected boolean rotateDeviceImpl(int action, long handle) {
        VideoService.Render render = render(handle);
        if (render == null || render.previewCamera == null && render.shareCamera == null) {
            return false;
        }
        VideoService.rotations.put(render.previewCamera != null ? render.previewCamera : render.shareCamera, action);
        return true;
    }

    /**
     * A user's video is shown while the user is in the session. One view at a time gets it in HD
     * (720p or 1080p, a height of 720 or more): the call for a further HD view goes through, but
     * the subscription is refused with reason 4 (has subscribed 1080p or 720p) and the view shows
     * nothing.
     */
    @Implementation
    protected boolean showAttendeeVideoImpl(long handle, long userId, int height, boolean fullScreen) {
        VideoService.Render render = render(handle);
        Engine.User user = userById(userId);
        if (render == null || user == null) {
            return false;
        }
        for (VideoService.Render other : VideoService.renders.values()) {
            if (height >= 720 && other != render && other.userId != 0 && other.height >= 720) {
                render.userId = 0;
                long userHandle = user.handle;
                Engine.emitInternal(e -> e.onRawdataSubscribeVideoFail(0, 4, 0, userHandle, handle));
                return true;
            }
        }
        render.userId = (int) userId;
        render.height = height;
        return true;
    }

    @Implementation
    protected boolean showActiveVideoImpl(long handle, long userId, int height) {
        return showAttendeeVideoImpl(handle, userId, height, false);
    }

    @Implementation
    protected boolean stopShowVideoImpl(long handle, boolean isActiveRender) {
        VideoService.Render render = render(handle);
        if (render != null) {
            render.userId = 0;
        }
        return render != null;
    }

    @Implementation
    protected boolean StartPreviewCustomDeviceImpl(long handle, String cameraId) {
        VideoService.Render render = render(handle);
        if (render == null || !VideoService.select(cameraId)) {
            return false;
        }
        render.previewCamera = cameraId;
        VideoService.previewRender = handle;
        VideoService.updateCapture();
        return true;
    }

    @Implementation
    protected boolean stopPreviewDeviceImpl(long handle) {
        VideoService.Render render = render(handle);
        if (render == null || render.previewCamera == null) {
            return false;
        }
        render.previewCamera = null;
        if (VideoService.previewRender == handle) {
            VideoService.previewRender = 0;
        }
        VideoService.updateCapture();
        return true;
    }

    @Implementation
    protected boolean startShareDeviceImpl(long handle, String cameraId) {
        VideoService.Render render = render(handle);
        if (render == null || !VideoService.cameraIds().contains(cameraId)) {
            return false;
        }
        render.shareCamera = cameraId;
        return true;
    }

    @Implementation
    protected boolean stopShareDeviceImpl(long handle) {
        VideoService.Render render = render(handle);
        if (render == null || render.shareCamera == null) {
            return false;
        }
        render.shareCamera = null;
        return true;
    }

    @Implementation
    protected String getDefaultDeviceImpl() {
        String id = VideoService.selectedCamera();
        return id == null ? "" : id;
    }

    @Implementation
    protected void setDefaultDeviceImpl(String cameraId, boolean mirror) {
        if (VideoService.select(cameraId)) {
            VideoService.mirrored = mirror;
        }
    }

    /** 1080p is sent and received only when the app asked for full HD at initialize. */
    @Implementation
    protected boolean isDeviceSupportHDVideoImpl() {
        return Engine.initParams() != null && Engine.initParams().enableFullHD;
    }

    /** 2: video, 0: the avatar (video off), -1: unknown user. */
    @Implementation
    protected int getVideoTypeByIDImpl(long userId) {
        Engine.User user = userById(userId);
        return user == null ? -1 : user.videoOn ? 2 : 0;
    }

    @Implementation
    protected boolean querySubStatusImpl(long userId) {
        return Engine.inSession() && userById(userId) != null;
    }

    @Implementation
    protected boolean isSameVideoImpl(long userId1, long userId2) {
        return userId1 == userId2;
    }

    /** The users the engine picks for active video: the spotlighted ones while any are, else who talks. */
    @Implementation
    protected boolean isSelectedUserImpl(long userId) {
        Engine.User user = userById(userId);
        return user != null && (VideoService.spotlighted.isEmpty() ? user.talking : VideoService.spotlighted.contains(user));
    }

    @Implementation
    protected boolean isSendingVideoImpl() {
        return VideoService.myVideoOn();
    }

    @Implementation
    protected long addPicImpl(long handle, int id, int[] argb, int bmpW, int bmpH, int alpha, int mask, int left, int top, int right, int bottom) {
        VideoService.Render render = render(handle);
        if (render == null || argb.length < bmpW * bmpH) {
            return 0;
        }
        long pic = Engine.newHandle();
        render.pics.put(id, pic);
        return pic;
    }

    @Implementation
    protected long movePic2Impl(long handle, int id, int left, int top, int right, int bottom) {
        VideoService.Render render = render(handle);
        Long pic = render == null ? null : render.pics.get(id);
        return pic == null ? 0 : pic;
    }

    @Implementation
    protected boolean removePicImpl(long handle, int id) {
        VideoService.Render render = render(handle);
        return render != null && render.pics.remove(id) != null;
    }
}
