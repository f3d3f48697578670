package standin;

import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKCRCHelper;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: the room connector (CRC) helper's natives. The stand-in's
 * room device answers every call (ZoomVideoSDKCRCCallStatus 0, Success).
 */
@Implements(value = IZoomVideoSDKCRCHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKCRCHelper {

    @Implementation
    protected static boolean isCRCEnabledImpl(long helper) {
        return Engine.helperInSession(helper, "crc") && PhoneService.crcEnabled();
    }

    /** Protocol 0 is H.323, 1 SIP. */
    @Implementation
    protected static int callCRCDeviceImpl(long helper, String address, int protocol) {
        if (!isCRCEnabledImpl(helper)) {
            return ZoomVideoSDKErrors.Errors_Dont_Support_Feature;
        }
        if (TextUtils.isEmpty(address) || protocol < 0 || protocol > 1) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        if (PhoneService.crcCalling()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        PhoneService.crcCalling(true);
        Engine.emit(d -> d.onCallCRCDeviceStatusChanged(0));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int cancelCallCRCDeviceImpl(long helper) {
        if (!isCRCEnabledImpl(helper) || !PhoneService.crcCalling()) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        PhoneService.crcCalling(false);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** The session number at the domain the SDK was initialized with; "" outside a session. */
    @Implementation
    protected static String getSessionSIPAddressImpl(long helper) {
        if (!Engine.helperInSession(helper, "crc")) {
            return "";
        }
        return Engine.session().number + "@" + Uri.parse(Engine.initParams().domain).getHost();
    }
}
