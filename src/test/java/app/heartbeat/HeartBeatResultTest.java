/*
 * Checks HeartBeatResult as a value type. Results made from an equal user agent and equal date
 * lists are equal and have equal hash codes, a shorter list makes them unequal, and a null user
 * agent is refused with a NullPointerException.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

/** HeartBeatResult is a value: equal user agent and dates make equal results. */
public class HeartBeatResultTest {

    @Test
    public void resultsWithTheSameValuesAreEqual() {
        HeartBeatResult result = HeartBeatResult.create("app/1.0", Arrays.asList("2024-01-30", "2024-01-31"));

        assertEquals(HeartBeatResult.create("app/1.0", Arrays.asList("2024-01-30", "2024-01-31")), result);
        assertEquals(HeartBeatResult.create("app/1.0", Arrays.asList("2024-01-30", "2024-01-31")).hashCode(), result.hashCode());
        // Removing a single date from the list is enough to make the two results unequal.
        assertNotEquals(HeartBeatResult.create("app/1.0", Arrays.asList("2024-01-30")), result);
    }

    @Test(expected = NullPointerException.class)
    public void userAgentIsRequired() {
        HeartBeatResult.create(null, Arrays.asList("2024-01-31"));
    }
}
