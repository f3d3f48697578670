package us.zoom.internal.video;

/**
 * A unit drawn by the native renderer inside a video view: its renderer handle, its area in the
 * view and its life cycle.
 */
public interface IRendererUnit {
    long getRendererInfo();

    void setUnitName(String name);

    String getUnitName();

    int getWidth();

    int getHeight();

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    void pause();

    void resume();

    boolean isPaused();

    void clearRenderer();

    void onIdle();

    void updateUnitInfo(RendererUnitInfo info);

    void onCreate();

    void onDestroy();

    void onGLViewSizeChanged(int width, int height);
}
