/*
 * Registers an anonymous HeartBeatTypeReference instance as a set contribution keyed by
 * HeartBeatTypeReference.class.
 */
package app.heartbeat;

import com.google.firebase.components.Component;

public class HeartBeatTypes {
    public static Component<?> heartBeatType() {
        return Component.intoSet(new HeartBeatTypeReference() {
        }, HeartBeatTypeReference.class);
    }
}
