package us.zoom.sdk;

/**
 * The class is used by the participant in the subsession.
 */
public interface ZoomVideoSDKSubSessionParticipant {
    
    /**
	 * Go back to the main session.
	 */
	int returnToMainSession();

	/**
	 * Ask for help from main session.
	 */
	int requestForHelp();
	
}
