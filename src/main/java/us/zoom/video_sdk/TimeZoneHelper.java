/*
 * Builds and formats time-zone data for display, and converts between local and UTC timestamps.
 * loadTimeZones reads zone entries from an XML resource and passes each one to addZone. addZone
 * stores the id, the name, the formatted GMT offset and the offset in milliseconds in a map under
 * the KEY_ constants, and getZoneName later looks names up in such a list. addZone, getGmtString
 * and getOffsetMillis all read a zone's offset at the current moment, so their results follow the
 * daylight-saving state in effect when they are called. getStartOfDaySeconds and localSecondsToUtc
 * fall back to the device default zone when the id is null or empty.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.libtools.utils.ZmStringUtils;

public class TimeZoneHelper {
    /**
     * Milliseconds in one hour; formatGmtOffset divides by this to get whole hours.
     */
    public static final int MILLIS_PER_HOUR = 3600 * 1000;
    /**
     * Map keys used in every entry built by addZone. KEY_TIMEZONE is instead the XML element name
     * that loadTimeZones picks out.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_GMT = "gmt";
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_TIMEZONE = "timezone";

    /**
     * Returns an empty list when context is null; otherwise returns one map per timezone element
     * that is a child of the resource's root.
     */
    @NonNull
    public static List<HashMap<String,Object>> loadTimeZones(@Nullable Context context, int xmlResId) {
        List<HashMap<String, Object>> timezones = new ArrayList<>();
        if (context == null) {
            return timezones;
        }
        long now = Calendar.getInstance().getTimeInMillis();
        try (
                XmlResourceParser xrp = context.getResources().getXml(xmlResId)
        ) {
            // Skip to the root start tag, then step past it so the outer loop begins inside the
            // root; the outer loop stops at the first END_TAG it meets between children, which is
            // the root's closing tag.
            while (xrp.next() != XmlResourceParser.START_TAG) {
                continue;
            }
            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    // A document that ends early still returns whatever entries were collected so
                    // far.
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return timezones;
                    }
                    xrp.next();
                }
                if (Objects.equals(xrp.getName(), KEY_TIMEZONE)) {
                    // The first attribute is used as the id whatever its name. nextText returns
                    // the element's text and leaves the parser on that element's END_TAG.
                    String id = xrp.getAttributeValue(0);
                    String displayName = xrp.nextText();
                    addZone(timezones, id, displayName, now);
                }
                // Moves to the next END_TAG and then past it. For a timezone element, nextText
                // already left the parser there.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
        } catch (Exception e) {
            // ignore exception
        }
        // Any parse exception is swallowed, so the list holds only the entries read before the
        // failure.
        return timezones;
    }

    /**
     * Appends one map for the zone. KEY_OFFSET holds an Integer in milliseconds and KEY_GMT holds
     * its text form.
     */
    public static void addZone(
            @NonNull List<HashMap<String,Object>> timezones,
            @Nullable String id,
            @Nullable String displayName,
            long date) {
        HashMap<String,Object> map = new HashMap<>();
        map.put(KEY_ID, id);
        map.put(KEY_NAME, displayName);
        Calendar calendar = Calendar.getInstance();
        long instant = calendar.getTimeInMillis();
        // The offset is taken at the current instant, so it includes any daylight-saving shift in
        // effect now; for example, a +5:30 zone stores 19800000 and "GMT+5:30".
        int offset = TimeZone.getTimeZone(id).getOffset(instant);

        String gmt = formatGmtOffset(offset);
        map.put(KEY_GMT, gmt);
        map.put(KEY_OFFSET, offset);
        timezones.add(map);
    }

    /**
     * Produces "<gmt>, <display name>", e.g. "GMT+8:00, " followed by the zone's display name; it
     * returns "" for a null or empty id.
     */
    @NonNull
    public static String getZoneLabel(@Nullable String id) {
        if (ZmStringUtils.isEmptyOrNull(id)) {
            return "";
        }
        TimeZone tz = TimeZone.getTimeZone(id);
        if (tz == null) {
            return "";
        }
        String gmt = getGmtString(id);
        //noinspection StringBufferReplaceableByString
        return new StringBuilder()
                .append(gmt)
                .append(", ")
                .append(tz.getDisplayName())
                .toString();
    }

    /**
     * Does a linear search in which the first entry with an equal id wins. It returns "" when the
     * list is null, the id is null or empty, or nothing matches.
     */
    @Nullable
    public static String getZoneName(@Nullable List<HashMap<String,Object>> timezones, @Nullable String id) {
        if (timezones == null || ZmStringUtils.isEmptyOrNull(id)) {
            return "";
        }
        for (HashMap<String, Object> item : timezones) {
            if (id.equals(item.get(KEY_ID))) {
                return (String) item.get(KEY_NAME);
            }
        }
        return "";
    }

    /**
     * Formats the zone's offset at the current instant with formatGmtOffset.
     */
    @NonNull
    public static String getGmtString(@Nullable String id) {
        Calendar cal = Calendar.getInstance();
        long instant = cal.getTimeInMillis();
        int offset = TimeZone.getTimeZone(id).getOffset(instant);
        return formatGmtOffset(offset);
    }

    /**
     * The sign comes from offset and the digits from its absolute value. For example, -19800000
     * gives 5 hours and 19800000/60000 % 60 = 30 minutes, so "GMT-5:30"; 3600000 gives "GMT+1:00".
     * A zero offset gets '+'.
     */
    @NonNull
    public static String formatGmtOffset(final int offset) {
        final int rawOffset = Math.abs(offset);
        final StringBuilder sb = new StringBuilder("GMT");
        if (offset < 0) {
            sb.append('-');
        } else {
            sb.append('+');
        }
        sb.append(rawOffset / MILLIS_PER_HOUR);
        sb.append(':');
        final int min = rawOffset / 60000 % 60;
        // Only minutes are zero-padded to two digits, so hours appear as "GMT+8" rather than
        // "GMT+08".
        if (min < 10) {
            sb.append('0');
        }
        sb.append(min);
        return sb.toString();
    }

    /**
     * Returns the offset from UTC in milliseconds at the current instant, including daylight
     * saving.
     */
    public static int getOffsetMillis(@Nullable String id) {
        Calendar cal = Calendar.getInstance();
        long instant = cal.getTimeInMillis();
        return TimeZone.getTimeZone(id).getOffset(instant);
    }

    /**
     * A null or empty id, or an exception from the lookup, both yield the device default zone.
     */
    @NonNull
    public static TimeZone getTimeZone(@Nullable String id) {
        if (ZmStringUtils.isEmptyOrNull(id)) {
            return TimeZone.getDefault();
        }

        TimeZone timeZone = TimeZone.getDefault();
        try {
            timeZone = TimeZone.getTimeZone(id);
        } catch (Exception ignored) {
        }
        return timeZone;
    }

    /**
     * check if the GMT offset of the default time zone is between +5 and +9
     *
     * @return true if so, or if the check fails
     */
    public static boolean isInEastAsia() {
        // Matching is by prefix of getGmtString, so "GMT+5:30" and "GMT+9:30" also count. Any
        // exception returns true, as the doc comment states.
        final TimeZone defaultTimeZone = TimeZone.getDefault();
        try {
            String gmt = getGmtString(defaultTimeZone.getID());
            if (gmt.startsWith("GMT+8")) {
                return true;
            } else if (gmt.startsWith("GMT+9")) {
                return true;
            } else if (gmt.startsWith("GMT+7")) {
                return true;
            } else if (gmt.startsWith("GMT+6")) {
                return true;
            } else if (gmt.startsWith("GMT+5")) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Subtracts the default zone's standard and DST offsets in effect at that instant. For
     * example, in a +8 zone with no DST, 28800000 becomes 0.
     */
    public static long toUtcMillis(long milliseconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        int offset = cal.get(Calendar.ZONE_OFFSET);
        int dst = cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -(offset + dst));
        return cal.getTimeInMillis();
    }

    /**
     * Integer division truncates toward zero, so negative results round up rather than down.
     */
    public static long toUtcSeconds(long milliseconds) {
        return toUtcMillis(milliseconds) / 1000;
    }

    /**
     * A null or empty id is replaced by the device default zone's id.
     */
    @Nullable
    public static String orDefaultZoneId(@Nullable String zoneId) {
        return ZmStringUtils.isEmptyOrNull(zoneId) ? TimeZone.getDefault().getID() : zoneId;
    }

    /**
     * Returns the epoch second at which the local calendar day containing utcSeconds began in the
     * zone, found by subtracting the local hour, minute and second. For example, in a +8 zone,
     * 1000 is 08:16:40 local, so 1000 - 28800 - 960 - 40 = -28800.
     */
    public static long getStartOfDaySeconds(long utcSeconds, @Nullable String zoneId) {
        String realZoneId = orDefaultZoneId(zoneId);
        if (ZmOsUtils.isAtLeastO()) {
            ZoneId tzId = ZoneId.of(realZoneId);
            // Values outside Instant's range return -1 instead of letting Instant.ofEpochSecond
            // throw.
            if (utcSeconds > Instant.MAX.getEpochSecond()) {
                return -1;
            } else if (utcSeconds < Instant.MIN.getEpochSecond()) {
                return -1;
            }
            Instant instant = Instant.ofEpochSecond(utcSeconds);
            ZonedDateTime zonedDateTime = instant.atZone(tzId);
            long hour = zonedDateTime.getHour();
            long minute = zonedDateTime.getMinute();
            long second = zonedDateTime.getSecond();
            return utcSeconds - hour * 3600L - minute * 60L - second;
        } else {
            long milliseconds = utcSeconds * 1000;
            TimeZone timeZone = TimeZone.getTimeZone(realZoneId);
            timeZone.getOffset(milliseconds);
            // The Calendar is built in GMT with the instant set and then switched to the target
            // zone, so the fields read next are that zone's local time.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.setTimeInMillis(milliseconds);
            cal.setTimeZone(timeZone);
            long hour = cal.get(Calendar.HOUR_OF_DAY);
            long minute = cal.get(Calendar.MINUTE);
            long second = cal.get(Calendar.SECOND);
            return utcSeconds - hour * 3600L - minute * 60L - second;
        }
    }

    /**
     * Treats seconds as local wall time in the zone and removes the zone's standard and DST
     * offsets at that instant. For example, in a +8 zone, 28800 becomes 0.
     */
    public static long localSecondsToUtc(long seconds, @Nullable String zoneId) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(orDefaultZoneId(zoneId)));
        cal.setTimeInMillis(seconds * 1000);
        int offset = cal.get(Calendar.ZONE_OFFSET);
        int dst = cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -(offset + dst));
        return cal.getTimeInMillis() / 1000;
    }
}
