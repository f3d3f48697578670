/*
 * Keeps a name-to-ParcelFileDescriptor map and shares it across processes through this provider's
 * call() method. initForShm must run first: it stores the context every static operation needs and
 * marks the process as secondary when its name contains a colon. In a secondary process, cacheFd,
 * getFd and removeFdByName send a ContentResolver.call with OPERATION_NAME and an arg naming the
 * action, and call() applies it to the map in the process hosting the provider. In the main
 * process they touch the local map directly, and release() closes every cached descriptor and
 * stops further operations.
 */
package us.zoom.zmdb.sharemem;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import us.zoom.libtools.utils.ZmAppUtils;
import us.zoom.video_sdk.ZmdbLog;

public class ZMDBContentProvider extends ContentProvider {
    public final static String TAG = "ZMDBContentProvider";

    public static final String KEY_VALUE = "KEY_VALUE";
    public static final String KEY_MEM_NAME = "KEY_MEM_NAME";

    public static final String KEY_CACHE_BY_BLOCK_NAME = "KEY_CACHE_BY_BLOCK_NAME";
    public static final String KEY_REMOVE_BY_BLOCK_NAME = "KEY_REMOVE_BY_BLOCK_NAME";
    public static final String KEY_GET_BY_BLOCK_NAME = "KEY_GET_BY_BLOCK_NAME";
    public static final String OPERATION_NAME = "ParcelFileDescriptorOperation";

    /**
     * Null before initForShm and after release; while it is null, cacheFd, getFd and
     * removeFdByName return false or null.
     */
    public static Context appContext = null;
    /**
     * Cached after the first successful lookup; a failed lookup is not cached, so it is retried on
     * the next call, and release() does not clear it.
     */
    public static Uri authorityUri = null;
    /**
     * Defaults to true, so a process whose name cannot be read is treated as the main one.
     */
    public static boolean isMainProcess = true;
    /**
     * Every access in this class synchronizes on the map itself.
     */
    public static HashMap<String, ParcelFileDescriptor> descriptorMap = new HashMap<>();
    /**
     * Unlike descriptorMap, accessed without locking and only through putFdNumber and
     * removeFdNumber.
     */
    public static HashMap<String, Integer> fdIntMap = new HashMap<>();

    @Nullable
    public static Uri getAuthorityUri(Context context) {
        if (authorityUri != null) {
            return authorityUri;
        }
        if (context == null) {
            return null;
        }
        String authority = ZMDBContentProvider.getAuthority(context);
        if (authority == null) {
            return null;
        }
        String uriString = "content://" + authority;
        authorityUri = Uri.parse(uriString);
        return authorityUri;
    }

    @Nullable
    public static String getAuthority(Context context) {
        String authority = null;
        try {
            // Looks up this class as a component of the app's package; if the provider is not
            // declared, getProviderInfo throws and the catch logs and returns null.
            ComponentName componentName = new ComponentName(context, ZMDBContentProvider.class.getName());
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            ProviderInfo providerInfo = packageManager.getProviderInfo(componentName, 0);
            if (providerInfo == null) {
                return null;
            }
            authority = providerInfo.authority;
        } catch (Exception e) {
            ZmdbLog.getInstance().error(TAG, "queryAuthority error :" + e);
        }
        return authority;
    }

    public static void initForShm(Context context) {
        appContext = context;
        String processName = getProcessName(context, android.os.Process.myPid());
        if (TextUtils.isEmpty(processName)) {
            ZmdbLog.getInstance().error(TAG, " initForShm processName is empty");
            return;
        }
        // A colon appears in names of processes declared with a private suffix, such as
        // pkg:remote, so its presence marks this process as secondary; without one the earlier
        // value stays.
        if (processName.contains(":")) {
            isMainProcess = false;
        }
    }

    public static void release() {
        // Clearing the context first makes later cacheFd, getFd and removeFdByName calls return
        // early; the map is then closed and emptied under its lock.
        appContext = null;
        synchronized (descriptorMap) {
            for (ParcelFileDescriptor pfd : descriptorMap.values()) {
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        ZmdbLog.getInstance().error(TAG, "release close error :" + e);
                    }
                }
            }
            descriptorMap.clear();
        }
    }

    public static boolean removeFdByName(String memname) {
        if (appContext == null) {
            return false;
        }
        if (!isMainProcess) {
            Uri uri = getAuthorityUri(appContext);
            if (uri == null) {
                return false;
            }
            Bundle extra = new Bundle();
            extra.putString(KEY_MEM_NAME, memname);
            // The remote call's result is ignored, so true only means the request was sent.
            appContext.getContentResolver().call(uri, OPERATION_NAME, KEY_REMOVE_BY_BLOCK_NAME, extra);
        } else {
            synchronized (descriptorMap) {
                // Removes the entry without closing the descriptor.
                descriptorMap.remove(memname);
            }
        }
        return true;
    }

    public static boolean cacheFd(String memname, ParcelFileDescriptor pdf) {
        if (appContext == null) {
            return false;
        }
        if (!isMainProcess) {
            Uri uri = getAuthorityUri(appContext);
            if (uri == null) {
                return false;
            }
            Bundle extra = new Bundle();
            // The descriptor is marshalled into the call, so the provider's process receives its
            // own copy.
            extra.putParcelable(KEY_VALUE, pdf);
            extra.putString(KEY_MEM_NAME, memname);
            appContext.getContentResolver().call(uri, OPERATION_NAME, KEY_CACHE_BY_BLOCK_NAME, extra);
        } else {
            synchronized (descriptorMap) {
                // Replaces any earlier entry for the same name.
                descriptorMap.put(memname, pdf);
            }
        }
        return true;
    }

    public static ParcelFileDescriptor getFd(String memname) {
        if (appContext == null) {
            return null;
        }
        if (!isMainProcess) {
            Uri uri = getAuthorityUri(appContext);
            if (uri == null) {
                return null;
            }
            Bundle extra = new Bundle();
            ContentResolver resolver = appContext.getContentResolver();
            extra.putString(KEY_MEM_NAME, memname);
            // A missing name yields an empty bundle, for which getParcelable returns null, just as
            // a null result does.
            Bundle result = resolver.call(uri, OPERATION_NAME, KEY_GET_BY_BLOCK_NAME, extra);
            if (result == null) {
                return null;
            }
            return result.getParcelable(KEY_VALUE);
        } else {
            synchronized (descriptorMap) {
                // Returns the cached object itself; callers that hand it on must duplicate it, as
                // queryFdByName does, rather than close it.
                return descriptorMap.get(memname);
            }
        }
    }

    public static String getProcessName(@NonNull Context context, int pid) {
        // The own pid is resolved through ZmAppUtils. Any other pid is found by scanning the
        // running app processes, and "" is returned when nothing matches.
        if (pid == android.os.Process.myPid()) {
            return ZmAppUtils.getCurrentProcessName(context);
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        ZmdbLog.getInstance().error(TAG, " getProcessNameByPID failure");
        return "";
    }

    /**
     * Writes straight to the local map whatever the process role, with no cross-process path and
     * no context check.
     */
    public static void putLocalFd(String memname, ParcelFileDescriptor pdf, boolean isMainProcess) {
        synchronized (descriptorMap) {
            descriptorMap.put(memname, pdf);
        }
    }

    public static void removeLocalFd(String memname) {
        synchronized (descriptorMap) {
            descriptorMap.remove(memname);
        }
    }

    public static void putFdNumber(String memname, int fd) {
        fdIntMap.put(memname, fd);
    }

    public static void removeFdNumber(String memname) {
        fdIntMap.remove(memname);
    }

    @Override
    public boolean onCreate() {
        // Returning false on a null context reports that the provider failed to start.
        Context context = getContext();
        if (context == null) {
            ZmdbLog.getInstance().error(TAG, " onCreate context null ");
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Only OPERATION_NAME calls with extras are handled; arg picks cache, get or remove, and
        // an unknown arg is ignored.
        if (!method.equals(OPERATION_NAME)) {
            return null;
        }
        if (extras == null) {
            return null;
        }
        String memname;
        if (KEY_CACHE_BY_BLOCK_NAME.equals(arg)) {
            ParcelFileDescriptor pdf = extras.getParcelable(KEY_VALUE);
            memname = extras.getString(KEY_MEM_NAME);
            synchronized (descriptorMap) {
                descriptorMap.put(memname, pdf);
            }
        } else if (KEY_GET_BY_BLOCK_NAME.equals(arg)) {
            // Only the get action returns a bundle; it is empty when the name is absent, and the
            // other actions return null.
            Bundle resultData = new Bundle();
            memname = extras.getString(KEY_MEM_NAME);
            ParcelFileDescriptor pdf;
            synchronized (descriptorMap) {
                pdf = descriptorMap.get(memname);
            }
            if (pdf != null) {
                resultData.putParcelable(KEY_VALUE, pdf);
            }
            return resultData;
        } else if (KEY_REMOVE_BY_BLOCK_NAME.equals(arg)) {
            memname = extras.getString(KEY_MEM_NAME);
            synchronized (descriptorMap) {
                descriptorMap.remove(memname);
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The provider serves only call(); each table-style operation throws.
        throw new UnsupportedOperationException("Not implement in ZMDB");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Not implement in ZMDB");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implement in ZMDB");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implement in ZMDB");
    }
}
