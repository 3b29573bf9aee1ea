/*
 * A stand-in, not the real thing: a Firebase Cloud Messaging message, here only its data
 * payload, which is all the app reads. Built with RemoteMessage.Builder to deliver a message to a
 * FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A push message and its data. */
public final class RemoteMessage {
    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The message's data: key/value pairs. */
    public Map<String, String> getData() {
        return data;
    }

    /** Builds a message to deliver. */
    public static class Builder {
        private final Map<String, String> data = new LinkedHashMap<>();

        /** A message to the given receiver (a token or "/topics/name"); the stand-in keeps no receiver. */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
