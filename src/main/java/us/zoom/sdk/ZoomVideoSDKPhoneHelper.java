package us.zoom.sdk;

import androidx.annotation.Nullable;

import java.util.List;

public interface ZoomVideoSDKPhoneHelper {
    /**
     * Determines if the user support phone feature.
     * @return If the function successes, the return value is true.
     */
    public boolean isSupportPhoneFeature();

    /**
     * Get the support country list to invite by phone.
     * @return The list item is ZoomVideoSDKPhoneSupportCountryInfo.
     */
    @Nullable
    public List<ZoomVideoSDKPhoneSupportCountryInfo> getSupportCountryInfo();

    /**
     * Invite people by phone in the session.
     * @param countryCode   The country code of the user for which the session is redirected.
     * @param phoneNumber  Phone number to which the room is redirected.
     * @param guestName User's name to which the session is redirected.
     * @return  The ZoomVideoSDKError in ZoomVideoSDKErrors.
     * @return Errors_Success. The function successes.
     *         For details, see {@link ZoomVideoSDKErrors}.
     */
    @Deprecated
    public int inviteByPhone(String countryCode,String phoneNumber,String guestName);

    /**
     * Invite people by phone in the session.
     * @param invitePhoneUserInfo   All invited info.
     * @return  The ZoomVideoSDKError in ZoomVideoSDKErrors.
     * @return  Errors_Success. The function successes.
     *          For details, see {@link ZoomVideoSDKErrors}.
     */
    public int invitePhoneUser(ZoomVideoSDKInvitePhoneUserInfo invitePhoneUserInfo);

    /**
     * Cancel invite by phone in session.
     * @return  The ZoomVideoSDKError in ZoomVideoSDKErrors.
     * @return Errors_Success. The function successes.
     *         For details, see {@link ZoomVideoSDKErrors}.
     */
    public int cancelInviteByPhone();

    /**
     * Get invite by phone status.
     * @return  The status of invite by phone.
     */
    public ZoomVideoSDKPhoneStatus getInviteByPhoneStatus();

    /**
     * Get session phone dial-in list.
     * @return  The list item is ZoomVideoSDKSessionDialInNumberInfo.
     */
    public List<ZoomVideoSDKSessionDialInNumberInfo> getSessionDialInNumbers();


}
