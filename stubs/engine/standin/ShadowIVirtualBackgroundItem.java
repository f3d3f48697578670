package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IVirtualBackgroundItem;

/** Stands in for the SDK's native engine: a virtual background item's natives, read from {@link VideoService.Background}. */
@Implements(value = IVirtualBackgroundItem.class, isInAndroidSdk = false)
public class ShadowIVirtualBackgroundItem {

    @Implementation
    protected static String getImageFilePathImpl(long handle) {
        VideoService.Background background = VideoService.background(handle);
        return background == null ? "" : background.path;
    }

    @Implementation
    protected static String getImageNameImpl(long handle) {
        VideoService.Background background = VideoService.background(handle);
        return background == null ? "" : background.name;
    }

    @Implementation
    protected static boolean canVirtualBackgroundBeDeletedImpl(long handle) {
        VideoService.Background background = VideoService.background(handle);
        return background != null && background.deletable;
    }

    @Implementation
    protected static int getTypeImpl(long handle) {
        VideoService.Background background = VideoService.background(handle);
        return background == null ? 0 : background.type;
    }
}
