/*
 * A stand-in, not the real thing: the event Firebase publishes when the app turns its data
 * collection on or off. Nothing here publishes it; AnalyticsConnectorImpl subscribes to it.
 */
package events;

/** The app's data collection was turned on or off. */
public final class DataCollectionChange {
    public final boolean enabled;

    public DataCollectionChange(boolean enabled) {
        this.enabled = enabled;
    }
}
