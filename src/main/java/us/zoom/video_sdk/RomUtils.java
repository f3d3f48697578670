/*
 * Detects the vendor ROM family of an Android device from system properties and Build fields.
 * Properties are read in two ways: getSystemProperty parses build.prop in the system root
 * directory, while getPropValue runs getprop in a shell through execCommand. The MIUI version code
 * is cached in a static field after its first read. isMiui, isOriginOs and isEmui cache a yes or
 * no answer in the rom_band shared preferences; in their default read-only form they answer false
 * until a non-read-only call has probed and stored a result. A Samsung brand makes those three
 * return false without probing.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Properties;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.utils.ZmStringUtils;

public class RomUtils {
    public static final String LOG_TAG = "ZmRomUtils";
    /**
     * VERSION_UNSET means the MIUI code has not been read yet; VERSION_MISSING means it was read
     * but the property was absent or not an integer.
     */
    public static final int VERSION_UNSET = -2;
    public static final int VERSION_MISSING = -1;
    /**
     * Only LEVEL_4 is used here, as the lowest MIUI version code that isMiuiOrMeizu accepts.
     */
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    /**
     * Starts as VERSION_UNSET; after the first getMiuiVersionCode call it holds the parsed code or
     * VERSION_MISSING, so build.prop is read at most once.
     */
    public static int miuiVersionCode = VERSION_UNSET;

    /**
     * Values stored in the rom_band preferences; ROM_TYPE_UNCHECKED is the read default and means
     * no probe result has been saved.
     */
    public static final int ROM_TYPE_UNCHECKED = -1;
    public static final int ROM_TYPE_NO = 0;
    public static final int ROM_TYPE_YES = 1;

    /**
     * True when the MIUI version code is 4 or more, or when the fingerprint names Meizu. For
     * example, a missing code (-1) on a device whose fingerprint lacks Meizu gives false.
     */
    public static boolean isMiuiOrMeizu() {
        if (getMiuiVersionCode() >= LEVEL_4) {
            return true;
        }
        if (isMeizuDevice()) {
            return true;
        }
        return false;
    }

    public static int getMiuiVersionCode() {
        if(miuiVersionCode != VERSION_UNSET){
            return miuiVersionCode;
        }else {
            String str = RomUtils.getSystemProperty("ro.miui.ui.version.code", String.valueOf(VERSION_MISSING));
            // Set to VERSION_MISSING before parsing, so a parse failure leaves -1 rather than
            // VERSION_UNSET and the file is not read again. For example, "12" caches 12, while
            // "abc" caches -1 and is logged.
            miuiVersionCode = VERSION_MISSING;
            if (str != null) {
                try {
                    miuiVersionCode = Integer.parseInt(str);
                } catch (Exception e) {
                    ZMLog.e(LOG_TAG, e,
                            "isMIUIV6Above, convert MIUI version code to integer failed. sMiuiVersionCode=%s", str);
                }
            }
            return miuiVersionCode;
        }
    }

    /**
     * Returns defValue when propName is null, when build.prop cannot be opened or parsed, or when
     * the key is absent.
     */
    @Nullable
    public static String getSystemProperty(@Nullable String propName, String defValue) {
        String v = defValue;
        if (propName == null) return v;
        Properties properties = new Properties();
        try (FileInputStream stream =
                     new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(stream);
            v = properties.getProperty(propName, defValue);
        } catch (Exception e) {
            ZMLog.e(LOG_TAG, e, "getSystemProperty exception, key=%s", propName);
            return defValue;
        }

        return v;
    }

    /**
     * The output lines of getprop are joined without separators. An empty string is returned when
     * the command printed nothing or the shell could not run.
     */
    @Nullable
    public static String getPropValue(@Nullable String propName) {
        String prop = "getprop " + propName;
        CommandResult commandResult = execCommand(prop);
        if (!TextUtils.isEmpty(commandResult.successMsg)) {
            return commandResult.successMsg;
        }
        return "";
    }

    public static boolean hasProperty(@Nullable String property) {
        return !TextUtils.isEmpty(getPropValue(property));
    }

    public static boolean isMiui(@Nullable Context ctx) {
      return isMiui(ctx, true);
    }

    /**
     * With readOnly true this never probes: it returns the cached answer, or false if nothing is
     * stored or ctx is null. With readOnly false, a missing answer is probed, committed and
     * returned.
     */
    public static boolean isMiui(@Nullable Context ctx, boolean readOnly) {
       if (isSamsungDevice()) return false;
        if (ctx == null) {
            return readOnly ? false : isMiuiDevice();
        }

        SharedPreferences mBandPrefs = ctx.getSharedPreferences(PREF_ROM_BAND, Context.MODE_MULTI_PROCESS);
        int def = ROM_TYPE_UNCHECKED;
        int miui = mBandPrefs.getInt(KEY_MIUI, def);
        // Example: on a first run with readOnly false on a MIUI device, the stored value is -1, so
        // the probe stores 1 and true is returned; later read-only calls then return true.
        if(miui == def) {
            if (readOnly) {
                return false;
            }

            int miuiValue = isMiuiDevice() ? ROM_TYPE_YES : ROM_TYPE_NO;
            SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_ROM_BAND, Context.MODE_PRIVATE).edit();
            editor.putInt(KEY_MIUI, miuiValue);
            // commit writes synchronously, so the stored answer is on disk before the method
            // returns.
            editor.commit();
            return miuiValue == ROM_TYPE_YES;
        }
        return miui == ROM_TYPE_YES;
    }

    /**
     * MIUI is detected when either its version-code property or its version-name property is
     * non-empty.
     */
    public static boolean isMiuiDevice() {
        return hasProperty("ro.miui.ui.version.code") || hasProperty("ro.miui.ui.version.name");
    }

    public static boolean isOriginOs(@Nullable Context ctx) {
        return isOriginOs(ctx, true);
    }

    /**
     * Follows the same cache-or-probe rules as isMiui, with the answer stored under KEY_ORIGIN_OS.
     */
    public static boolean isOriginOs(@Nullable Context ctx, boolean readOnly) {
        if (isSamsungDevice()) return false;
        if (ctx == null) {
            return readOnly ? false : isOriginOsDevice();
        }
        SharedPreferences mBandPrefs = ctx.getSharedPreferences(PREF_ROM_BAND, Context.MODE_MULTI_PROCESS);
        int def = ROM_TYPE_UNCHECKED;
        int os = mBandPrefs.getInt(KEY_ORIGIN_OS, def);
        if(os == def) {
            if (readOnly) {
                return false;
            }

            int osValue = isOriginOsDevice() ? ROM_TYPE_YES : ROM_TYPE_NO;
            SharedPreferences.Editor editor = ctx.getSharedPreferences( PREF_ROM_BAND, Context.MODE_PRIVATE).edit();
            editor.putInt(KEY_ORIGIN_OS, osValue);
            editor.commit();
            return osValue == ROM_TYPE_YES;
        }
        return os == ROM_TYPE_YES;
    }

    /**
     * The probe succeeds when getprop prints a non-empty ro.vivo.os.version.
     */
    public static boolean isOriginOsDevice() {
        return hasProperty("ro.vivo.os.version");
    }

    /**
     * Plain substring match on the build fingerprint, so the case must match exactly.
     */
    public static boolean isMeizuDevice() {
        String fingerprint = Build.FINGERPRINT;
        if (fingerprint == null) return false;
        return fingerprint.contains("Meizu");
    }

    public static boolean isEmui(@Nullable Context ctx) {
       return isEmui(ctx, true);
    }

    /**
     * Follows the same cache-or-probe rules as isMiui, with the answer stored under KEY_EMUI.
     */
    public static boolean isEmui(@Nullable Context ctx, boolean readOnly) {
        if (isSamsungDevice()) return false;
        if(ctx == null) {
            return readOnly ? false : isEmuiDevice();
        }

        SharedPreferences mBandPrefs = ctx.getSharedPreferences(PREF_ROM_BAND, Context.MODE_MULTI_PROCESS);
        int def = ROM_TYPE_UNCHECKED;
        int os = mBandPrefs.getInt(KEY_EMUI, def);
        if(os == def) {
            if (readOnly) {
                return false;
            }

            int osValue = isEmuiDevice() ? ROM_TYPE_YES : ROM_TYPE_NO;
            SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_ROM_BAND, Context.MODE_PRIVATE).edit();
            editor.putInt(KEY_EMUI, osValue);
            editor.commit();
            return osValue == ROM_TYPE_YES;
        }
        return os == ROM_TYPE_YES;
    }

    public static boolean isEmuiDevice() {
        return !ZmStringUtils.isEmptyOrNull(getPropValue("ro.build.version.emui"));
    }

    public static boolean isSamsungDevice() {
        // Exact, case-sensitive brand match, while the Google and OnePlus checks ignore case.
        if ("samsung".equals(Build.BRAND)) {
            return true;
        }
        return false;
    }

    public static boolean isGoogleDevice() {
        return "google".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOnePlusDevice() {
        return "OnePlus".equalsIgnoreCase(Build.BRAND);
    }

    @NonNull
    public static CommandResult execCommand(@Nullable String command) {
        return execCommand(new String[]{command}, true);
    }

    @NonNull
    public static CommandResult execCommand(@Nullable List<String> commands,
                                            boolean isNeedResultMsg) {
        // A null list becomes a null array, which gives exit code -1 and null messages.
        return execCommand(commands == null ? null : commands.toArray(new String[0]), isNeedResultMsg);
    }

    /**
     * Starts one sh process, writes each non-null command and a newline, then exit, and waits for
     * the shell to finish. If asked, it then reads stdout and stderr fully. Any Throwable after
     * the shell starts is swallowed, and whatever was gathered by then is returned.
     */
    @NonNull
    public static CommandResult execCommand(@Nullable String[] commands,
                                            boolean isNeedResultMsg) {
        // Stays -1 when no command ran or the shell failed before waitFor returned.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process;
        try {
            process = Runtime.getRuntime().exec("sh");
        } catch (IOException e) {
            return new CommandResult(result, null, null);
        }
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; an array holding only nulls still starts a shell that
                // just receives exit.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without exit the shell would keep waiting for input, and waitFor would not return.
            os.writeBytes("exit\n");
            os.flush();
            result = process.waitFor();
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), Charset.defaultCharset()));
                String s;
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                }
                while ((s = errorResult.readLine()) != null) {
                    errorMsg.append(s);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // Streams are closed and the process destroyed on every path, including after a
            // swallowed error.
            FileIOUtils.closeAll(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        // Messages are null when output was not requested or an error came before the builders
        // were made. Lines are concatenated, so output "a\nb" becomes "ab".
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * Holds the shell exit code and the joined stdout and stderr text, either of which may be
     * null.
     */
    public static class CommandResult {

        public int exitCode;

        @Nullable
        public String successMsg;

        @Nullable
        public String errorMsg;

        public CommandResult(int exitCode, @Nullable String successMsg, @Nullable String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * One preference file shared by every cached ROM-type answer and by the putRomBandInt and
     * getRomBandInt helpers.
     */
    public static final String PREF_ROM_BAND = "rom_band";

    public static final String KEY_MIUI = "rom_type_miui";
    public static final String KEY_EMUI = "rom_type_emui";
    public static final String KEY_ORIGIN_OS = "rom_type_origin_os";

    /**
     * Writes one integer to the rom_band preferences synchronously through commit.
     */
    public static void putRomBandInt(@NonNull Context ctx, @NonNull String key, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_ROM_BAND, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public static int getRomBandInt(@NonNull Context ctx, @NonNull String key, int defValue) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_ROM_BAND, Context.MODE_MULTI_PROCESS);
        return prefs.getInt(key, defValue);
    }
}
