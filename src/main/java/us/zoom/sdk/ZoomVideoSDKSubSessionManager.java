package us.zoom.sdk;

/**
 * The helper class for managing sub-session.
 */
public interface ZoomVideoSDKSubSessionManager {
    
    /**
	 * Start the subsession.
	 */
	int startSubSession();

	/**
	 * Check whether the subsession is started.
	 */
	boolean isSubSessionStarted();

	/**
	 * Stop the subsession.
	 */
	int stopSubSession();

	/**
	 * Broadcast a message to all participants of subsession.
	 * @param content message content.
	 */
	int broadcastMessage(String content);
	
}
