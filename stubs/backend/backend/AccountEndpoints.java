// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonObject;

/**
 * The start's bootstrap, log-in and the member's own data.
 */
public final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(Backend b) {
        b.onRoot("get_appfldx.php", AccountEndpoints::appFields);
        b.on("pst_login.php", AccountEndpoints::login);
        b.on("getx_myprofile.php", AccountEndpoints::myProfile);
    }

    /** GET /get_appfldx.php: the folder of the scripts and the base URL (this server's). */
    static String appFields(Req r) {
        JsonObject reply = new JsonObject();
        reply.addProperty("folder_name", r.backend.folder());
        reply.addProperty("base_url", r.backend.baseUrl());
        return reply.toString();
    }

    /** POST pst_login.php: user_id, user_password, type. */
    static String login(Req r) {
        return userDataReply(r.state, r.member(), false);
    }

    /** GET getx_myprofile.php: user_id, user_password, type (both / self), fval=1 for display values. */
    static String myProfile(Req r) {
        return userDataReply(r.state, r.member(), "1".equals(r.get("fval")));
    }

    /**
     * The reply of log-in and my-profile: status 1 with user_data (every field of the member),
     * redirect_page, payment_help_number, contact_whatsapp_link; status 0 with a reason when the
     * member is unknown (null), or inactive.
     */
    public static String userDataReply(State state, JsonObject member, boolean display) {
        if (member == null) {
            return Replies.status(0, "reason", "Invalid profile id or password");
        }
        if (!state.isActive(member)) {
            return Replies.status(0, "reason", state.seedString("inactive_reason"));
        }
        JsonObject reply = Replies.object(1);
        reply.add("user_data", state.userData(member, display));
        reply.addProperty("redirect_page", Integer.parseInt(state.seedString("redirect_page")));
        reply.addProperty("payment_help_number", state.seedString("payment_help_number"));
        reply.addProperty("contact_whatsapp_link", state.seedString("contact_whatsapp_link"));
        return reply.toString();
    }
}
