/*
 * Receives a throwable with its thread, optional extra text and arbitrary params for reporting.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ErrorReporter {
    void report(@NonNull Thread thread, @NonNull Throwable throwable, @Nullable String extraInfo, Object... params);
}
