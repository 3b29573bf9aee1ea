package app.heartbeat;

import y2.d_2;

public class HeartBeatTypes {
    public static d_2<?> heartBeatType() {
        return d_2.i(new HeartBeatTypeReference() {
        }, HeartBeatTypeReference.class);
    }
}
