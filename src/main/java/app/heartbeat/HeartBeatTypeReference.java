package app.heartbeat;

/** The type under which heartBeatType registers its component. */
public interface HeartBeatTypeReference {
}
