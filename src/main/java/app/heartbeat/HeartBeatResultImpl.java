/*
 * Concrete HeartBeatResult holding the two fields, with equality and hashing based on the user
 * agent and used dates values.
 */
package app.heartbeat;

import java.util.List;
import java.util.Objects;

final class HeartBeatResultImpl extends HeartBeatResult {
    private final String userAgent;
    private final List<String> usedDates;

    /**
     * Throws NullPointerException with a message naming the field if either argument is null; the
     * list is stored as passed, not copied.
     */
    HeartBeatResultImpl(String userAgent, List<String> usedDates) {
        Objects.requireNonNull(userAgent, "Null userAgent");
        this.userAgent = userAgent;
        Objects.requireNonNull(usedDates, "Null usedDates");
        this.usedDates = usedDates;
    }

    @Override
    public List<String> getUsedDates() {
        return usedDates;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any HeartBeatResult, not only this class, and compares through its getters, so
        // results with equal field values are equal.
        if (o == this) {
            return true;
        } else if (o instanceof HeartBeatResult) {
            HeartBeatResult other = (HeartBeatResult) o;
            return this.userAgent.equals(other.getUserAgent()) && this.usedDates.equals(other.getUsedDates());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes each field's hash by multiplying by 1000003 and then XOR-ing; it uses the same two
        // fields as equals, so equal results hash alike.
        int result = 1;
        result = (result * 1000003) ^ this.userAgent.hashCode();
        result = (result * 1000003) ^ this.usedDates.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "HeartBeatResult{"
                + "userAgent=" + userAgent + ", "
                + "usedDates=" + usedDates
                + "}";
    }
}
