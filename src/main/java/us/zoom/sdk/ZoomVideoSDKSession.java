package us.zoom.sdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The helper for session information.
 */
public interface ZoomVideoSDKSession {
	/**
	* Get the session ID.
	* @return the session ID or empty string if not join yet.
	*/
	@NonNull
	String getSessionID();

	/**
	 * Get the numeric format session ID.
	 * @return the session ID or 0 if not join yet.
	 */
	long getSessionNumber();

	/**
	 * Get the session phone passcode.
	 * @return the session phone passcode or empty string if not join yet.
	 */
	String getSessionPhonePasscode();

	/**
	 * Get the session name.
	 * @return the session name or empty string if not join yet.
	 */
	String getSessionName();

	/**
	 * Get the session password.
	 * @return the session password or empty string if not join yet.
	 */
	String getSessionPassword();

	/**
	 * Get the name of session host.
	 * @return the name of session host or empty string if not join yet.
	 */
	String getSessionHostName();

	/**
	 * Get the host object.
	 * @return the user object of host or null if not join yet.
	 */
	ZoomVideoSDKUser getSessionHost();

	/**
	 * Get the local user object.
	 * @return the user object of local user or null if not join yet.
	 */
	ZoomVideoSDKUser getMySelf();

	/**
	 * Get all remote users except the local user.
	 * @return list of ZoomVideoSDKUser.
	 */
	List<ZoomVideoSDKUser> getRemoteUsers();

	/*
	 * Get audio statistic information
	 */
	ZoomVideoSDKSessionAudioStatisticInfo getSessionAudioStatisticInfo();

	/*
	 * Get video statistic information
	 */
	ZoomVideoSDKSessionASVStatisticInfo getSessionVideoStatisticInfo();

	/*
	 * Get ASV sharing statistic information
	 */
	ZoomVideoSDKSessionASVStatisticInfo getSessionShareStatisticInfo();

	/**
	 * Check if file transfer is enabled.
	 *
	 * @return bool value.
	 */
	boolean isFileTransferEnable();

	/**
	 * Transfer the file through Zoom Platform.
	 *
	 * @return operation error.
	 */
	int transferFile(String filePath);

	/*
	 * Get transfer file type whitelist
	 *
	 * @return transfer file type whitelist String
	 */
	String getTransferFileTypeWhiteList();

	/**
	 * Get the max size of transfer file.
	 *
	 * @return size.
	 */
	long getMaxTransferFileSize();

	/**
	 * Get the session type.
	 *
	 * @return session type.
	 */
	ZoomVideoSDKSessionType getSessionType();
}
