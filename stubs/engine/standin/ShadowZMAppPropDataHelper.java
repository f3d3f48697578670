package standin;

import com.belrozo.videobox.util.ZMAppPropDataHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stands in for the SDK's native engine: its app property store, values by key. */
@Implements(value = ZMAppPropDataHelper.class, isInAndroidSdk = false)
public class ShadowZMAppPropDataHelper {
    static final Map<String, Object> values = new ConcurrentHashMap<>();

    @Implementation
    protected Object queryBooleanDataImpl(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? new ZMAppPropDataHelper.BooleanQueryResult(true, (Boolean) value) : null;
    }

    @Implementation
    protected Object queryLongDataImpl(String key) {
        Object value = values.get(key);
        return value instanceof Long ? new ZMAppPropDataHelper.LongQueryResult(true, (Long) value) : null;
    }

    @Implementation
    protected Object queryStringDataImpl(String key) {
        Object value = values.get(key);
        return value instanceof String ? new ZMAppPropDataHelper.StringQueryResult(true, (String) value) : null;
    }

    @Implementation
    protected boolean setBooleanDataImpl(String key, boolean value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean setLongDataImpl(String key, long value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean setStringDataImpl(String key, String value) {
        values.put(key, value);
        return true;
    }
}
