/*
 * Reads and writes policy values by numeric id through native calls, with one instance per
 * process. The native query results are untyped objects, and the typed queries turn anything
 * unexpected into a failed result. Because of that, callers always get a non-null result to check.
 * Writes return the native call's boolean as is.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

/**
 * Policy values by numeric id, kept by the native engine. Queries return a failed result when the
 * engine has no value.
 */
public class ZMPolicyDataHelper {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share a single
     * instance.
     */
    private static ZMPolicyDataHelper instance;

    @NonNull
    private native Object queryBooleanValueImpl(int id);

    @NonNull
    private native Object queryStringValueImpl(int id);

    private native boolean setBooleanValueImpl(int id, boolean value);

    private native boolean setStringValueImpl(int id, @NonNull String value);

    @NonNull
    public static synchronized ZMPolicyDataHelper getInstance() {
        if (instance == null) {
            instance = new ZMPolicyDataHelper();
        }
        return instance;
    }

    /**
     * The native call returns an untyped object; anything other than a BooleanQueryResult,
     * including null, becomes a failed result.
     */
    @NonNull
    public BooleanQueryResult queryBooleanValue(int id) {
        Object result = queryBooleanValueImpl(id);
        if (result instanceof BooleanQueryResult) {
            return (BooleanQueryResult) result;
        }
        // A failed boolean query reads as success false with value false, so a caller that ignores
        // success sees false.
        return new BooleanQueryResult(false, false);
    }

    @NonNull
    public StringQueryResult queryStringValue(int id) {
        Object result = queryStringValueImpl(id);
        if (result instanceof StringQueryResult) {
            return (StringQueryResult) result;
        }
        // A failed string query carries "" instead of null, which keeps the result non-null.
        return new StringQueryResult(false, "");
    }

    public boolean setBoolean(int id, boolean value) {
        return setBooleanValueImpl(id, value);
    }

    public boolean setStringValue(int id, @NonNull String value) {
        return setStringValueImpl(id, value);
    }

    /**
     * The instanceof checks test for this nested type, so a native result of only the parent
     * ZMAppPropDataHelper type would be treated as a failure.
     */
    public static class BooleanQueryResult extends ZMAppPropDataHelper.BooleanQueryResult {
        public BooleanQueryResult(boolean success, boolean result) {
            super(success, result);
        }
    }

    public static class StringQueryResult extends ZMAppPropDataHelper.StringQueryResult {
        public StringQueryResult(boolean success, @NonNull String result) {
            super(success, result);
        }
    }
}
