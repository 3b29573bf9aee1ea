// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in: query and form fields (merged, in arrival order), multipart parts,
 * the folder and script names, and the state.
 */
public final class Req {

    /** One multipart part. A part without a file name is also a field. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Backend backend;
    public final State state;
    /** GET or POST. */
    public final String method;
    /** The path without the leading slash, e.g. "app/pst_login.php" or "get_appfldx.php". */
    public final String path;
    /** The folder segment, or null for a script at the root. */
    public final String folder;
    /** The script name, e.g. "pst_login.php" (for root pages: the whole path). */
    public final String script;

    final Map<String, List<String>> values = new LinkedHashMap<>();
    final Map<String, Part> parts = new LinkedHashMap<>();
    String contentType = "application/json; charset=utf-8";

    Req(Backend backend, String method, String path, String folder, String script) {
        this.backend = backend;
        this.state = backend.state();
        this.method = method;
        this.path = path;
        this.folder = folder;
        this.script = script;
    }

    void add(String name, String value) {
        List<String> list = values.get(name);
        if (list == null) {
            list = new ArrayList<>();
            values.put(name, list);
        }
        list.add(value);
    }

    /** First value of a query or form field, or null. */
    public String get(String name) {
        List<String> list = values.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public String get(String name, String defaultValue) {
        String value = get(name);
        return value == null ? defaultValue : value;
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    /**
     * Every value of a list field: the values of name and name[] (repeated fields), where a value
     * sent as one field holding a list's toString ("[a, b]", as Retrofit sends a
     * Map&lt;String, List&lt;String&gt;&gt; field map) is split into its items. Empty list when absent.
     */
    public List<String> list(String name) {
        List<String> result = new ArrayList<>();
        String bare = name.endsWith("[]") ? name.substring(0, name.length() - 2) : name;
        for (String key : new String[]{bare, bare + "[]"}) {
            List<String> list = values.get(key);
            if (list == null) {
                continue;
            }
            for (String value : list) {
                if (value.startsWith("[") && value.endsWith("]")) {
                    String inner = value.substring(1, value.length() - 1);
                    if (!inner.isEmpty()) {
                        for (String item : inner.split(", ")) {
                            result.add(item);
                        }
                    }
                } else {
                    result.add(value);
                }
            }
        }
        return result;
    }

    /** The first value of every field. */
    public Map<String, String> fields() {
        Map<String, String> result = new LinkedHashMap<>();
        for (String key : values.keySet()) {
            result.put(key, get(key));
        }
        return result;
    }

    /** Every value of every field, as sent. */
    public Map<String, List<String>> allValues() {
        return Collections.unmodifiableMap(values);
    }

    public Part part(String name) {
        return parts.get(name);
    }

    public Map<String, Part> parts() {
        return Collections.unmodifiableMap(parts);
    }

    /**
     * The member named by user_id and user_password, or null when either is wrong (the stored
     * member object itself: changes to it are changes to the state).
     */
    public JsonObject member() {
        return state.memberByCredentials(get("user_id"), get("user_password"));
    }

    /** Answers this request as an HTML page instead of JSON. */
    public Req html() {
        contentType = "text/html; charset=utf-8";
        return this;
    }
}
