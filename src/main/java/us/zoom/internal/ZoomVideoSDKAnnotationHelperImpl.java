/*
 * Wraps one native annotation helper handle and forwards each annotation call to the static
 * IZoomVideoSDKAnnotationHelper bridge, paired with the video view the annotation is drawn on. The
 * handle is the only mutable state. Once it is zero, the command methods return Errors_Wrong_Usage
 * without reaching native code, the boolean queries return false, and the getters return whatever
 * a freshly built JNIOutPut holds. Each getter passes a JNIOutPut to the bridge and then reads one
 * field of it back.
 */
package us.zoom.internal;

import android.view.View;

import us.zoom.sdk.ZoomVideoSDKAnnotationClearType;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAnnotationToolType;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKVideoView;

/**
 * Annotation on the share shown in one video view, through one native annotation helper. Tool
 * types and clear types go to the engine as their ordinals.
 */
public class ZoomVideoSDKAnnotationHelperImpl implements ZoomVideoSDKAnnotationHelper {
    /**
     * Zero means there is no native helper; every method tests this before it calls into the
     * bridge.
     */
    private long nativeHandle;
    /**
     * Only read by getAnnotationView; it is never handed to the bridge in this class.
     */
    private final ZoomVideoSDKVideoView annotationView;

    public ZoomVideoSDKAnnotationHelperImpl(long nativeHandle, ZoomVideoSDKVideoView annotationView) {
        this.nativeHandle = nativeHandle;
        this.annotationView = annotationView;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Called once the native helper is destroyed; every call then fails.
     */
    public void onDestroy() {
        nativeHandle = 0;
    }

    @Override
    public boolean canDoAnnotation() {
        // The && short-circuits, so the native query is skipped entirely when the handle is zero.
        return nativeHandle != 0 && IZoomVideoSDKAnnotationHelper.canDoAnnotation(nativeHandle);
    }

    @Override
    public boolean isSenderDisableAnnotation() {
        return nativeHandle != 0 && IZoomVideoSDKAnnotationHelper.isSenderDisableAnnotation(nativeHandle);
    }

    @Override
    public int startAnnotation() {
        if (nativeHandle == 0) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        return IZoomVideoSDKAnnotationHelper.startAnnotation(nativeHandle);
    }

    @Override
    public int stopAnnotation() {
        if (nativeHandle == 0) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        return IZoomVideoSDKAnnotationHelper.stopAnnotation(nativeHandle);
    }

    @Override
    public int setToolColor(int index) {
        if (nativeHandle == 0) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        return IZoomVideoSDKAnnotationHelper.setToolColor(nativeHandle, index);
    }

    @Override
    public int getToolColor() {
        // When the handle is zero the native call is skipped, so toolColor keeps the default
        // JNIOutPut gives it.
        JNIOutPut out = new JNIOutPut();
        if (nativeHandle != 0) {
            IZoomVideoSDKAnnotationHelper.getToolColor(nativeHandle, out);
        }
        return (int) out.toolColor;
    }

    @Override
    public int setToolType(ZoomVideoSDKAnnotationToolType type) {
        // A null type is rejected here because calling type.ordinal() below would throw.
        if (nativeHandle == 0 || type == null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        // The enum's ordinal is the value sent to the engine, so reordering the tool type
        // constants would change what the engine receives.
        return IZoomVideoSDKAnnotationHelper.setToolType(nativeHandle, type.ordinal());
    }

    /**
     * A type the engine reports outside the constants reads as None.
     */
    @Override
    public ZoomVideoSDKAnnotationToolType getToolType() {
        JNIOutPut out = new JNIOutPut();
        if (nativeHandle != 0) {
            IZoomVideoSDKAnnotationHelper.getToolType(nativeHandle, out);
        }
        // This bounds check guards the array index. For example, with five tool types, a reported
        // 5 or -1 falls back to None instead of throwing.
        ZoomVideoSDKAnnotationToolType[] all = ZoomVideoSDKAnnotationToolType.getAllToolTypes();
        if (out.toolType < 0 || out.toolType >= all.length) {
            return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_None;
        }
        return all[out.toolType];
    }

    @Override
    public int setToolWidth(long width) {
        if (nativeHandle == 0) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        return IZoomVideoSDKAnnotationHelper.setToolWidth(nativeHandle, width);
    }

    @Override
    public long getToolWidth() {
        JNIOutPut out = new JNIOutPut();
        if (nativeHandle != 0) {
            IZoomVideoSDKAnnotationHelper.getToolWidth(nativeHandle, out);
        }
        // With a zero handle this is the JNIOutPut default and not a width read from the engine.
        return out.toolWidth;
    }

    @Override
    public int undo() {
        if (nativeHandle == 0) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        return IZoomVideoSDKAnnotationHelper.undo(nativeHandle);
    }

    @Override
    public int redo() {
        if (nativeHandle == 0) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        return IZoomVideoSDKAnnotationHelper.redo(nativeHandle);
    }

    @Override
    public int clear(ZoomVideoSDKAnnotationClearType type) {
        if (nativeHandle == 0 || type == null) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        // Clear types are sent as ordinals too, so their constant order must match what the engine
        // expects.
        return IZoomVideoSDKAnnotationHelper.clear(nativeHandle, type.ordinal());
    }

    @Override
    public View getAnnotationView() {
        return annotationView;
    }
}
