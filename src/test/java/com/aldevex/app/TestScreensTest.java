/*
 * Starts the two test activities directly with Robolectric and clicks their buttons. On TestApp,
 * the register button must store a fixed registration ID that AppHelper reads back. On Test, the
 * toggle button must hide the text field and its parent view.
 */
package com.aldevex.app;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.aldevex.app.activities.TestApp;
import com.aldevex.app.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two test screens open when started directly and do what their buttons offer. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Test
    public void testAppRegisterButtonSavesTheTestRegistrationId() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners are ready before the click.
        TestApp activity = Robolectric.buildActivity(TestApp.class).setup().get();

        activity.findViewById(R.id.buttonRegister).performClick();

        assertEquals("jaba", AppHelper.getRegistrationId(ApplicationProvider.getApplicationContext()));
    }

    @Test
    public void toggleButtonHidesTheSearchFieldAndItsParent() {
        com.aldevex.app.Test activity = Robolectric.buildActivity(com.aldevex.app.Test.class).setup().get();
        View field = activity.findViewById(R.id.textInputEditText1);

        activity.findViewById(R.id.buttonToggle).performClick();

        assertEquals(View.GONE, field.getVisibility());
        assertEquals(View.GONE, ((View) field.getParent()).getVisibility());
    }
}
