// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * The profile lists of the app's ListLoader (getx_*.php, fields user_id, user_password and
 * "page" while paging), each computed from the state for the asking member: the lists of what
 * members did (tables of /tmp/coord/TABLES.md: profile_views, contact_views, shortlists,
 * interests, photo_password_requests) and the matches from the member's own profile and partner
 * preferences. Only members of the other gender are listed, ten a page: no "page" is the first
 * page, "page" n the (n+1)th, as the app's load-more asks page 1 after the first load. A list
 * with nobody answers {"errors": ...}; a page past the end answers [].
 */
public final class ListEndpoints {

    static final int PAGE_SIZE = 10;

    /** A member counts as online this long after the last log-in. */
    static final long ONLINE_MILLIS = 30 * 60 * 1000L;

    /** The card's interest text per expint status (the app's own labels, 0 to 6). */
    static final String[] INTEREST_TEXTS = {
            "Send interest", "Interest sent", "Interest accepted", "Interest rejected",
            "User interested", "You accepted", "You rejected"
    };

    private ListEndpoints() {
    }

    static void register(Backend b) {
        b.onMember("getx_viewed_profiles.php", (r, me) -> byRows(r, me, "profile_views", "from", "to", "No viewed profiles"));
        b.onMember("getx_recent_visitors.php", (r, me) -> byRows(r, me, "profile_views", "to", "from", "No recent visitors"));
        b.onMember("getx_viewed_contacts.php", (r, me) -> byRows(r, me, "contact_views", "from", "to", "No viewed contacts"));
        b.onMember("getx_contact_viewers.php", (r, me) -> byRows(r, me, "contact_views", "to", "from", "No contact viewers"));
        b.onMember("getx_my_shortlist.php", (r, me) -> byRows(r, me, "shortlists", "from", "to", "No shortlisted profiles"));
        b.onMember("getx_shortlisted_me.php", (r, me) -> byRows(r, me, "shortlists", "to", "from", "No one shortlisted you"));
        b.onMember("getx_exp_int_received.php", (r, me) -> byRows(r, me, "interests", "to", "from", "No interests received"));
        b.onMember("getx_exp_int_sent.php", (r, me) -> byRows(r, me, "interests", "from", "to", "No interests sent"));
        b.onMember("getx_photo_pwd_request_sent.php",
                (r, me) -> byRows(r, me, "photo_password_requests", "from", "to", "No photo password requests sent"));
        // The app shows accept / decline on every row of this list, so only requests not yet
        // answered are listed.
        b.onMember("getx_photo_pwd_request_received.php",
                (r, me) -> byRows(r, me, "photo_password_requests", "to", "from", "No photo password requests", "status", "pending"));
        b.onMember("getx_online_users.php", (r, me) -> matches(r, me, ListEndpoints::online, "No online users"));
        b.onMember("getx_featured_district.php", (r, me) -> matches(r, me, ListEndpoints::sameDistrict, "No featured profiles"));
        b.onMember("getx_location_match.php", (r, me) -> matches(r, me, ListEndpoints::locationMatch, "No location matches"));
        b.onMember("getx_career_match.php", (r, me) -> matches(r, me, ListEndpoints::careerMatch, "No career matches"));
        b.onMember("getx_education_match.php", (r, me) -> matches(r, me, ListEndpoints::educationMatch, "No education matches"));
        b.onMember("getx_your_matches.php", (r, me) -> matches(r, me, ListEndpoints::partnerMatch, "No matches"));
        b.onMember("getx_suggested_matches.php", (r, me) -> matches(r, me, ListEndpoints::suggested, "No suggested matches"));
    }

    /**
     * A list from a table: the rows whose meColumn is the asking member (and that match the extra
     * key/value pairs), newest first, each naming the listed member in otherColumn.
     */
    static String byRows(Req r, JsonObject me, String table, String meColumn, String otherColumn,
                         String emptyError, String... extra) {
        String[] keyValues = new String[extra.length + 2];
        keyValues[0] = meColumn;
        keyValues[1] = State.str(me, "user_id");
        System.arraycopy(extra, 0, keyValues, 2, extra.length);
        List<JsonObject> rows = new ArrayList<>(r.state.findAll(table, keyValues));
        rows.sort(Comparator.comparing((JsonObject row) -> State.str(row, "date")).reversed());
        Map<String, JsonObject> listed = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            JsonObject other = r.state.member(State.str(row, otherColumn));
            if (listable(r.state, me, other) && !listed.containsKey(State.str(other, "user_id"))) {
                listed.put(State.str(other, "user_id"), other);
            }
        }
        return page(r, me, new ArrayList<>(listed.values()), emptyError);
    }

    /** A list of the members that meet a rule for the asking member, last logged in first. */
    static String matches(Req r, JsonObject me, BiPredicate<State, JsonObject[]> rule, String emptyError) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject other : r.state.members()) {
            if (searchable(r.state, me, other) && rule.test(r.state, new JsonObject[]{me, other})) {
                found.add(other);
            }
        }
        found.sort(Comparator.comparing((JsonObject m) -> State.str(m, "user_login_date")).reversed());
        return page(r, me, found, emptyError);
    }

    /** Another active member of the other gender. */
    static boolean listable(State state, JsonObject me, JsonObject other) {
        return other != null && other != me && state.isActive(other)
                && !State.str(me, "user_gender").isEmpty()
                && !State.str(other, "user_gender").equals(State.str(me, "user_gender"));
    }

    /**
     * Listable, registered to the end (register_step above 3) and not hidden by its owner
     * (disply_status "0"): the members that matches and searches may show.
     */
    static boolean searchable(State state, JsonObject me, JsonObject other) {
        return listable(state, me, other) && number(State.str(other, "register_step"), 0) > 3
                && !"0".equals(State.str(other, "disply_status"));
    }

    /** The page asked by "page" (none = 0) as a JSON array of cards; {"errors"} when all is empty. */
    static String page(Req r, JsonObject me, List<JsonObject> members, String emptyError) {
        if (members.isEmpty()) {
            JsonObject reply = new JsonObject();
            reply.addProperty("errors", emptyError);
            return reply.toString();
        }
        int from = Math.max(0, number(r.get("page"), 0)) * PAGE_SIZE;
        JsonArray cards = new JsonArray();
        for (int i = from; i < members.size() && i < from + PAGE_SIZE; i++) {
            cards.add(card(r.state, me, members.get(i)));
        }
        return cards.toString();
    }

    /**
     * A member as a list card for "me": the public profile, with "shortlist" ("1" when me
     * shortlisted them) and "expint" {status, text, date} from the interests between the two
     * (0 none, 1 sent, 2 sent and accepted, 3 sent and rejected, 4 received, 5 received and
     * accepted, 6 received and rejected). me may be null (no shortlist, no interest).
     */
    public static JsonObject card(State state, JsonObject me, JsonObject other) {
        JsonObject card = state.publicProfile(other);
        String myId = State.str(me, "user_id");
        String otherId = State.str(other, "user_id");
        card.addProperty("shortlist", state.find("shortlists", "from", myId, "to", otherId) != null ? "1" : "0");
        JsonObject expint = new JsonObject();
        int status = 0;
        JsonObject sent = state.find("interests", "from", myId, "to", otherId);
        JsonObject received = state.find("interests", "from", otherId, "to", myId);
        JsonObject row = sent != null ? sent : received;
        if (row != null) {
            String answer = State.str(row, "status");
            int base = sent != null ? 1 : 4;
            status = base + ("accepted".equals(answer) ? 1 : "rejected".equals(answer) ? 2 : 0);
            expint.addProperty("date", State.str(row, "date"));
        }
        expint.addProperty("status", status);
        expint.addProperty("text", INTEREST_TEXTS[status]);
        card.add("expint", expint);
        return card;
    }

    // ---- the match rules; pair[0] is the asking member, pair[1] the other

    /** Logged in within the last half hour. */
    static boolean online(State state, JsonObject[] pair) {
        try {
            long login = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(State.str(pair[1], "user_login_date")).getTime();
            return System.currentTimeMillis() - login < ONLINE_MILLIS;
        } catch (ParseException e) {
            return false;
        }
    }

    /** From the asking member's native district. */
    static boolean sameDistrict(State state, JsonObject[] pair) {
        String district = State.str(pair[0], "user_native_district");
        return !district.isEmpty() && district.equals(State.str(pair[1], "user_native_district"));
    }

    /** Native state = the partner state wished, and district among the partner locations when any. */
    static boolean locationMatch(State state, JsonObject[] pair) {
        String wishedState = State.str(pair[0], "user_partner_state");
        List<String> locations = values(pair[0], "user_partner_location");
        if (wishedState.isEmpty() && locations.isEmpty()) {
            return false;
        }
        return (wishedState.isEmpty() || wishedState.equals(State.str(pair[1], "user_native_state")))
                && (locations.isEmpty() || locations.contains(State.str(pair[1], "user_native_district")));
    }

    /** Occupation among the partner occupations wished. */
    static boolean careerMatch(State state, JsonObject[] pair) {
        return values(pair[0], "user_partner_occupation").contains(State.str(pair[1], "user_occupation"));
    }

    /** Education among the partner educations wished, and the partner education level when set. */
    static boolean educationMatch(State state, JsonObject[] pair) {
        List<String> educations = values(pair[0], "user_partner_education");
        String level = State.str(pair[0], "partner_education_level");
        if (educations.isEmpty() && level.isEmpty()) {
            return false;
        }
        return (educations.isEmpty() || !Collections.disjoint(educations, values(pair[1], "user_education")))
                && (level.isEmpty() || level.equals(State.str(pair[1], "user_education_level")));
    }

    /** Age, height and marital status within the asking member's partner preferences. */
    static boolean partnerMatch(State state, JsonObject[] pair) {
        JsonObject me = pair[0];
        JsonObject other = pair[1];
        List<String> maritalStatuses = values(me, "user_partner_marital_status");
        return inRange(State.str(other, "user_age"), State.str(me, "user_partner_age_from"), State.str(me, "user_partner_age_to"))
                && inRange(State.str(other, "user_height"), State.str(me, "user_partner_height_from"), State.str(me, "user_partner_height_to"))
                && (maritalStatuses.isEmpty() || maritalStatuses.contains(State.str(other, "user_marital_status")));
    }

    /** Partner matches with no interest sent or received yet. */
    static boolean suggested(State state, JsonObject[] pair) {
        String myId = State.str(pair[0], "user_id");
        String otherId = State.str(pair[1], "user_id");
        return partnerMatch(state, pair)
                && state.find("interests", "from", myId, "to", otherId) == null
                && state.find("interests", "from", otherId, "to", myId) == null;
    }

    // ---- small helpers, also used by SearchEndpoints

    /** The values of a field: an array's items, or the one text (none when empty). */
    static List<String> values(JsonObject member, String key) {
        List<String> result = new ArrayList<>();
        if (member.has(key) && member.get(key).isJsonArray()) {
            member.getAsJsonArray(key).forEach(e -> result.add(e.getAsString()));
        } else if (!State.str(member, key).isEmpty()) {
            result.add(State.str(member, key));
        }
        return result;
    }

    /** value within [from, to]; an empty bound is open; a value that is no number is outside. */
    static boolean inRange(String value, String from, String to) {
        int v = number(value, Integer.MIN_VALUE);
        if (v == Integer.MIN_VALUE) {
            return from.isEmpty() && to.isEmpty();
        }
        return (from.isEmpty() || v >= number(from, v)) && (to.isEmpty() || v <= number(to, v));
    }

    static int number(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }
}
