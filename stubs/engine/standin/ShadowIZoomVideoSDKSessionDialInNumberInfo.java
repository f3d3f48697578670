package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKSessionDialInNumberInfo;

/** Stands in for the SDK's native engine: a dial-in number's natives, read from {@link PhoneService.Country}. */
@Implements(value = IZoomVideoSDKSessionDialInNumberInfo.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKSessionDialInNumberInfo {

    @Implementation
    protected static String getCountryIdImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? "" : country.id;
    }

    @Implementation
    protected static String getCountryCodeImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? "" : country.code;
    }

    @Implementation
    protected static String getCountryNameImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? "" : country.name;
    }

    @Implementation
    protected static String getNumberImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? "" : country.dialInNumber;
    }

    /** The number as it is dialled from abroad: country code, then number. */
    @Implementation
    protected static String getDisplayNumberImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? "" : "+" + country.code + " " + country.dialInNumber;
    }

    @Implementation
    protected static int getTypeImpl(long handle) {
        PhoneService.Country country = PhoneService.country(handle);
        return country == null ? 0 : country.dialInType;
    }
}
