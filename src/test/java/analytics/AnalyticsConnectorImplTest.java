/*
 * Checks AnalyticsConnectorImpl's event filtering end to end. A Firebase app is initialised with
 * only an application ID, and the connector is built with an event bus whose subscribe methods do
 * nothing. Two events are then logged, and the delegate's record of logged events is compared with
 * the expected one.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import app.bus.EventBus;
import app.bus.Subscriber;

import java.util.Collections;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** logEvent passes an event the checks allow on to the measurement SDK and drops one they refuse. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {

    @Test
    public void onlyAllowedEventsReachTheSdk() {
        Context context = ApplicationProvider.getApplicationContext();
        FirebaseApp app = FirebaseApp.initializeApp(context,
                new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build());
        // Because this bus ignores every subscription, nothing can arrive through it and affect
        // the connector during the test.
        EventBus bus = new EventBus() {
            @Override
            public <T> void subscribe(Class<T> cls, Subscriber<? super T> subscriber) {
            }

            @Override
            public <T> void subscribe(Class<T> cls, Executor executor, Subscriber<? super T> subscriber) {
            }
        };
        AnalyticsConnector connector = AnalyticsConnectorImpl.getInstance(app, context, bus);

        Bundle params = new Bundle();
        params.putString("profile_id", "AB42");
        connector.logEvent("app_screen", "profile_view", params);
        // This second event is the one the checks are expected to refuse. The assertion also shows
        // that the delegate records each event it passes as origin and name joined by a colon.
        connector.logEvent("app_screen", "_session_start", null);

        assertEquals(Collections.singletonList("app_screen:profile_view"),
                ((AnalyticsConnectorImpl) connector).delegate.getLoggedEvents());
    }
}
