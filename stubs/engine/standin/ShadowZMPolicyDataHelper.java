package standin;

import com.belrozo.videobox.util.ZMPolicyDataHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stands in for the SDK's native engine: its policy store, values by numeric id. */
@Implements(value = ZMPolicyDataHelper.class, isInAndroidSdk = false)
public class ShadowZMPolicyDataHelper {
    static final Map<Integer, Object> values = new ConcurrentHashMap<>();

    @Implementation
    protected Object queryBooleanValueImpl(int id) {
        Object value = values.get(id);
        return value instanceof Boolean ? new ZMPolicyDataHelper.BooleanQueryResult(true, (Boolean) value) : null;
    }

    @Implementation
    protected Object queryStringValueImpl(int id) {
        Object value = values.get(id);
        return value instanceof String ? new ZMPolicyDataHelper.StringQueryResult(true, (String) value) : null;
    }

    @Implementation
    protected boolean setBooleanValueImpl(int id, boolean value) {
        values.put(id, value);
        return true;
    }

    @Implementation
    protected boolean setStringValueImpl(int id, String value) {
        values.put(id, value);
        return true;
    }
}
