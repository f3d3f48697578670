/*
 * Plain holder pairing an int transfer status with its FileTransferProgress, both public and
 * mutable.
 */
package us.zoom.internal;

public class FileStatus {

	public FileStatus(int status, FileTransferProgress info)
	{
		this.transStatus = status;
		this.transProgress = info;
	}
	
	public int transStatus;
	public FileTransferProgress transProgress;
}
