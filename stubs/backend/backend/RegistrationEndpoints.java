// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registration in four steps (pst_step_one.php .. pst_step_four.php, the fields under the layouts'
 * tags) and the option lists of the registration and search forms (getx_location.php,
 * getx_mother_tongue.php, getx_edu_cats.php, getx_job_cats.php: a JSON array of {key: label}).
 */
public final class RegistrationEndpoints {

    private RegistrationEndpoints() {
    }

    /** The fields of each step, by tag; a tag ending in [] is a list (multi-select). */
    static final String[][] STEP_FIELDS = {
            {"user_name", "user_gender", "user_age", "user_mobile_no", "user_email", "user_password",
                    "user_mother_tongue"},
            {"user_country_living_in", "user_native_state", "user_native_district", "user_native_city",
                    "user_landline_phone", "user_mobile_no", "user_preferred_phone", "user_contact_person",
                    "user_relationship_with_user", "user_address1", "user_address2", "user_city", "user_state",
                    "user_country", "user_mahallu_name", "user_facebook", "user_twitter", "user_family_type",
                    "user_family_status", "user_religious_interest", "user_fathers_occupation",
                    "user_mothers_occupation", "user_brothers", "user_brothers_married", "user_sisters",
                    "user_sisters_married", "user_about_family"},
            {"user_marital_status", "user_have_children", "user_nikah_only", "user_height", "user_weight",
                    "user_body_type", "user_complexion", "user_blood_group", "user_physical_status",
                    "user_social_status", "user_cast", "user_profile_description", "user_education_level",
                    "user_education[]", "user_education_in_detail", "md_education", "user_employed_in",
                    "user_occupation", "user_employer", "user_working_country", "user_working_state",
                    "user_annual_income"},
            {"user_partner_age_from", "user_partner_age_to", "user_partner_height_from",
                    "user_partner_height_to", "user_partner_marital_status[]", "partner_education_level",
                    "user_partner_education[]", "user_partner_occupation[]", "user_partner_country",
                    "user_partner_state", "user_partner_location[]", "user_about_partner"}
    };

    /** The fields each step must carry. The caste is needed for searches by caste. */
    static final String[][] REQUIRED = {
            {"user_name", "user_gender", "user_age", "user_mobile_no", "user_password", "user_mother_tongue"},
            {"user_country_living_in", "user_native_state", "user_native_district", "user_native_city",
                    "user_mobile_no", "user_preferred_phone", "user_contact_person", "user_address1", "user_city",
                    "user_state", "user_country", "user_family_status", "user_religious_interest"},
            {"user_marital_status", "user_height", "user_body_type", "user_complexion", "user_cast",
                    "user_education_level", "user_education[]", "user_education_in_detail", "user_employed_in",
                    "user_occupation"},
            {"user_partner_age_from", "user_partner_age_to", "user_partner_marital_status[]",
                    "user_partner_location[]"}
    };

    static final List<String> COUNTRIES = Arrays.asList("India", "United Arab Emirates", "Saudi Arabia", "Qatar");
    static final Map<String, List<String>> STATES = new LinkedHashMap<>();
    static final Map<String, List<String>> DISTRICTS = new LinkedHashMap<>();
    static final Map<String, List<String>> CITIES = new LinkedHashMap<>();
    static final List<String> MOTHER_TONGUES = Arrays.asList("Malayalam", "Tamil", "Kannada", "Urdu", "Hindi",
            "Arabic", "English");
    static final List<String> EDUCATION = Arrays.asList("B.Tech", "B.Com", "B.Sc", "B.Sc Nursing", "BA", "M.A",
            "MBA", "MBBS", "Diploma", "Plus Two");
    static final List<String> JOBS = Arrays.asList("Software Engineer", "Engineer", "Accountant", "Teacher",
            "Doctor", "Nurse", "Pharmacist", "Business", "Student", "Home Maker");

    static {
        STATES.put("India", Arrays.asList("Kerala", "Karnataka", "Tamil Nadu"));
        STATES.put("United Arab Emirates", Arrays.asList("Dubai", "Abu Dhabi", "Sharjah"));
        STATES.put("Saudi Arabia", Arrays.asList("Riyadh", "Jeddah", "Dammam"));
        DISTRICTS.put("Kerala", Arrays.asList("Malappuram", "Kozhikode", "Kannur", "Thrissur", "Palakkad",
                "Ernakulam"));
        DISTRICTS.put("Karnataka", Arrays.asList("Dakshina Kannada", "Bengaluru Urban"));
        DISTRICTS.put("Tamil Nadu", Arrays.asList("Chennai", "Coimbatore"));
        CITIES.put("Malappuram", Arrays.asList("Tirur", "Manjeri", "Perinthalmanna"));
        CITIES.put("Kozhikode", Arrays.asList("Feroke", "Vadakara", "Koyilandy"));
        CITIES.put("Kannur", Arrays.asList("Thalassery", "Payyanur"));
        CITIES.put("Thrissur", Arrays.asList("Chavakkad", "Kodungallur"));
        CITIES.put("Palakkad", Arrays.asList("Pattambi", "Ottapalam"));
        CITIES.put("Ernakulam", Arrays.asList("Aluva", "Kochi"));
    }

    static void register(Backend b) {
        b.on("getx_location.php", RegistrationEndpoints::location);
        b.on("getx_mother_tongue.php", r -> options(MOTHER_TONGUES));
        b.on("getx_edu_cats.php", r -> options(EDUCATION));
        b.on("getx_job_cats.php", r -> options(JOBS));
        b.on("pst_step_one.php", r -> step(r, 1, null));
        b.onMember("pst_step_two.php", (r, me) -> step(r, 2, me));
        b.onMember("pst_step_three.php", (r, me) -> step(r, 3, me));
        b.onMember("pst_step_four.php", (r, me) -> step(r, 4, me));
    }

    /** GET getx_location.php: typ=country | state&cname | district&sname | city&dname. */
    static String location(Req r) {
        String type = r.get("typ", "");
        if (type.equals("country")) {
            return options(COUNTRIES);
        } else if (type.equals("state")) {
            return options(STATES.get(r.get("cname", "")));
        } else if (type.equals("district")) {
            return options(DISTRICTS.get(r.get("sname", "")));
        } else if (type.equals("city")) {
            return options(CITIES.get(r.get("dname", "")));
        }
        return "";
    }

    /**
     * [{name: name}, ...]. An empty list is an empty reply: the forms then offer a text field
     * instead of the picker.
     */
    static String options(List<String> names) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        JsonArray array = new JsonArray();
        for (String name : names) {
            JsonObject item = new JsonObject();
            item.addProperty(name, name);
            array.add(item);
        }
        return array.toString();
    }

    /**
     * POST pst_step_one.php .. pst_step_four.php. Step one creates the member (no credentials) and
     * answers its user_id (me null); the later steps update the member of user_id + user_password. Each
     * raises register_step to the step. A missing required field, or an e-mail or mobile number
     * another member has, answers {"status":0,"errors":{field: message}}.
     */
    static String step(Req r, int step, JsonObject me) {
        for (String tag : REQUIRED[step - 1]) {
            if (!filled(r, tag)) {
                return fieldError(tag, label(tag) + " is required");
            }
        }
        for (String tag : new String[]{"user_email", "user_mobile_no"}) {
            if (r.has(tag) && usedByOther(r.state, me, tag, r.get(tag))) {
                return fieldError(tag, "This " + (tag.equals("user_email") ? "e-mail" : "mobile number")
                        + " is already registered");
            }
        }
        if (me == null) {
            JsonObject fields = new JsonObject();
            for (int i = 1; i < STEP_FIELDS.length; i++) {
                for (String tag : STEP_FIELDS[i]) {
                    if (tag.endsWith("[]")) {
                        fields.add(tag.substring(0, tag.length() - 2), new JsonArray());
                    } else {
                        fields.addProperty(tag, "");
                    }
                }
            }
            for (String tag : new String[]{"location", "user_permanent_location", "caste_name",
                    "user_partner_age", "user_partner_height"}) {
                fields.addProperty(tag, "");
            }
            fields.addProperty("user_contact_verifi_status", "0");
            fields.addProperty("register_step", "0");
            fields.addProperty("user_login_date", State.now());
            me = r.state.addMember(fields);
        }
        for (String tag : STEP_FIELDS[step - 1]) {
            if (tag.endsWith("[]")) {
                String name = tag.substring(0, tag.length() - 2);
                if (r.has(name) || r.has(tag)) {
                    me.add(name, State.array(r.list(tag)));
                }
            } else if (r.has(tag)) {
                me.addProperty(tag, r.get(tag));
            }
        }
        if (step == 2) {
            me.addProperty("location", State.str(me, "user_native_city") + ", " + State.str(me, "user_native_district"));
            me.addProperty("user_permanent_location", State.str(me, "user_native_city"));
        } else if (step == 3) {
            me.addProperty("caste_name", State.str(me, "user_cast"));
        } else if (step == 4) {
            me.addProperty("user_partner_age", State.str(me, "user_partner_age_from") + " - "
                    + State.str(me, "user_partner_age_to"));
            me.addProperty("user_partner_height", State.str(me, "user_partner_height_from") + " - "
                    + State.str(me, "user_partner_height_to"));
        }
        int reached = Math.max(step, parseInt(State.str(me, "register_step")));
        me.addProperty("register_step", String.valueOf(reached));
        JsonObject reply = Replies.object(1, "register_step", State.str(me, "register_step"));
        if (step == 1) {
            reply.addProperty("user_id", State.str(me, "user_id"));
        }
        return reply.toString();
    }

    private static boolean filled(Req r, String tag) {
        if (tag.endsWith("[]")) {
            return !r.list(tag).isEmpty();
        }
        return !r.get(tag, "").trim().isEmpty();
    }

    private static boolean usedByOther(State state, JsonObject me, String tag, String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        for (JsonObject member : state.members()) {
            if (member != me && State.str(member, tag).equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    private static String fieldError(String tag, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty(tag.replace("[]", ""), message);
        JsonObject reply = Replies.object(0);
        reply.add("errors", errors);
        return reply.toString();
    }

    /** "user_partner_age_from[]" -> "Partner age from". */
    private static String label(String tag) {
        String words = tag.replace("[]", "").replaceFirst("^user_", "").replace('_', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
