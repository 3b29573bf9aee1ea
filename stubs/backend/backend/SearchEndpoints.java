// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The searches: getx_search.php (the advanced search, and the look-up by profile_id) and the
 * themed searches of ChatApi. The search form sends submit, user_id (no password), user_gender
 * (the gender searched), time, sort, page and the criteria chosen: single fields, and list fields
 * "name[]" holding "[a, b]". Every member that meets every criterion sent is found; sort
 * "user_login_date" puts the last logged in first, otherwise the newest profile id comes first.
 * Ten a page as the lists (ListEndpoints); nobody found answers [].
 */
public final class SearchEndpoints {

    /** Fields that are no criterion. */
    static final Set<String> NOT_CRITERIA = new HashSet<>(Arrays.asList(
            "submit", "user_id", "user_password", "time", "sort", "page", "edu_search_type"));

    /** Criteria whose member field holds one of the values sent (list fields). */
    static final Set<String> ONE_OF = new HashSet<>(Arrays.asList(
            "user_marital_status", "user_body_type", "user_complexion", "user_education", "user_employed_in",
            "user_occupation", "user_cast", "user_family_type", "user_family_status", "user_native_district"));

    private SearchEndpoints() {
    }

    static void register(Backend b) {
        b.on("getx_search.php", r -> search(r, null));
        b.on("getx_location_search.php", r -> search(r, null));
        b.on("getx_education_search.php", r -> search(r, null));
        b.on("getx_occupational_search.php", r -> search(r, null));
        b.on("getx_widow_divorcee_search.php",
                r -> search(r, m -> !"Unmarried".equals(State.str(m, "user_marital_status"))));
        b.on("getx_religious_search.php", r -> search(r, null));
        b.on("getx_social_search.php", r -> search(r, null));
        b.on("getx_differently_abled_search.php",
                r -> search(r, m -> !"Normal".equals(State.str(m, "user_physical_status"))));
        b.on("getx_body_type_search.php", r -> search(r, null));
        b.on("getx_orphan_search.php", r -> search(r, null));
    }

    /** theme: what the search's own subject adds to the criteria (null = nothing). */
    static String search(Req r, Predicate<JsonObject> theme) {
        JsonObject me = r.state.member(r.get("user_id"));
        if (me == null) {
            return Replies.error("Invalid user");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject other : r.state.members()) {
            if (ListEndpoints.searchable(r.state, me, other) && (theme == null || theme.test(other))
                    && meetsAll(r, other)) {
                found.add(other);
            }
        }
        if ("user_login_date".equals(r.get("sort"))) {
            found.sort(Comparator.comparing((JsonObject m) -> State.str(m, "user_login_date")).reversed());
        } else {
            found.sort(Comparator.comparing((JsonObject m) -> ListEndpoints.number(
                    State.str(m, "user_id").replaceAll("\\D", ""), 0)).reversed());
        }
        if (found.isEmpty()) {
            return new JsonArray().toString();
        }
        return ListEndpoints.page(r, me, found, "");
    }

    /** Whether the member meets every criterion of the request. */
    static boolean meetsAll(Req r, JsonObject m) {
        for (String field : r.allValues().keySet()) {
            String name = field.endsWith("[]") ? field.substring(0, field.length() - 2) : field;
            List<String> wanted = r.list(name);
            if (NOT_CRITERIA.contains(name) || wanted.isEmpty() || wanted.get(0).isEmpty() && wanted.size() == 1) {
                continue;
            }
            if (!meets(name, wanted, r.get(name, wanted.get(0)), m)) {
                return false;
            }
        }
        return true;
    }

    static boolean meets(String name, List<String> wanted, String value, JsonObject m) {
        switch (name) {
            case "profile_id":
                return value.equalsIgnoreCase(State.str(m, "user_id"));
            case "user_age_from":
                return ListEndpoints.inRange(State.str(m, "user_age"), value, "");
            case "user_age_to":
                return ListEndpoints.inRange(State.str(m, "user_age"), "", value);
            case "user_height_from":
                return ListEndpoints.inRange(State.str(m, "user_height"), value, "");
            case "user_height_to":
                return ListEndpoints.inRange(State.str(m, "user_height"), "", value);
            case "user_annual_income":
                // the income chosen is the least wanted
                return ListEndpoints.inRange(State.str(m, "user_annual_income"), value, "");
            case "status_keyword":
                return contains(value, m, "user_physical_status", "user_disabled_description", "user_profile_description");
            case "edu_keyword":
                return contains(value, m, "user_education", "user_education_in_detail", "user_education_level");
            default:
                if (ONE_OF.contains(name)) {
                    return !Collections.disjoint(wanted, ListEndpoints.values(m, name));
                }
                return value.equals(State.str(m, name));
        }
    }

    /** The keyword appears (any case) in one of the fields. */
    static boolean contains(String keyword, JsonObject m, String... fields) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String field : fields) {
            if (State.str(m, field).toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }
}
