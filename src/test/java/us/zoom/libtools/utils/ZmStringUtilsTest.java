package us.zoom.libtools.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZmStringUtilsTest {

    @Test
    public void firstNumberInStringIsTheFirstDigitRunOrMinusOne() {
        assertEquals(3809500, ZmStringUtils.getFirstNumberInString("MemTotal:        3809500 kB"));
        assertEquals(-1, ZmStringUtils.getFirstNumberInString("MemTotal: kB"));
        assertEquals(-1, ZmStringUtils.getFirstNumberInString(null));
    }
}
