/*
 * Adds user-id and source-id binding on top of the renderer unit contract.
 */
package us.zoom.internal.video;

public interface IVideoUnit extends IRendererUnit {
    void setUser(long userID);

    void removeUser();

    long getUser();

    void setSourceId(int sourceID);

    int getSourceId();
}
