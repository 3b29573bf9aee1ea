// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonObject;

/**
 * The start's bootstrap, log-in and the member's own data; forgot password, the contact form and
 * its helplines; the account screens (phone numbers, password, settings, deactivation).
 */
public final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(Backend b) {
        b.onRoot("get_appfldx.php", AccountEndpoints::appFields);
        b.on("pst_login.php", AccountEndpoints::login);
        b.on("getx_myprofile.php", AccountEndpoints::myProfile);
        b.on("pst_forgot_password.php", AccountEndpoints::forgotPassword);
        b.on("get_helplines.php", r -> r.state.seed("helplines").toString());
        b.on("pst_contact.php", AccountEndpoints::contact);
        b.onMember("pst_change_phone.php", AccountEndpoints::changePhone);
        b.on("pst_change_password.php", AccountEndpoints::changePassword);
        b.onMember("pst_settings.php", AccountEndpoints::settings);
        b.onMember("pst_inactive.php", AccountEndpoints::inactive);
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
    public static String myProfile(Req r) {
        return userDataReply(r.state, r.member(), "1".equals(r.get("fval")));
    }

    /**
     * The reply of log-in and my-profile: status 1 with user_data (every field of the member),
     * redirect_page (109, the buzzer, while one is pending), payment_help_number,
     * contact_whatsapp_link; status 0 with a reason when the member is unknown (null), or inactive.
     */
    public static String userDataReply(State state, JsonObject member, boolean display) {
        if (member == null) {
            return Replies.status(0, "reason", "Invalid profile id or password");
        }
        if (!state.isActive(member)) {
            return Replies.status(0, "reason", state.seedString("inactive_reason"));
        }
        member.addProperty("user_login_date", State.now());
        JsonObject reply = Replies.object(1);
        reply.add("user_data", state.userData(member, display));
        reply.addProperty("redirect_page", NotificationEndpoints.pendingBuzzer(state, member) != null
                ? 109 : Integer.parseInt(state.seedString("redirect_page")));
        reply.addProperty("payment_help_number", state.seedString("payment_help_number"));
        reply.addProperty("contact_whatsapp_link", state.seedString("contact_whatsapp_link"));
        return reply.toString();
    }

    /**
     * POST pst_forgot_password.php: profile_id, email, mobile (blank ones are ignored). When one
     * of them is a member's, the reset is recorded in password_resets.
     */
    static String forgotPassword(Req r) {
        String profileId = r.get("profile_id", "").trim();
        String email = r.get("email", "").trim();
        String mobile = r.get("mobile", "").trim();
        for (JsonObject m : r.state.members()) {
            if ((!profileId.isEmpty() && profileId.equalsIgnoreCase(State.str(m, "user_id")))
                    || (!email.isEmpty() && email.equalsIgnoreCase(State.str(m, "user_email")))
                    || (!mobile.isEmpty() && mobile.equals(State.str(m, "user_mobile_no")))) {
                r.state.insert("password_resets", "user_id", State.str(m, "user_id"));
                return Replies.status(1, "msg", "Your password has been sent to your registered e-mail and mobile");
            }
        }
        return Replies.status(0, "msg", "No profile found with these details");
    }

    /** POST pst_contact.php: name, phone, email, profile_id, message, submitax; no credentials. */
    static String contact(Req r) {
        String name = r.get("name", "").trim();
        String phone = r.get("phone", "").trim();
        String message = r.get("message", "").trim();
        if (name.isEmpty() || phone.isEmpty() || message.isEmpty()) {
            return Replies.error("Name, phone and message are required");
        }
        r.state.insert("contact_messages", "name", name, "phone", phone, "email", r.get("email", ""),
                "profile_id", r.get("profile_id", ""), "message", message);
        return Replies.status(1, "errors", "Thank you for contacting us. We will get back to you soon");
    }

    /**
     * POST pst_change_phone.php: credentials, current numbers, new_user_mobile_no and
     * new_user_landline_phone. A blank new number keeps the current one; a given mobile has 10 to
     * 15 digits, a landline 6 to 15 (a leading + allowed).
     */
    static String changePhone(Req r, JsonObject me) {
        String mobile = r.get("new_user_mobile_no", "").trim();
        String landline = r.get("new_user_landline_phone", "").trim();
        if (mobile.isEmpty() && landline.isEmpty()) {
            return Replies.error("Enter a new mobile or landline number");
        }
        if (!mobile.isEmpty() && !mobile.matches("\\+?\\d{10,15}")) {
            return Replies.error("Not a valid mobile number");
        }
        if (!landline.isEmpty() && !landline.matches("\\+?\\d{6,15}")) {
            return Replies.error("Not a valid landline number");
        }
        if (!mobile.isEmpty()) {
            me.addProperty("user_mobile_no", mobile);
        }
        if (!landline.isEmpty()) {
            me.addProperty("user_landline_phone", landline);
        }
        return Replies.status(1, "errors", "Contact number changed");
    }

    /**
     * POST pst_change_password.php: user_id, user_password (the old one), user_new_password,
     * user_confirm_password.
     */
    static String changePassword(Req r) {
        JsonObject me = r.member();
        if (me == null) {
            return Replies.error("Old password is wrong");
        }
        String password = r.get("user_new_password", "");
        if (password.length() < 6) {
            return Replies.error("New password must have at least 6 letters");
        }
        if (!password.equals(r.get("user_confirm_password"))) {
            return Replies.error("New password does not match");
        }
        me.addProperty("user_password", password);
        return Replies.status(1, "errors", "Password changed");
    }

    /** POST pst_settings.php: credentials, disply_status and notification_status ("1" / "0"). */
    static String settings(Req r, JsonObject me) {
        for (String key : new String[]{"disply_status", "notification_status"}) {
            if (r.has(key)) {
                me.addProperty(key, "0".equals(r.get(key)) ? "0" : "1");
            }
        }
        return Replies.status(1, "errors", "Settings saved");
    }

    /** POST pst_inactive.php: credentials and a reason; the member can no longer log in. */
    static String inactive(Req r, JsonObject me) {
        String reason = r.get("reason", "").trim();
        if (reason.isEmpty()) {
            return Replies.error("Please provide a reason");
        }
        me.addProperty("user_active_status", "0");
        me.addProperty("user_inactive_reason", reason);
        return Replies.status(1, "errors", "Your profile is deactivated");
    }
}
