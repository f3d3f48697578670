/*
 * One helper opens a URL using the application context from ZMContextUtil. The other returns a new
 * random UUID as its 36-character hyphenated string.
 */
package us.zoom.reflection.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.UUID;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.libtools.utils.ZmUIUtils;

@Keep
public class CommonReflection {

    private static final String TAG = "CommonReflection";

    public static boolean openURL(String url) {
        ZMLog.i(TAG, "[openURL] is called");
        return ZmUIUtils.openURL(ZMContextUtil.getContext(), url);
    }

    @NonNull
    public static String getGUID() {
        return UUID.randomUUID().toString();
    }

}
