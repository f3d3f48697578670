/*
 * Keeps a duplicate-free list of VideoSdkMarker listeners in a Vector and hands out array
 * snapshots of it. Compound steps lock the Vector itself, the same monitor its own methods use.
 */
package us.zoom.video_sdk;

import java.util.Vector;

/** @noinspection AlibabaConstantFieldShouldBeUpperCase, AlibabaAbstractMethodOrInterfaceMethodMustUseJavadoc */
public class ListenerRegistry {

    public Vector<VideoSdkMarker> listeners = new Vector<>();


    public int addListener(VideoSdkMarker listener) {
        // Holding the Vector's lock makes contains-then-add atomic, so two threads cannot both add
        // an equal listener; null and duplicates only return the current count.
        synchronized (this.listeners) {
            if (listener == null) {
                return this.listeners.size();
            }
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
            return this.listeners.size();
        }
    }

    public int removeListener(VideoSdkMarker listener) {
        synchronized (this.listeners) {
            if (listener == null) {
                return this.listeners.size();
            }
            this.listeners.remove(listener);
            return this.listeners.size();
        }
    }

    public VideoSdkMarker[] getListeners() {
        VideoSdkMarker[] result;
        // Copying under the lock gives callers a fixed-size snapshot they can iterate while others
        // add or remove.
        synchronized (this.listeners) {
            result = new VideoSdkMarker[this.listeners.size()];
            this.listeners.toArray(result);
        }
        return result;
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public int getListenerCount() {
        synchronized (this.listeners) {
            return this.listeners.size();
        }
    }
}
