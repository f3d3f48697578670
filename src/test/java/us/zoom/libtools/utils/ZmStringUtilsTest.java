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
        assertEquals(12, ZmStringUtils.getFirstNumberInString("cpu12/cpufreq 34"));
        assertEquals(-1, ZmStringUtils.getFirstNumberInString("MemTotal: kB"));
        assertEquals(-1, ZmStringUtils.getFirstNumberInString(null));
        assertEquals(-1, ZmStringUtils.getFirstNumberInString("size 99999999999"));
    }
}
