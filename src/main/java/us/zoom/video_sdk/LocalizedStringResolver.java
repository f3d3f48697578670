/*
 * Maps possibly-null text and a locale to a non-null localized string.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public interface LocalizedStringResolver {

    @NonNull
    String resolveString(@Nullable String text, Locale locale);
}
