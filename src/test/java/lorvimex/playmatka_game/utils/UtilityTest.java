/*
 * Checks Utility's helpers. decideGame matches game names exactly, so "kalyan" in lower case is
 * unknown. Unknown names give "s" plus "o" for open or "c" for any other session. dateFormat turns
 * "HH:mm:ss" into a 12-hour time with AM/PM, and unreadable input gives "". isTimePassed answers
 * false for unreadable input and compares against the default time zone's clock.
 */
package lorvimex.playmatka_game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void decideGameKnownAndUnknownNames() {
        assertEquals("ko", Utility.decideGame("Kalyan", "open"));
        assertEquals("kc", Utility.decideGame("Kalyan", "close"));
        assertEquals("mpo", Utility.decideGame("Tara Mumbai Night", "open"));
        assertEquals("gac", Utility.decideGame("Gaziabad", "close"));
        assertEquals("so", Utility.decideGame("kalyan", "open"));
        assertEquals("sc", Utility.decideGame("Nowhere", "anything"));
    }

    @Test
    public void timesAndBadInput() {
        // A fixed locale and zone make the "PM" text and the clock comparisons predictable.
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("02:05 PM", Utility.dateFormat("14:05:00"));
        assertEquals("", Utility.dateFormat("soon"));
        assertFalse(Utility.isTimePassed("soon"));
        // Midnight has passed at every moment of the day but its first millisecond.
        assertTrue(Utility.isTimePassed("00:00"));
    }

    @Test
    public void timePassedByTheLocalClockWhileItsDateIsNotUtcs() {
        // The default zone is saved so the finally block can restore it for the other tests.
        TimeZone zone = TimeZone.getDefault();
        // From 10:00 UTC Kiritimati (UTC+14) is a day ahead of UTC; before, UTC-12 is a day behind.
        boolean late = LocalTime.now(ZoneOffset.UTC).getHour() >= 10;
        // Etc/GMT+12 uses the POSIX sign, so it is UTC−12.
        TimeZone.setDefault(TimeZone.getTimeZone(late ? "Pacific/Kiritimati" : "Etc/GMT+12"));
        try {
            if (late) {
                // The local clock shows 00:00 to 13:59.
                assertFalse(Utility.isTimePassed("23:00"));
            } else {
                // The local clock shows 12:00 to 21:59.
                assertTrue(Utility.isTimePassed("11:00"));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
