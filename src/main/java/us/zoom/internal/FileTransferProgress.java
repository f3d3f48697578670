/*
 * Plain mutable holder of transfer progress: a ratio, a completed size and a rate.
 */
package us.zoom.internal;

public class FileTransferProgress {
	
	public FileTransferProgress(
			int iRatio,
			int iCompleteSize,
			int bytesPerSecond)
	{
		this.ratio = iRatio;
		this.completeSize = iCompleteSize;
		// The bytesPerSecond argument is stored in bitPerSecond as given, with no unit conversion.
		this.bitPerSecond = bytesPerSecond;
	}
	
	public int ratio;
	public int completeSize;
	public int bitPerSecond;
}
