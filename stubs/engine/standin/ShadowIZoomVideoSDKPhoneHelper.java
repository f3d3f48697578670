package standin;

import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.IZoomVideoSDKPhoneHelper;
import us.zoom.sdk.ZoomVideoSDKErrors;
import us.zoom.sdk.ZoomVideoSDKInvitePhoneUserInfo;

/** Stands in for the SDK's native engine: the phone helper's natives, over {@link PhoneService}. */
@Implements(value = IZoomVideoSDKPhoneHelper.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKPhoneHelper {
    /** ZoomVideoSDKPhoneStatus ordinals. */
    private static final int NONE = 0;
    private static final int CALLING = 1;

    private static boolean isEngines(long helper) {
        return Engine.helperInSession(helper, "phone");
    }

    @Implementation
    protected static boolean isSupportPhoneFeatureImpl(long helper) {
        return isEngines(helper) && !PhoneService.countries().isEmpty();
    }

    @Implementation
    protected static List<Long> getSupportCountryInfoImpl(long helper) {
        return isEngines(helper) ? PhoneService.countries() : new ArrayList<>();
    }

    /** One invite at a time, to a number in a country the service calls. */
    @Implementation
    protected static int inviteByPhoneImpl(long helper, String countryCode, String phoneNumber, String name) {
        if (!isSupportPhoneFeatureImpl(helper)) {
            return ZoomVideoSDKErrors.Errors_Dont_Support_Feature;
        }
        boolean known = false;
        for (long country : PhoneService.countries()) {
            known |= PhoneService.country(country).code.equals(countryCode);
        }
        if (!known || TextUtils.isEmpty(phoneNumber)) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        if (PhoneService.inviteStatus() == CALLING) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        PhoneService.call(phoneNumber, name);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int invitePhoneUserImpl(long helper, ZoomVideoSDKInvitePhoneUserInfo info) {
        if (info == null) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        return inviteByPhoneImpl(helper, info.countryCode, info.phoneNumber, info.name);
    }

    @Implementation
    protected static int cancelInviteByPhoneImpl(long helper) {
        if (!isEngines(helper) || PhoneService.inviteStatus() != CALLING) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        PhoneService.invite(NONE);
        return ZoomVideoSDKErrors.Errors_Success;
    }

    @Implementation
    protected static int getInviteByPhoneStatusImpl(long helper) {
        return isEngines(helper) ? PhoneService.inviteStatus() : NONE;
    }

    /** Every offered country has its dial-in number; its handle reads both. */
    @Implementation
    protected static List<Long> getSessionDialInNumbersImpl(long helper) {
        return getSupportCountryInfoImpl(helper);
    }
}
