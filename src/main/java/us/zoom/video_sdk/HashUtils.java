package us.zoom.video_sdk;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * MD5 gives 16 bytes, so the result is 32 hex chars.
     */
    @NonNull
    public static String md5Hex(@NonNull byte[] data) {
        return digestHex(data, "MD5");
    }

    /**
     * Returns the lowercase hex digest of data, or an empty string if the algorithm is unavailable.
     * @param data
     * @param algorithm a MessageDigest algorithm name, e.g. "MD5"
     * @return
     */
    @NonNull
    public static String digestHex(@NonNull byte[] data, @NonNull String algorithm) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] digest = md.digest(data);
        StringBuffer digestHex = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // The mask turns the signed byte into 0..255 before formatting.
            int b = digest[i] & 0xff;
            // Pads single digits so every byte takes two chars, e.g. 0x0a becomes "0a".
            if (b < 0x10)
                digestHex.append("0");
            digestHex.append(Integer.toHexString(b));
        }
        return digestHex.toString();
    }
}
