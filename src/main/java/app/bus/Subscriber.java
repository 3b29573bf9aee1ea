package app.bus;

/** Receives the events of one type that an EventBus delivers. */
public interface Subscriber<T> {

  void handle(Event<T> event);
}
