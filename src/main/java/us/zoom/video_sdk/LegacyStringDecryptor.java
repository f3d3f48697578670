package us.zoom.video_sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.core.helper.ZMLog;

/**
 * Reads values that older releases stored with their own encryption. That format is not known
 * here, so every value is reported as not decryptable: the result is "" and callers keep or drop
 * the raw value as they choose.
 */
public class LegacyStringDecryptor {
    private static final String TAG = "LegacyStringDecryptor";

    @NonNull
    public static String decrypt(@Nullable Context context, @Nullable String cipherText, @Nullable String packageName) {
        ZMLog.w(TAG, "decrypt: legacy format not supported, value not decrypted");
        return "";
    }
}
