/*
 * Predicate interface that decides whether a given Bundle is accepted.
 */
package us.zoom.video_sdk;

import android.os.Bundle;

public interface BundleFilter {

    boolean accept(Bundle bundle);
}
