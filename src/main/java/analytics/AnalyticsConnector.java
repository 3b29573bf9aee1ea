package analytics;

import android.os.Bundle;

/** Passes analytics events and user properties on to the measurement SDK. */
public interface AnalyticsConnector {

  /** Sets a user property, named by the origin that sets it; a property the checks refuse is dropped. */
  void setUserProperty(String origin, String name, Object value);

  /** Logs an event, named by the origin that logs it; an event the checks refuse is dropped. */
  void logEvent(String origin, String name, Bundle bundle);
}
