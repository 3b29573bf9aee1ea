/*
 * Subscription contract keyed by event class, with an overload that also takes an Executor;
 * Subscriber<? super T> admits handlers typed for a supertype.
 */
package app.bus;

import java.util.concurrent.Executor;

public interface EventBus {

  <T> void subscribe(Class<T> cls, Subscriber<? super T> subscriber);

  <T> void subscribe(Class<T> cls, Executor executor, Subscriber<? super T> subscriber);
}
