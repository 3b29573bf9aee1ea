// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in knows, in memory: the seed (stubs/backend/seed.json) and the tables
 * that the app's writes fill. Members are Gson objects holding every profile field; list fields
 * (multi-select values) are arrays.
 *
 * Tables (rows are JsonObjects, each with a "date"), by name: interests, shortlists, blocks,
 * reports, profile_views, contact_views, photo_requests, photo_password_requests, messages,
 * notifications, devices, buzzer_actions, orders, contact_messages, elite_contact_messages,
 * password_resets.
 */
public class State {

    /** The seed file, relative to the working directory (the project root). */
    public static final String SEED = "stubs/backend/seed.json";

    private final JsonObject seed;
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> photoFiles = new HashMap<>();
    private int nextUserNumber = 1001;

    public State(JsonObject seed, Path seedDir) throws IOException {
        this.seed = seed;
        JsonObject defaults = seed.getAsJsonObject("member_defaults");
        for (JsonElement element : seed.getAsJsonArray("members")) {
            JsonObject member = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                member.add(e.getKey(), e.getValue().deepCopy());
            }
            putMember(member);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("photos").entrySet()) {
            photoFiles.put(e.getKey(), Files.readAllBytes(seedDir.resolve(e.getValue().getAsString())));
        }
    }

    /** A fresh state from the seed file (system property backend.seed overrides its path). */
    public static State load() {
        Path path = Paths.get(System.getProperty("backend.seed", SEED));
        try {
            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            return new State(JsonParser.parseString(text).getAsJsonObject(), path.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new RuntimeException("stand-in seed not readable: " + path.toAbsolutePath(), e);
        }
    }

    // ---- seed values

    /** A top-level seed value (e.g. "packages", "helplines", "payment_methods"), or null. */
    public JsonElement seed(String key) {
        return seed.get(key);
    }

    /** A top-level seed string value, or "" when absent. */
    public String seedString(String key) {
        JsonElement e = seed.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public JsonArray packages() {
        return seed.getAsJsonArray("packages");
    }

    /** The package with that id, or null. Package 1 is the free one. */
    public JsonObject packageById(String id) {
        for (JsonElement e : packages()) {
            if (str(e.getAsJsonObject(), "package_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- members

    public JsonObject member(String userId) {
        return userId == null ? null : members.get(userId);
    }

    /** The member with this id and password, or null when either is wrong. */
    public JsonObject memberByCredentials(String userId, String password) {
        JsonObject member = member(userId);
        if (member == null || password == null || !password.equals(str(member, "user_password"))) {
            return null;
        }
        return member;
    }

    public List<JsonObject> members() {
        return new ArrayList<>(members.values());
    }

    /** false once the member deactivated the profile (user_active_status "0"). */
    public boolean isActive(JsonObject member) {
        return !"0".equals(str(member, "user_active_status"));
    }

    /**
     * Adds a new member: the seed's member_defaults, then the given fields, with the next free
     * user_id (NK10xx) unless one is given.
     */
    public JsonObject addMember(JsonObject fields) {
        JsonObject member = seed.getAsJsonObject("member_defaults").deepCopy();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            member.add(e.getKey(), e.getValue().deepCopy());
        }
        if (str(member, "user_id").isEmpty()) {
            member.addProperty("user_id", "NK" + nextUserNumber);
        }
        putMember(member);
        return member;
    }

    private void putMember(JsonObject member) {
        String id = str(member, "user_id");
        members.put(id, member);
        int number = Integer.parseInt(id.replaceAll("\\D", ""));
        if (number >= nextUserNumber) {
            nextUserNumber = number + 1;
        }
    }

    /**
     * A copy of a member's fields for a reply. With display set, list fields become one text
     * ("a, b"), as the screens that show a profile read them (Profile's fields are strings);
     * without, they stay arrays, as the registration forms read them.
     */
    public JsonObject userData(JsonObject member, boolean display) {
        JsonObject copy = member.deepCopy();
        if (display) {
            for (Map.Entry<String, JsonElement> e : member.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    copy.addProperty(e.getKey(), join(e.getValue().getAsJsonArray()));
                }
            }
        }
        return copy;
    }

    /**
     * A member as other members see it (lists, searches, profile details): display values,
     * without password and contact details.
     */
    public JsonObject publicProfile(JsonObject member) {
        JsonObject copy = userData(member, true);
        for (String key : new String[]{"user_password", "user_email", "user_mobile_no", "user_landline_phone",
                "photo_protection_password", "user_address1", "user_address2"}) {
            copy.remove(key);
        }
        return copy;
    }

    /** A string field of a JsonObject ("" when absent or null; an array is joined). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonArray()) {
            return join(e.getAsJsonArray());
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String join(JsonArray array) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement item : array) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item.getAsString());
        }
        return sb.toString();
    }

    /** A JSON array of strings, for storing a list field. */
    public static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(new JsonPrimitive(value));
        }
        return array;
    }

    // ---- tables

    /** The rows of a table (created empty on first use); the list itself, so it may be changed. */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds a row with the given key/value pairs and "date" = now; returns it. */
    public JsonObject insert(String table, String... keyValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.addProperty(keyValues[i], keyValues[i + 1]);
        }
        if (!row.has("date")) {
            row.addProperty("date", now());
        }
        table(table).add(row);
        return row;
    }

    /** The first row whose fields equal all the given key/value pairs, or null. */
    public JsonObject find(String table, String... keyValues) {
        List<JsonObject> rows = findAll(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row whose fields equal all the given key/value pairs, oldest first. */
    public List<JsonObject> findAll(String table, String... keyValues) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (matches(row, keyValues)) {
                result.add(row);
            }
        }
        return result;
    }

    /** Removes the matching rows; returns how many. */
    public int delete(String table, String... keyValues) {
        int count = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), keyValues)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private static boolean matches(JsonObject row, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (!str(row, keyValues[i]).equals(keyValues[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a notification for member "to" in the shape NotificationActivity reads
     * (notification_from, _date, _title, _text, _image, _fromuser_image, _url, _redirect).
     */
    public JsonObject addNotification(String to, String from, String title, String text, String redirect) {
        JsonObject sender = member(from);
        String now = now();
        return insert("notifications",
                "to", to,
                "notification_from", from == null ? "" : from,
                "notification_date", now,
                "notification_title", title,
                "notification_text", text,
                "notification_image", "",
                "notification_fromuser_image", str(sender, "user_photograph1"),
                "notification_url", "",
                "notification_redirect", redirect,
                "date", now);
    }

    // ---- photos

    /** The bytes of an uploaded or seeded photo (served under admin/large/ and admin/thumbnails/), or null. */
    public byte[] photoFile(String name) {
        return photoFiles.get(name);
    }

    public void putPhotoFile(String name, byte[] bytes) {
        photoFiles.put(name, bytes);
    }

    public void removePhotoFile(String name) {
        photoFiles.remove(name);
    }

    /** "yyyy-MM-dd HH:mm:ss", the date format the app parses. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
