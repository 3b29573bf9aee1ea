package app.heartbeat;

public interface HeartBeatTracker {
    /**
     * Returns the heart beat scope for the given SDK name.
     *
     * @param sdkName the SDK name
     */
    Scope resolveScope(String sdkName);

    /**
     * Enum to handle the HeartBeat Scopes.
     */
    enum Scope {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        Scope(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
