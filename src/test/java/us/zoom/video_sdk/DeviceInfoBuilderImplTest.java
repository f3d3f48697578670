/*
 * Checks that DeviceInfoBuilderImpl's toString joins key:value entries with semicolons in call
 * order, and that calling withManufacturer twice with the same value yields one entry.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.libtools.utils.ZMContextUtil;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoBuilderImplTest {

    @Test
    public void entriesJoinInOrderWithoutRepeats() {
        // The static app context is set before any builder step runs.
        ZMContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        ConfigBuilder builder = new DeviceInfoBuilderImpl()
                .withFormat().withManufacturer("Acme").withManufacturer("Acme").withOsName()
                .withScreenCategory().withProductSubType(null, null).withClientType("sdk");
        // Under Robolectric's default configuration, two null arguments to withProductSubType
        // still produce prodSubType:phone.
        assertEquals("format:new;manufacturer:Acme;os:Android;screenCategory:normal;prodSubType:phone;clientType:sdk",
                builder.toString());
    }
}
