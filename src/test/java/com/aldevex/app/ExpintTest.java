/*
 * Tests Expint.getCancellable using interests built from a status and a sent time. The time is
 * written in the yyyy-MM-dd HH:mm:ss form and placed a given number of milliseconds before now.
 */
package com.aldevex.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The cancel-interest button is offered only while Expint.getCancellable() is true. */
public class ExpintTest {

    private static Expint interest(int status, long ageMillis) {
        Expint expint = new Expint();
        expint.status = status;
        // For example, an age of 3,600,000 ms gives a sent time of one hour ago.
        expint.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ageMillis));
        return expint;
    }

    @Test
    public void pendingInterestSentWithinADayCanBeCancelled() {
        // Status 1 with an age of one hour is the case that allows cancelling. Each of the other
        // tests changes one factor: the age, the status, or a date that cannot be parsed.
        assertTrue(interest(1, 60 * 60 * 1000L).getCancellable());
    }

    @Test
    public void interestOlderThanADayCannotBeCancelled() {
        assertFalse(interest(1, 2 * 24 * 60 * 60 * 1000L).getCancellable());
    }

    @Test
    public void interestWithOtherStatusCannotBeCancelled() {
        assertFalse(interest(2, 60 * 60 * 1000L).getCancellable());
    }

    @Test
    public void unreadableDateCannotBeCancelled() {
        Expint expint = new Expint();
        expint.status = 1;
        expint.date = "yesterday";
        assertFalse(expint.getCancellable());
    }
}
