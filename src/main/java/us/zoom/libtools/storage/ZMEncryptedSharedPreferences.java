/*
 * Encrypts every key and value of a platform SharedPreferences file. create unwraps the 96-byte
 * data key set, or makes and stores a new one, and splits it into three 32-byte keys. A read
 * encrypts the key name to find the stored entry, decrypts the value using that stored name as
 * associated data, and casts the result to the requested type. An edit collects stored names
 * mapped to ciphertext and copies them into a plain editor on commit or apply. Failures while
 * encrypting or decrypting are logged and passed to the optional callback rather than thrown.
 */
package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import us.zoom.core.helper.ZMLog;
import us.zoom.core.interfaces.ITrackEventCallback;

/**
 * Preferences kept in the plain file of the given name with every key and value encrypted.
 * The file holds its own data keys, wrapped by an AES-GCM master key that the Android key store
 * keeps under the given alias. Key names are encrypted deterministically (AES-GCM with an IV
 * derived from an HMAC of the name, so one name always maps to one stored entry); values use
 * AES-GCM with a random IV, bound to their key name. Where the key store or the data keys cannot
 * be had, {@link #create} throws.
 */
public final class ZMEncryptedSharedPreferences implements SharedPreferences {
    private static final String TAG = "ZMEncryptedSharedPreferences";
    private static final String KEY_STORE = "AndroidKeyStore";
    /**
     * Plain name of the entry that holds the wrapped data keys. It is stored unencrypted, and
     * clear() keeps it.
     */
    private static final String KEYSET_ENTRY = "__zm_encrypted_prefs_keyset__";
    /**
     * Used in place of a null key, so null also maps to a single stored name; a real key with this
     * same text maps to the same entry.
     */
    private static final String NULL_KEY = "__NULL__";
    private static final String GCM = "AES/GCM/NoPadding";
    /**
     * Every stored blob begins with a 12-byte IV.
     */
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 128-bit GCM tag to each ciphertext, and decryption checks it.
     */
    private static final int TAG_BITS = 128;
    /**
     * The first byte of each decrypted value. encryptValue and decryptValue must agree on these
     * numbers, and changing one makes values already stored unreadable.
     */
    private static final int TYPE_STRING = 0, TYPE_STRING_SET = 1, TYPE_INT = 2, TYPE_LONG = 3, TYPE_FLOAT = 4, TYPE_BOOLEAN = 5;

    public enum PrefKeyEncryptionScheme {
        AES256_SIV
    }

    public enum PrefValueEncryptionScheme {
        AES256_GCM
    }

    @NonNull
    private final SharedPreferences mPrefs;
    @NonNull
    private final SecretKey mNameMacKey, mNameKey, mValueKey;
    @Nullable
    private final ITrackEventCallback mCallback;
    /**
     * One generator per instance, used for the random value IVs.
     */
    private final SecureRandom mRandom = new SecureRandom();

    /**
     * keys must hold at least 96 bytes: bytes 0 to 31 are the HMAC key, 32 to 63 the name key, and
     * 64 to 95 the value key.
     */
    private ZMEncryptedSharedPreferences(@NonNull SharedPreferences prefs, @NonNull byte[] keys,
                                         @Nullable ITrackEventCallback callback) {
        mPrefs = prefs;
        mNameMacKey = new SecretKeySpec(keys, 0, 32, "HmacSHA256");
        mNameKey = new SecretKeySpec(keys, 32, 32, "AES");
        mValueKey = new SecretKeySpec(keys, 64, 32, "AES");
        mCallback = callback;
    }

    @NonNull
    public static SharedPreferences create(@NonNull String fileName, @NonNull String masterKeyAlias,
                                           @NonNull Context context,
                                           @NonNull PrefKeyEncryptionScheme keyScheme,
                                           @NonNull PrefValueEncryptionScheme valueScheme,
                                           @Nullable ITrackEventCallback callback)
            throws GeneralSecurityException, IOException {
        // The master key is fetched first, so a key store failure throws before the file is
        // opened.
        SecretKey master = getOrCreateMasterKey(masterKeyAlias);
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String wrapped = prefs.getString(KEYSET_ENTRY, null);
        byte[] keys;
        // First use of this file: 96 random bytes are wrapped with the master key. The cipher
        // picks the IV, which is read back with getIV and stored as Base64 of IV followed by
        // ciphertext and tag.
        if (wrapped == null) {
            keys = new byte[96];
            new SecureRandom().nextBytes(keys);
            Cipher cipher = Cipher.getInstance(GCM);
            cipher.init(Cipher.ENCRYPT_MODE, master);
            // commit() is synchronous, so a failed write throws here instead of handing out keys
            // that were never saved; a later open would otherwise make a different key set and
            // could not decrypt values written with this one.
            if (!prefs.edit().putString(KEYSET_ENTRY, encode(concat(cipher.getIV(), cipher.doFinal(keys)))).commit()) {
                throw new IOException("cannot store the data keys of " + fileName);
            }
        } else {
            byte[] data = Base64.decode(wrapped, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(GCM);
            // The first 12 bytes are the IV and the rest is ciphertext with its tag. If the master
            // key under the alias has changed, the tag check fails and create throws.
            cipher.init(Cipher.DECRYPT_MODE, master, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            keys = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        }
        return new ZMEncryptedSharedPreferences(prefs, keys, callback);
    }

    @NonNull
    private static SecretKey getOrCreateMasterKey(@NonNull String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The key store must be loaded before it can be queried; null means no load parameters.
        keyStore.load(null);
        if (!keyStore.containsAlias(alias)) {
            // The key is generated inside the Android key store, and the returned SecretKey is a
            // handle to it.
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return generator.generateKey();
        }
        return (SecretKey) keyStore.getKey(alias, null);
    }

    @NonNull
    private String encryptName(@Nullable String name) throws GeneralSecurityException {
        byte[] plain = (name == null ? NULL_KEY : name).getBytes(StandardCharsets.UTF_8);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(mNameMacKey);
        // The IV is the first 12 bytes of HMAC-SHA256 of the name, so the same name always gives
        // the same IV, the same ciphertext and the same stored name; this is what lets get and put
        // find one entry. For example, the key "token" always maps to one fixed Base64 string
        // under a given key set.
        byte[] iv = Arrays.copyOf(mac.doFinal(plain), IV_LENGTH);
        Cipher cipher = Cipher.getInstance(GCM);
        cipher.init(Cipher.ENCRYPT_MODE, mNameKey, new GCMParameterSpec(TAG_BITS, iv));
        return encode(concat(iv, cipher.doFinal(plain)));
    }

    @NonNull
    private String encryptValue(@NonNull String storedName, @NonNull Object value) throws GeneralSecurityException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (value instanceof String) {
            out.writeByte(TYPE_STRING);
            writeString(out, (String) value);
        } else if (value instanceof Set) {
            out.writeByte(TYPE_STRING_SET);
            Set<?> set = (Set<?>) value;
            out.writeInt(set.size());
            for (Object item : set) {
                // An item that is not a String throws ClassCastException, which put catches and
                // reports as a write failure.
                writeString(out, (String) item);
            }
        } else if (value instanceof Integer) {
            out.writeByte(TYPE_INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(TYPE_LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Float) {
            out.writeByte(TYPE_FLOAT);
            out.writeFloat((Float) value);
        } else {
            // Every other type lands here, and the cast to Boolean throws for anything that is not
            // a Boolean; put reports that as a write failure.
            out.writeByte(TYPE_BOOLEAN);
            out.writeBoolean((Boolean) value);
        }
        byte[] iv = new byte[IV_LENGTH];
        mRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(GCM);
        cipher.init(Cipher.ENCRYPT_MODE, mValueKey, new GCMParameterSpec(TAG_BITS, iv));
        // The stored name is bound in as associated data, so a value copied under another stored
        // name fails the tag check and reads as null.
        cipher.updateAAD(storedName.getBytes(StandardCharsets.UTF_8));
        return encode(concat(iv, cipher.doFinal(bytes.toByteArray())));
    }

    @NonNull
    private Object decryptValue(@NonNull String storedName, @NonNull String stored) throws GeneralSecurityException, IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                decrypt(mValueKey, stored, storedName.getBytes(StandardCharsets.UTF_8))));
        switch (in.readByte()) {
            case TYPE_STRING:
                return readString(in);
            case TYPE_STRING_SET:
                Set<String> set = new HashSet<>();
                // Counts down from the stored count, so a count of zero or less gives an empty
                // set.
                for (int i = in.readInt(); i > 0; i--) {
                    set.add(readString(in));
                }
                return set;
            case TYPE_INT:
                return in.readInt();
            case TYPE_LONG:
                return in.readLong();
            case TYPE_FLOAT:
                return in.readFloat();
            case TYPE_BOOLEAN:
                return in.readBoolean();
            default:
                throw new IOException("unknown value type");
        }
    }

    @NonNull
    private static byte[] decrypt(@NonNull SecretKey key, @NonNull String stored, @NonNull byte[] aad) throws GeneralSecurityException {
        // Expects the IV followed by ciphertext and tag. A blob that is too short or has a bad tag
        // throws, and get catches that and reports it as a read failure.
        byte[] data = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(GCM);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        cipher.updateAAD(aad);
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private static void writeString(@NonNull DataOutputStream out, @NonNull String str) throws IOException {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    @NonNull
    private static String readString(@NonNull DataInputStream in) throws IOException {
        // The length comes from the decrypted data; a negative length throws
        // NegativeArraySizeException, which get catches.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @NonNull
    private static byte[] concat(@NonNull byte[] a, @NonNull byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @NonNull
    private static String encode(@NonNull byte[] data) {
        // NO_WRAP keeps each stored string free of line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The exception itself is logged, but the callback receives only its type.
     */
    private void report(@NonNull ITrackEventCallback.ExceptionType type, @NonNull Exception e) {
        ZMLog.e(TAG, e, "%s failed", type.getTypeName());
        if (mCallback != null) {
            mCallback.reportException(type);
        }
    }

    /**
     * The value under key, or null when there is none or it cannot be decrypted (reported as a
     * read failure).
     */
    @Nullable
    private Object get(@Nullable String key) {
        try {
            String storedName = encryptName(key);
            // A missing entry returns null without trying to decrypt anything.
            String stored = mPrefs.getString(storedName, null);
            return stored == null ? null : decryptValue(storedName, stored);
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            report(ITrackEventCallback.ExceptionType.READ, e);
            return null;
        }
    }

    /**
     * Not used by this library; the stored names cannot be listed in the clear.
     */
    @NonNull
    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public String getString(@Nullable String key, @Nullable String defValue) {
        Object value = get(key);
        // The cast is made outside get's try block, so a value of another type throws
        // ClassCastException to the caller, as the platform store does.
        return value == null ? defValue : (String) value;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public Set<String> getStringSet(@Nullable String key, @Nullable Set<String> defValues) {
        Object value = get(key);
        return value == null ? defValues : (Set<String>) value;
    }

    @Override
    public int getInt(@Nullable String key, int defValue) {
        Object value = get(key);
        // Auto-unboxing; a value of another type throws ClassCastException here.
        return value == null ? defValue : (Integer) value;
    }

    @Override
    public long getLong(@Nullable String key, long defValue) {
        Object value = get(key);
        return value == null ? defValue : (Long) value;
    }

    @Override
    public float getFloat(@Nullable String key, float defValue) {
        Object value = get(key);
        return value == null ? defValue : (Float) value;
    }

    @Override
    public boolean getBoolean(@Nullable String key, boolean defValue) {
        Object value = get(key);
        return value == null ? defValue : (Boolean) value;
    }

    @Override
    public boolean contains(@Nullable String key) {
        // A value that fails to decrypt counts as absent, so this returns false and reports a read
        // failure.
        return get(key) != null;
    }

    @NonNull
    @Override
    public Editor edit() {
        // Each call returns a new editor; its changes stay in memory until commit or apply.
        return new EncryptedEditor();
    }

    /**
     * Not used by this library.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(@NonNull OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(@NonNull OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Collects encrypted changes; as with any editor, clear() takes effect before the puts and
     * removes of the same edit. The data keys are never cleared.
     */
    private final class EncryptedEditor implements Editor {
        /**
         * Maps each stored name to its encrypted value, with null meaning remove. Stored names are
         * deterministic, so a later put of the same key replaces an earlier one.
         */
        private final Map<String, String> mChanges = new HashMap<>();
        private boolean mClear = false;

        @NonNull
        private Editor put(@Nullable String key, @Nullable Object value) {
            try {
                String storedName = encryptName(key);
                // When encryption fails, the change is reported and dropped, and the rest of the
                // edit still goes through.
                mChanges.put(storedName, value == null ? null : encryptValue(storedName, value));
            } catch (GeneralSecurityException | IOException | RuntimeException e) {
                report(ITrackEventCallback.ExceptionType.WRITE, e);
            }
            return this;
        }

        @NonNull
        @Override
        public Editor putString(@Nullable String key, @Nullable String value) {
            return put(key, value);
        }

        @NonNull
        @Override
        public Editor putStringSet(@Nullable String key, @Nullable Set<String> values) {
            return put(key, values == null ? null : new HashSet<>(values));
        }

        @NonNull
        @Override
        public Editor putInt(@Nullable String key, int value) {
            return put(key, value);
        }

        @NonNull
        @Override
        public Editor putLong(@Nullable String key, long value) {
            return put(key, value);
        }

        @NonNull
        @Override
        public Editor putFloat(@Nullable String key, float value) {
            return put(key, value);
        }

        @NonNull
        @Override
        public Editor putBoolean(@Nullable String key, boolean value) {
            return put(key, value);
        }

        @NonNull
        @Override
        public Editor remove(@Nullable String key) {
            // A remove is a put of null, which toPlainEditor turns into a plain remove.
            return put(key, null);
        }

        @NonNull
        @Override
        public Editor clear() {
            mClear = true;
            return this;
        }

        @NonNull
        private Editor toPlainEditor() {
            Editor editor = mPrefs.edit();
            if (mClear) {
                // Removes every stored entry except KEYSET_ENTRY, so the file keeps its data keys
                // and this instance can still read what is written afterwards.
                for (String storedName : mPrefs.getAll().keySet()) {
                    if (!KEYSET_ENTRY.equals(storedName)) {
                        editor.remove(storedName);
                    }
                }
            }
            // These changes are added after the clear removes. A put to a key that clear also
            // removed replaces that remove in the plain editor, so the new value is kept.
            for (Map.Entry<String, String> change : mChanges.entrySet()) {
                if (change.getValue() == null) {
                    editor.remove(change.getKey());
                } else {
                    editor.putString(change.getKey(), change.getValue());
                }
            }
            return editor;
        }

        @Override
        public boolean commit() {
            // Writes synchronously and returns whether the write succeeded.
            return toPlainEditor().commit();
        }

        @Override
        public void apply() {
            // Returns at once, and the disk write happens later.
            toPlainEditor().apply();
        }
    }
}
