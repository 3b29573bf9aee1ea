package app.bus;

/** One event on an EventBus: the object that was published. */
public final class Event<T> {

  private final T payload;

  public Event(T payload) {
    this.payload = payload;
  }

  public T getPayload() {
    return payload;
  }
}
