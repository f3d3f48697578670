/*
 * Network lookups that log the call and then delegate to NetworkHelper. Where the helper needs a
 * context, they pass the application context from ZMContextUtil.
 */
package us.zoom.reflection.utils;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.video_sdk.NetworkHelper;

@Keep
public class NetworkReflection {
    private static final String TAG = "NetworkReflection";

    @NonNull
    public static String getProxyConfigsStringForUri(String uriString) {
        ZMLog.i(TAG, "[getProxyConfigsStringForUri] is called, uri=%s", uriString);
        return NetworkHelper.getProxyConfigsStringForUri(ZMContextUtil.getContext(), uriString);
    }

    @Nullable
    private static Object getConnectivityManager() {
        ZMLog.i(TAG, "[getConnectivityManager] is called");
        Context context = ZMContextUtil.getContext();
        return context == null ? null : context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @NonNull
    private static List<String> getIpv4Ipv6Address() {
        ZMLog.i(TAG, "[getIpv4Ipv6Address] is called");
        return NetworkHelper.getIpv4Ipv6Address();
    }

    private static boolean isValidIpv6Address(@Nullable String ip) {
        ZMLog.i(TAG, "[isValidIpv6Address] is called");
        return NetworkHelper.isValidIpv6Address(ip);
    }
}
