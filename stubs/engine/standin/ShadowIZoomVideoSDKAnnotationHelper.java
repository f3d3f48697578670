/*
 * Annotation state is kept in Java rather than in the SDK's native library: every call looks up
 * the ShareService.Annotation record for its handle in ShareService.annotations, and an unknown
 * handle gives false or an error code. Undo and redo move strokes between the strokes and undone
 * stacks, and clear empties both. Only a successful start emits an event, through
 * Engine.emitInternal, while the other calls just change the record.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKAnnotationHelper;
import us.zoom.internal.JNIOutPut;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: an annotation helper's natives. The strokes drawn come
 * from {@link ShareService#drawStroke}.
 */
@Implements(value = IZoomVideoSDKAnnotationHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKAnnotationHelper {

    /** Annotation is allowed while the sharer allows it, and always on my own share. */
    @Implementation
    protected static boolean canDoAnnotationImpl(long nativeHandle) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        return annotation != null && (annotation.share.annotationPrivilege || annotation.share.user == Engine.myself());
    }

    @Implementation
    protected static boolean isSenderDisableAnnotationImpl(long nativeHandle) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        return annotation != null && !annotation.share.annotationPrivilege;
    }

    @Implementation
    protected static int startAnnotationImpl(long nativeHandle) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        if (!canDoAnnotationImpl(nativeHandle)) {
            return ZoomVideoSDKErrors.Errors_Session_No_Rights;
        }
        annotation.started = true;
        boolean mine = annotation.share.user == Engine.myself();
        Engine.emitInternal(e -> e.annotateStartedUp(mine, annotation.renderInfo));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int stopAnnotationImpl(long nativeHandle) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null || !annotation.started) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        annotation.started = false;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int setToolTypeImpl(long nativeHandle, int type) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        annotation.toolType = type;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int getToolTypeImpl(long nativeHandle, JNIOutPut value) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        value.toolType = annotation.toolType;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int setToolColorImpl(long nativeHandle, long color) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        annotation.toolColor = color;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int getToolColorImpl(long nativeHandle, JNIOutPut value) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        value.toolColor = annotation.toolColor;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int setToolWidthImpl(long nativeHandle, long lineWidth) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null || lineWidth <= 0) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        annotation.toolWidth = lineWidth;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int getToolWidthImpl(long nativeHandle, JNIOutPut value) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        value.toolWidth = annotation.toolWidth;
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** Clear type 0 (All) removes every stroke. */
    @Implementation
    protected static int clearImpl(long nativeHandle, int type) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null || type != 0) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        annotation.strokes.clear();
        annotation.undone.clear();
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int undoImpl(long nativeHandle) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null || annotation.strokes.isEmpty()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        annotation.undone.push(annotation.strokes.pop());
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int redoImpl(long nativeHandle) {
        ShareService.Annotation annotation = ShareService.annotations.get(nativeHandle);
        if (annotation == null || annotation.undone.isEmpty()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        annotation.strokes.push(annotation.undone.pop());
        return ZoomVideoSDKErrors.Errors_Success;
    }
}
