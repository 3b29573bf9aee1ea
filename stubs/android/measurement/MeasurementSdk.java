/*
 * A stand-in, not the real thing: the measurement SDK that AnalyticsConnectorImpl feeds. The real
 * SDK sends events and user properties to the analytics service, which cannot be had here; this
 * one keeps them in memory so a run or test can see what reached it.
 */
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Takes events, user properties and the data collection flag. */
public class MeasurementSdk {
    private final List<String> loggedEvents = new ArrayList<>();
    private final List<String> userProperties = new ArrayList<>();
    private boolean dataCollectionEnabled;

    public MeasurementSdk(boolean dataCollectionEnabled) {
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

    public synchronized void logEvent(String origin, String name, Bundle params) {
        loggedEvents.add(origin + ":" + name);
    }

    public synchronized void setUserProperty(String origin, String name, Object value) {
        userProperties.add(origin + ":" + name + "=" + value);
    }

    public synchronized void setDataCollectionEnabled(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    /** Stand-in only: the events logged so far, as "origin:name". */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    /** Stand-in only: the user properties set so far, as "origin:name=value". */
    public synchronized List<String> getUserProperties() {
        return new ArrayList<>(userProperties);
    }

    /** Stand-in only: whether data collection is on. */
    public synchronized boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }
}
