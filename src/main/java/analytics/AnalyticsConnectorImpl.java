/*
 * Keeps one process-wide connector that passes analytics events and user properties to a
 * MeasurementSdk once they clear a chain of AnalyticsChecks. getInstance builds it lazily under
 * double-checked locking. On that first build it may also subscribe to DataCollectionDefaultChange events
 * and hand the app's data collection default to the SDK in a Bundle. Later calls return the same
 * object whatever arguments they get.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.AnalyticsChecks;

import app.bus.EventBus;

import measurement.MeasurementSdk;

/** Forwards validated analytics events and user properties to the measurement SDK. */
public class AnalyticsConnectorImpl implements AnalyticsConnector {

  private static volatile AnalyticsConnector instance;

  final MeasurementSdk delegate;

  AnalyticsConnectorImpl(MeasurementSdk delegate) {
    Preconditions.checkNotNull(delegate);
    this.delegate = delegate;
  }

  /**
   * Thread-safe factory method for AnalyticsConnector.
   *
   * <p>On first creation it may subscribe to data collection changes and pass the app's data
   * collection default on to the measurement SDK.
   */
  public static AnalyticsConnector getInstance(
      FirebaseApp firebaseApp,
      Context context,
      EventBus appEventBus) {
    Preconditions.checkNotNull(firebaseApp);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(appEventBus);
    Preconditions.checkNotNull(context.getApplicationContext());
    // The unlocked check keeps later calls off the lock. The locked check stops two racing first
    // callers from each building a connector, and the volatile field makes the finished object
    // visible to both.
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          Bundle bundle = new Bundle(1);
          if (firebaseApp.isDefaultApp()) {
            appEventBus.subscribe(
                DataCollectionDefaultChange.class,
                Runnable::run,
                event -> {
                  boolean enabled = ((DataCollectionDefaultChange) event.getPayload()).enabled;
                  // Because it holds the class lock, a listener running on another thread waits
                  // until the factory has assigned instance, then forwards the new flag to the
                  // SDK.
                  synchronized (AnalyticsConnectorImpl.class) {
                    ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance))
                        .delegate.setDataCollectionEnabled(enabled);
                  }
                });
            bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
          }
          instance =
              new AnalyticsConnectorImpl(
                  MeasurementClient.getInstance(context, null, null, null, bundle).getSdk());
        }
      }
    }
    return instance;
  }

  @Override
  public void setUserProperty(
      String origin,
      String name,
      Object value) {
    if (!AnalyticsChecks.hasOrigin(origin)) {
      return;
    }

    if (!AnalyticsChecks.isUserPropertyAllowed(origin, name)) {
      return;
    }

    delegate.setUserProperty(origin, name, value);
  }

  @Override
  public void logEvent(
      String origin,
      String name,
      Bundle bundle) {
    // A null bundle becomes an empty one, so neither the checks nor the SDK ever see null.
    if (bundle == null) {
      bundle = new Bundle();
    }

    if (!AnalyticsChecks.hasOrigin(origin)) {
      return;
    }

    if (!AnalyticsChecks.isEventWellFormed(name, bundle)) {
      return;
    }

    if (!AnalyticsChecks.isEventAllowed(origin, name, bundle)) {
      return;
    }

    // AnalyticsChecks.prepareEvent runs only after every check has passed, right before the SDK call.
    AnalyticsChecks.prepareEvent(origin, name, bundle);
    delegate.logEvent(origin, name, bundle);
  }
}
