/*
 * Brings up a plain Activity with Robolectric and calls renderNavigationBar with true and
 * Color.RED. The test expects the window's navigation bar colour to be exactly that red
 * afterwards.
 */
package us.zoom.libtools.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZmStatusBarUtilsTest {

    @Test
    public void navigationBarTakesTheColourItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZmStatusBarUtils.renderNavigationBar(activity, true, Color.RED);
        assertEquals(Color.RED, activity.getWindow().getNavigationBarColor());
    }
}
