/*
 * Gives access to an AppContextImpl store selected by the preference name recorded in the
 * constructor. Every method resolves the store again through AppContextImpl.getContextImpl with
 * that name, then calls the matching operation. Results come back unchanged, and the class keeps
 * no other state. Writes go through setKeyValue, or through setKeyValueDelayCommit with a minimum
 * delay.
 */
package us.zoom.reflection.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.AppContextImpl;

import us.zoom.core.helper.ZMLog;

@Keep
public class PropertiesReflection {

    private static final String TAG = "PropertiesReflection";
    /**
     * Fixed at construction; may be null, and is passed to getContextImpl as given.
     */
    private final String mPreferenceName;

    public PropertiesReflection(@Nullable String preferenceName) {
        ZMLog.i(TAG,"[init] is called preferenceName=%s this=" + this, preferenceName, this.toString());
        this.mPreferenceName = preferenceName;
    }

    public boolean beginTransaction() {
        ZMLog.i(TAG,"[beginTransaction] is called, mPreferenceName=%s", this.mPreferenceName);
        return AppContextImpl.getContextImpl(this.mPreferenceName).beginTransaction();
    }

    public boolean endTransaction() {
        ZMLog.i(TAG,"[endTransaction] is called, mPreferenceName=%s", this.mPreferenceName);
        return AppContextImpl.getContextImpl(this.mPreferenceName).endTransaction();
    }

    /**
     * Unlike the other operations, this query is not logged.
     */
    @NonNull
    public String queryWithKey(@Nullable String key, String appName) {

        AppContextImpl appContextImpl = AppContextImpl.getContextImpl(mPreferenceName);

        return appContextImpl.queryWithKey(key, appName);
    }

    public boolean setKeyValue(@Nullable String key, @Nullable String value, String appName) {
        ZMLog.i(TAG,
                "[setKeyValue] is called key=%s, value=%s, appName=%s, mPreferenceName=%s this=" + this,
                key, value, appName, this.mPreferenceName);
        AppContextImpl appContextImpl = AppContextImpl.getContextImpl(mPreferenceName);

        return appContextImpl.setKeyValue(key, value, appName);
    }

    /**
     * minDelayMs is passed through in milliseconds; this class schedules nothing itself.
     */
    public boolean setKeyValueDelayCommit(@Nullable String key, String value, String appName, long minDelayMs) {
        ZMLog.i(TAG,
                "[setKeyValueDelayCommit] is called key=%s, value=%s, appName=%s, minDelayMs=%d, mPreferenceName=%s this=" + this,
                key, value, appName,  minDelayMs, this.mPreferenceName);
        AppContextImpl appContextImpl = AppContextImpl.getContextImpl(mPreferenceName);

        return appContextImpl.setKeyValueDelayCommit(key, value, appName, minDelayMs);
    }

    public boolean eraseAll() {
        ZMLog.i(TAG,"[eraseAll] is called, mPreferenceName=%s", this.mPreferenceName);
        ZMLog.d(TAG,"eraseAll");

        AppContextImpl appContextImpl = AppContextImpl.getContextImpl(mPreferenceName);

        return appContextImpl.eraseAll();
    }


}
