// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Packages and the member's own package, payment methods, orders, the upgrade banner, the
 * member's statistics, the elite contact form, and the plain pages (success stories, privacy
 * policy, terms of use).
 *
 * The order page is a billing stand-in: no payment can be made here. It records the order as
 * unpaid, answers unpaid (its page reports failure through the app's bridge) and never changes a
 * member's package.
 */
public final class PackageEndpoints {

    private PackageEndpoints() {
    }

    static void register(Backend b) {
        b.onMember("getx_packages.php", PackageEndpoints::packages);
        b.onMember("getx_my_package.php", PackageEndpoints::myPackage);
        b.onMember("getx_payment_methods.php", PackageEndpoints::paymentMethods);
        b.on("pst_order.php", PackageEndpoints::order);
        b.onMember("getx_banners.php", PackageEndpoints::banner);
        b.onMember("getx_statistics.php", PackageEndpoints::statistics);
        b.on("get_elite_helplines.php", r -> r.state.seed("elite_helplines").toString());
        b.onMember("pst_elite_contact.php", PackageEndpoints::eliteContact);
        b.onRoot("mobile/success_stories.php", PackageEndpoints::successStories);
        b.onRoot("mobile/privacy_policy.php", r -> page(r, "Privacy policy", "<p>" + r.state.seedString("privacy_policy") + "</p>"));
        b.onRoot("mobile/terms_of_use.php", r -> page(r, "Terms of use", "<p>" + r.state.seedString("terms_of_use") + "</p>"));
    }

    /**
     * POST getx_packages.php: cred [+ elite=1]. The member's package (my_package_name, _end_date,
     * _remaining_days), general_text, offer_text, payment_help_number and the packages on sale:
     * the paid ones, or only the elite ones when elite=1.
     */
    static String packages(Req r, JsonObject me) {
        boolean elite = "1".equals(r.get("elite"));
        JsonArray onSale = new JsonArray();
        for (JsonElement e : r.state.packages()) {
            JsonObject p = e.getAsJsonObject();
            if (!"0".equals(State.str(p, "package_price_inr")) && elite == "1".equals(State.str(p, "elite"))) {
                onSale.add(p.deepCopy());
            }
        }
        JsonObject reply = Replies.object(1,
                "my_package_name", packageName(r.state, me),
                "my_package_end_date", State.str(me, "package_end_date"),
                "my_package_remaining_days", remainingDays(me),
                "general_text", r.state.seedString("package_general_text"),
                "offer_text", r.state.seedString("package_offer_text"),
                "payment_help_number", r.state.seedString("payment_help_number"));
        reply.add("packages", onSale);
        return reply.toString();
    }

    /** POST getx_my_package.php: cred. The member's package as an array of [name, value]. */
    static String myPackage(Req r, JsonObject me) {
        JsonObject pack = r.state.packageById(State.str(me, "user_package_id"));
        JsonArray rows = new JsonArray();
        rows.add(pair("Package", packageName(r.state, me)));
        rows.add(pair("Duration", State.str(pack, "package_duration")));
        rows.add(pair("End date", State.str(me, "package_end_date")));
        rows.add(pair("Remaining days", remainingDays(me)));
        return rows.toString();
    }

    /** POST getx_payment_methods.php: cred. */
    static String paymentMethods(Req r, JsonObject me) {
        JsonObject reply = Replies.object(1, "payment_help_number", r.state.seedString("payment_help_number"));
        reply.add("payment_methods", r.state.seed("payment_methods").deepCopy());
        return reply.toString();
    }

    /**
     * pst_order.php: user_id, user_password, package_id, pay_method_id. Records the order (orders:
     * user_id, package_id, pay_method_id, status "unpaid"); the member's package stays as it is.
     * GET is the order page of the online methods (1-3), opened in the app's web view: a billing
     * stand-in page that reports failure through the bridge of its method (CCAvenue, PayU,
     * PAYpal). POST is an offline method (4-6): the bank, office or exchange details.
     */
    static String order(Req r) {
        JsonObject me = r.member();
        JsonObject pack = r.state.packageById(r.get("package_id"));
        String method = r.get("pay_method_id", "");
        boolean online = "GET".equals(r.method);
        String bridge = "2".equals(method) ? "PayU" : "3".equals(method) ? "PAYpal" : "CCAvenue";
        String failure = "<script>if (window." + bridge + ") { "
                + bridge + ("PAYpal".equals(bridge) ? ".onFailure()" : ".onFailure('unpaid')") + "; }</script>";
        if (me == null || pack == null || "0".equals(State.str(pack, "package_price_inr"))) {
            String error = me == null ? "Invalid user" : "Invalid package";
            return online ? page(r, "Order", "<p>" + error + "</p>" + failure) : Replies.error(error);
        }
        r.state.insert("orders",
                "user_id", State.str(me, "user_id"),
                "package_id", State.str(pack, "package_id"),
                "pay_method_id", method,
                "status", "unpaid");
        if (online) {
            return page(r, "Order",
                    "<p>" + State.str(pack, "package_name") + ": Rs. " + State.str(pack, "package_price_inr") + "</p>"
                            + "<p>No payment can be made here. The order stays unpaid.</p>" + failure);
        }
        JsonObject data = r.state.seed("payment_data").getAsJsonObject();
        String listKey = "4".equals(method) ? "banks" : "5".equals(method) ? "offices" : "exchange";
        JsonObject paymentData = new JsonObject();
        paymentData.addProperty("helptext", State.str(data, "helptext"));
        paymentData.add(listKey, data.get(listKey).deepCopy());
        JsonObject reply = Replies.object(1, "payment_help_number", r.state.seedString("payment_help_number"));
        reply.add("payment_data", paymentData);
        return reply.toString();
    }

    /**
     * POST getx_banners.php: cred, type (upgrade, special). The first seeded banner of that type,
     * its img as a full address on this server.
     */
    static String banner(Req r, JsonObject me) {
        for (JsonElement e : r.state.seed("banners").getAsJsonArray()) {
            JsonObject banner = e.getAsJsonObject();
            if (State.str(banner, "type").equals(r.get("type"))) {
                JsonObject reply = banner.deepCopy();
                reply.addProperty("img", r.backend.baseUrl() + State.str(banner, "img"));
                return reply.toString();
            }
        }
        return Replies.error("No banner");
    }

    /**
     * POST getx_statistics.php: cred. Counts from the tables: pv profiles I viewed, rv my
     * visitors, xr / xs interests received / sent, sl my shortlist, su members who shortlisted
     * me, cv contacts I viewed, vc members who viewed my contact.
     */
    static String statistics(Req r, JsonObject me) {
        String id = State.str(me, "user_id");
        JsonObject reply = Replies.object(1);
        reply.addProperty("pv_count", r.state.findAll("profile_views", "from", id).size());
        reply.addProperty("rv_count", r.state.findAll("profile_views", "to", id).size());
        reply.addProperty("xr_count", r.state.findAll("interests", "to", id).size());
        reply.addProperty("xs_count", r.state.findAll("interests", "from", id).size());
        reply.addProperty("sl_count", r.state.findAll("shortlists", "from", id).size());
        reply.addProperty("su_count", r.state.findAll("shortlists", "to", id).size());
        reply.addProperty("cv_count", r.state.findAll("contact_views", "from", id).size());
        reply.addProperty("vc_count", r.state.findAll("contact_views", "to", id).size());
        return reply.toString();
    }

    /**
     * POST pst_elite_contact.php: cred, submitax=1, name, phone, email, profile_id, message.
     * Name, phone and email are required; the message is kept in elite_contact_messages.
     */
    static String eliteContact(Req r, JsonObject me) {
        if (r.get("name", "").isEmpty() || r.get("phone", "").isEmpty() || r.get("email", "").isEmpty()) {
            return Replies.error("Name, phone and email are required");
        }
        r.state.insert("elite_contact_messages",
                "user_id", State.str(me, "user_id"),
                "name", r.get("name"),
                "phone", r.get("phone"),
                "email", r.get("email"),
                "profile_id", r.get("profile_id", ""),
                "message", r.get("message", ""));
        return Replies.status(1, "errors", "Thank you. Our elite service desk will contact you soon.");
    }

    /** GET mobile/success_stories.php?nav=no: the seeded stories as a plain page. */
    static String successStories(Req r) {
        StringBuilder body = new StringBuilder();
        for (JsonElement e : r.state.seed("success_stories").getAsJsonArray()) {
            JsonObject story = e.getAsJsonObject();
            body.append("<h3>").append(State.str(story, "title")).append("</h3><p>")
                    .append(State.str(story, "text")).append("</p>");
        }
        return page(r, "Success stories", body.toString());
    }

    private static String page(Req r, String title, String body) {
        r.html();
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static JsonArray pair(String name, String value) {
        JsonArray pair = new JsonArray();
        pair.add(name);
        pair.add(value);
        return pair;
    }

    private static String packageName(State state, JsonObject member) {
        JsonObject pack = state.packageById(State.str(member, "user_package_id"));
        return pack == null ? State.str(member, "package_name") : State.str(pack, "package_name");
    }

    /** Whole days from today to package_end_date ("yyyy-MM-dd"); "" when there is no end date. */
    private static String remainingDays(JsonObject member) {
        String end = State.str(member, "package_end_date");
        if (end.isEmpty()) {
            return "";
        }
        try {
            long millis = new SimpleDateFormat("yyyy-MM-dd").parse(end).getTime() - new Date().getTime();
            return String.valueOf(Math.max(0, (millis + 86399999L) / 86400000L));
        } catch (ParseException e) {
            return "";
        }
    }
}
