package us.zoom.sdk;

/*
 * The helper for user manager.
 */
public interface ZoomVideoSDKUserHelper {

    /*
     * Change a user's name.
     */
    boolean changeName(String userName, ZoomVideoSDKUser pUser);

	
	/**
	 * The host can make others host.
	 * @return true on success, false otherwise.
	 */
	boolean makeHost(ZoomVideoSDKUser pUser);

	/** 
	* Make user to manager.
	* @param pUser the user who to be granted manager.
	* @return true on success,false otherwise.
	*/
	boolean makeManager(ZoomVideoSDKUser pUser);


	/**
	* The host can revoke manager's permission.
	* @param pUser the manager who to be revoked manager's rights.
	* @return true on success, false otherwise.
	* @see ZoomVideoSDKUserHelper
	*/
	boolean revokeManager(ZoomVideoSDKUser pUser);

	/**
	 * The host can remove others from session.
	 * @param pUser the user who will be removed from the meeting.
	 * @return true on success, false otherwise.
	 * @see ZoomVideoSDKUserHelper
	 */
	boolean removeUser(ZoomVideoSDKUser pUser);

	/**
	 * Reclaim the host right.
	 * @return true on success, false otherwise.
	 */
	boolean reclaimHost();
}
