package lorvimex.playmatka_game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("02:05 PM", Utility.dateFormat("14:05:00"));
        assertEquals("", Utility.dateFormat("soon"));
        assertFalse(Utility.isTimePassed("soon"));
        // Midnight has passed at every moment of the day but its first millisecond.
        assertTrue(Utility.isTimePassed("00:00"));
    }
}
