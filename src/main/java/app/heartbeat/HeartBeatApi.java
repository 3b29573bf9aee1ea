package app.heartbeat;

import b2.i_2;

public interface HeartBeatApi {
    public i_2<String> fetchHeartBeat();
}
