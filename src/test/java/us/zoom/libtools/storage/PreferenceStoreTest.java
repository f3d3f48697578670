/*
 * Runs PreferenceUtil under two setups. In the first, a JVM security provider registered as
 * "AndroidKeyStore" supplies the master key, so stores are encrypted. In the second there is no
 * such provider, so the plain file is used and the failure is reported through the track-event
 * callback. The first test also reads CrashFreezeManager's crash lists through the same stores and
 * reopens the encrypted file with a fresh ZMEncryptedSharedPreferences. The provider is removed in
 * a finally block, which leaves the second test without a key store.
 */
package us.zoom.libtools.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import us.zoom.core.interfaces.ITrackEventCallback;
import us.zoom.libtools.crashreport.CrashFreezeInfo;
import us.zoom.libtools.utils.ZMContextUtil;
import us.zoom.video_sdk.CrashFreezeManager;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storeIsEncryptedUnderTheKeyStoreKeyAndTakesOverPlainData() throws Exception {
        // Registered under the name the code asks for, so key store and key generator lookups by
        // that name resolve to this class.
        Security.addProvider(new InMemoryKeyStore());
        try {
            PreferenceUtil.initialize(context);
            // plain data written before the encrypted store existed moves over on first open
            context.getSharedPreferences("legacy", Context.MODE_PRIVATE).edit()
                    .putString("host", "example.org").putString("ZM_DB_ENC_KEY", "raw-db-key").commit();
            // Reading through PreferenceUtil triggers the move, after which the plain "legacy"
            // file must be empty.
            assertEquals("example.org", PreferenceUtil.readStringValue("legacy", "host", ""));
            assertEquals("raw-db-key", PreferenceUtil.readStringValue("legacy", "ZM_DB_ENC_KEY", ""));
            assertTrue(context.getSharedPreferences("legacy", Context.MODE_PRIVATE).getAll().isEmpty());

            PreferenceUtil.saveIntValue("legacy", "count", 7);
            // The encrypted data lives in a file named with an enc_ prefix; its raw map text holds
            // neither the key names nor the values.
            String file = context.getSharedPreferences("enc_legacy", Context.MODE_PRIVATE).getAll().toString();
            assertFalse(file.contains("host") || file.contains("example.org") || file.contains("count"));

            // the crash list job reads and clears its store through the same path
            CrashFreezeManager.saveCrashFreezeInfo(true, "zVideoApp", "render");
            CrashFreezeManager.saveCrashFreezeInfo(true, "zVideoApp", "render");
            CrashFreezeManager.saveCrashFreezeInfo(false, "zVideoApp", "");
            // The first argument picks one of two separate lists: only the call with false lands
            // in the false list.
            assertEquals(1, CrashFreezeManager.getCrashList(false).size());
            CrashFreezeManager.clearCrashList(false);
            List<CrashFreezeInfo> crashes = CrashFreezeManager.getCrashList(true);
            assertEquals(1, crashes.size());
            // Clearing the false list leaves the true list alone, and the two identical "render"
            // entries are merged into one entry with a count of 2.
            assertEquals(2, crashes.get(0).getnCnt());
            CrashFreezeManager.clearCrashList(true);
            assertTrue(CrashFreezeManager.getCrashList(true).isEmpty());

            // a new instance over the same file finds the data keys the file keeps
            SharedPreferences again = ZMEncryptedSharedPreferences.create("enc_legacy", "_androidx_security_master_key_", context,
                    ZMEncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    ZMEncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM, null);
            // The master key comes back from KEYS under the same alias and the data keys are read
            // from the file, so the second instance decrypts the 7.
            assertEquals(7, again.getInt("count", 0));
        } finally {
            // Removing the provider by name leaves later tests without a key store, but KEYS is
            // static and is not cleared.
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void withoutKeyStoreThePlainFileIsUsedAndTheFailureReported() {
        List<ITrackEventCallback.ExceptionType> reported = new ArrayList<>();
        // Collects each failure type reported while the store is created.
        ZmSharePreferenceHelper.setTrackEventCallback(reported::add);
        PreferenceUtil.initialize(context);
        PreferenceUtil.saveStringValue("plain", "token", "abc");
        assertEquals("abc", PreferenceUtil.readStringValue("plain", "token", ""));
        assertEquals("abc", context.getSharedPreferences("plain", Context.MODE_PRIVATE).getString("token", ""));
        // Without the provider the encrypted store cannot be created. The value is written to the
        // plain "plain" file, where it can be read directly, and CREATE is reported.
        assertTrue(reported.contains(ITrackEventCallback.ExceptionType.CREATE));

        ZMContextUtil.setAppContext(null);
        // With no app context the read returns the supplied default.
        assertEquals("def", PreferenceUtil.readStringValue("plain", "token", "def"));
        // Removes the callback so that it does not collect failures from other tests.
        ZmSharePreferenceHelper.setTrackEventCallback(null);
    }

    /** The platform key store for the JVM: AES keys generated under an alias, kept in memory. */
    private static final class InMemoryKeyStore extends Provider {
        /**
         * Static and shared by Generator and Store, so a key generated under an alias is what the
         * key store later returns for that alias.
         */
        private static final Map<String, Key> KEYS = Collections.synchronizedMap(new HashMap<>());

        InMemoryKeyStore() {
            super("AndroidKeyStore", "1", "in-memory key store");
            // newInstance is overridden to build the SPI directly, instead of through reflection
            // on the class name.
            putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new Store();
                }
            });
            putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new Generator();
                }
            });
        }

        private static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // The alias comes from the KeyGenParameterSpec; any other parameter spec fails the
                // cast.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // 32 random bytes make a 256-bit AES key, which is stored under the alias set by
                // engineInit.
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        private static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            /**
             * Loading is a no-op, so load(null) on the store succeeds with whatever KEYS holds.
             */
            @Override public void engineLoad(InputStream stream, char[] password) { }
            /**
             * No certificates are kept: the chain, certificate and creation-date queries return
             * null.
             */
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { }
        }
    }
}
