package us.zoom.sdk;

/**
 * Describes one help request. ignore and joinSubSessionByUserRequest each return a
 * ZoomVideoSDKErrors code.
 */
public interface SubSessionUserHelpRequestHandler {
    /**
     * get who requests for sub-session help
     * @return user name
     */
    public String getRequestUserName();

    /**
     * get requested sub-session name
     * @return sub-session name
     */
    public String getRequestSubSessionName();

    /**
     * ignore the help request
     * @return refer to ZoomVideoSDKErrors
     */
    public int ignore();

    /**
     * join sub-session by help request
     * @return refer to ZoomVideoSDKErrors
     */
    public int joinSubSessionByUserRequest();
}
