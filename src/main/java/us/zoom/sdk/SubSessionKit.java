package us.zoom.sdk;

import java.util.List;

/**
 * joinSubSession reports its outcome as a ZoomVideoSDKErrors code. The other members only read
 * sub-session details.
 */
public interface SubSessionKit {
    /**
     * get sub-session id
     * @return sub-session id
     */
    String getSubSessionID();

    /**
     * get current sub-session name
     * @return sub-session name
     */
    String getSubSessionName();

    /**
     * get user list in current sub-session
     * @return user list
     */
    List<SubSessionUser> getSubSessionUserList();

    /**
     * join current sub-session
     * @return refer to ZoomVideoSDKErrors
     */
    public int joinSubSession();
}
