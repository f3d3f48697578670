/*
 * Extends the video unit contract with a scale-level switch and pairs a picture data handle with
 * its bitmap size.
 */
package us.zoom.internal.video;

public interface ISDKVideoUnit extends IVideoUnit {
    void switchToLevel(float scaleLevel, float pixelPosX, float pixelPosY);
    public class SDKPicInfo {
        long dataHandle;
        int bmpWidth;
        int bmpHeight;

        public SDKPicInfo(long dataHandle, int bmpWidth, int bmpHeight) {
            this.dataHandle = dataHandle;
            this.bmpWidth = bmpWidth;
            this.bmpHeight = bmpHeight;
        }
    }
}
