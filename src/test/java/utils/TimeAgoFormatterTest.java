/*
 * Checks the wording of TimeAgoFormatter.getTimeAgo against timestamps set back from the current
 * clock: whole minutes, hours or days, singular for one, and "just now" below a minute.
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoFormatterTest {

    private static final long MINUTE = 60 * 1000L;

    private final TimeAgoFormatter formatter = new TimeAgoFormatter(Robolectric.buildActivity(Activity.class).get());

    /**
     * Most cases add a little over the whole units (e.g. 5 min + 1 s). That way the time between
     * this clock read and the formatter's cannot drop the count below the expected unit.
     */
    private String ago(long millis) {
        return formatter.getTimeAgo(System.currentTimeMillis() - millis);
    }

    @Test
    public void saysHowLongAgo() {
        assertEquals("5 minutes ago", ago(5 * MINUTE + 1000));
        // 125 minutes is 2 h 5 min, so the hours are floored, not rounded.
        assertEquals("2 hours ago", ago(125 * MINUTE));
        assertEquals("3 days ago", ago(3 * 24 * 60 * MINUTE + MINUTE));
    }

    @Test
    public void underAMinuteIsJustNow() {
        // 59 s leaves about a second of margin below the one-minute threshold.
        assertEquals("just now", ago(59 * 1000));
    }

    @Test
    public void oneOfAUnitIsSingular() {
        assertEquals("1 minute ago", ago(MINUTE + 1000));
        assertEquals("1 hour ago", ago(60 * MINUTE + 1000));
        assertEquals("1 day ago", ago(24 * 60 * MINUTE + 1000));
    }
}
