// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * Small helpers for building the JSON replies of the stand-in scripts.
 */
public final class Replies {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Replies() {
    }

    /** Any object (JsonElement, Map, List, String[] ...) as JSON text. */
    public static String json(Object value) {
        return GSON.toJson(value);
    }

    /** {"status":status, key1:value1, ...}; values are written as strings. */
    public static JsonObject object(int status, String... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** Same as {@link #object} as JSON text. */
    public static String status(int status, String... keyValues) {
        return object(status, keyValues).toString();
    }

    /** The common "{status:0, errors:...}" failure of a script. */
    public static String error(String text) {
        return status(0, "errors", text);
    }
}
