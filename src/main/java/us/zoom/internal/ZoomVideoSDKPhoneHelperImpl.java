/*
 * Handles phone features, such as dial-out invitations and dial-in number lookup, by forwarding to
 * IZoomVideoSDKPhoneHelper with the current phone helper handle from IZoomVideoSDK. The list
 * methods receive native handles as Long values. For each handle, they read the individual fields
 * through the matching native info class, build a Java value object, and return a new list. Status
 * values from native code are converted through JNIMappingHelper.
 */
package us.zoom.internal;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKInvitePhoneUserInfo;
import us.zoom.sdk.ZoomVideoSDKPhoneHelper;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKPhoneSupportCountryInfo;
import us.zoom.sdk.ZoomVideoSDKSessionDialInNumberInfo;

public class ZoomVideoSDKPhoneHelperImpl implements ZoomVideoSDKPhoneHelper {
    private static final String TAG = "ZoomVideoSDKPhoneHelperImpl";
    @Override
    public boolean isSupportPhoneFeature() {
        return IZoomVideoSDKPhoneHelper.isSupportPhoneFeature(IZoomVideoSDK.getPhoneHelper());
    }

    @Nullable
    @Override
    public List<ZoomVideoSDKPhoneSupportCountryInfo> getSupportCountryInfo() {
        // Each Long is a native handle for one country entry, not the data itself. The three
        // getters below read its id, name and code. The result has one entry per handle, in native
        // order, and is empty when the native list is empty.
        List<Long> supportCountryInfo = IZoomVideoSDKPhoneHelper.getSupportCountryInfo(IZoomVideoSDK.getPhoneHelper());
        List<ZoomVideoSDKPhoneSupportCountryInfo> supportCountryInfoList = new ArrayList<>();
        for (Long id : supportCountryInfo) {
            supportCountryInfoList.add(new ZoomVideoSDKPhoneSupportCountryInfoImpl(
                    IZoomVideoSDKPhoneSupportCountryInfo.getCountryID(id),
                    IZoomVideoSDKPhoneSupportCountryInfo.getCountryName(id),
                    IZoomVideoSDKPhoneSupportCountryInfo.getCountryCode(id)));
        }

        return supportCountryInfoList;
    }

    @Override
    public int inviteByPhone(String countryCode, String phoneNumber, String name) {
        return IZoomVideoSDKPhoneHelper.inviteByPhone(IZoomVideoSDK.getPhoneHelper(),countryCode, phoneNumber, name);
    }

    @Override
    public int invitePhoneUser(ZoomVideoSDKInvitePhoneUserInfo phoneUserInfo) {
        return IZoomVideoSDKPhoneHelper.invitePhoneUser(IZoomVideoSDK.getPhoneHelper(), phoneUserInfo);
    }

    @Override
    public int cancelInviteByPhone() {
        return IZoomVideoSDKPhoneHelper.cancelInviteByPhone(IZoomVideoSDK.getPhoneHelper());
    }

    @Override
    public ZoomVideoSDKPhoneStatus getInviteByPhoneStatus() {
        // The native status is an integer code. JNIMappingHelper turns it into the SDK enum.
        return JNIMappingHelper.mappingPhoneStatus(IZoomVideoSDKPhoneHelper.getInviteByPhoneStatus(IZoomVideoSDK.getPhoneHelper()));
    }

    @Override
    public List<ZoomVideoSDKSessionDialInNumberInfo> getSessionDialInNumbers() {
        // Each Long handle yields one ZoomVideoSDKSessionDialInNumberInfoImpl. It is built from
        // six native reads, and the last of them, the dial type, is mapped to the SDK enum through
        // JNIMappingHelper. The list keeps native order, with one entry per handle.
        List<Long> dialInNumbers = IZoomVideoSDKPhoneHelper.getSessionDialInNumbers(IZoomVideoSDK.getPhoneHelper());
        List<ZoomVideoSDKSessionDialInNumberInfo> dialInNumberList = new ArrayList<>();
        for (Long id : dialInNumbers) {
            dialInNumberList.add(new ZoomVideoSDKSessionDialInNumberInfoImpl(
                    IZoomVideoSDKSessionDialInNumberInfo.getCountryId(id),
                    IZoomVideoSDKSessionDialInNumberInfo.getCountryCode(id),
                    IZoomVideoSDKSessionDialInNumberInfo.getCountryName(id),
                    IZoomVideoSDKSessionDialInNumberInfo.getNumber(id),
                    IZoomVideoSDKSessionDialInNumberInfo.getDisplayNumber(id),
                    JNIMappingHelper.mappingDialType(IZoomVideoSDKSessionDialInNumberInfo.getType(id))));
        }
        return dialInNumberList;
    }
}
