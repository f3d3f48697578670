package us.zoom.sdk;

/**
 * Read-only view of one sub-session participant: GUID and display name.
 */
public interface SubSessionUser {
    /**
     * get sub-session user GUID
     * @return sub-session user GUID
     */
    String getUserGUID();

    /**
     * get sub-session user name
     * @return sub-session user name
     */
    String getUserName();
}
