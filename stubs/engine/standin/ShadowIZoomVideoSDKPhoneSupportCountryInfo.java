package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKPhoneSupportCountryInfo;

/** Stands in for the SDK's native engine: a supported country's natives, read from {@link PhoneService.Country}. */
@Implements(value = IZoomVideoSDKPhoneSupportCountryInfo.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKPhoneSupportCountryInfo {

    @Implementation
    protected static String getCountryIDImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? "" : country.id;
    }

    @Implementation
    protected static String getCountryNameImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? "" : country.name;
    }

    @Implementation
    protected static String getCountryCodeImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? "" : country.code;
    }
}
