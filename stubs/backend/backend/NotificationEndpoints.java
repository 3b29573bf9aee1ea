// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The member's notifications (made by {@link State#addNotification} when another member acts on
 * this one), the push device registration, and the buzzer: a request from the office that a
 * member must answer (update the contact numbers, or verify a mobile number with a one-time
 * password). Pending buzzers come from the seed ("buzzers", one per member at most); a buzzer is
 * done once its row is in buzzer_actions.
 */
public final class NotificationEndpoints {

    /** Notifications per page of getx_notifications.php. */
    static final int PAGE_SIZE = 20;

    /** The keys of a notification row that NotificationListAdapter.Notification reads. */
    static final String[] NOTIFICATION_KEYS = {"notification_from", "notification_date", "notification_title",
            "notification_text", "notification_image", "notification_fromuser_image", "notification_url",
            "notification_redirect"};

    private static final Random RANDOM = new Random();

    private NotificationEndpoints() {
    }

    static void register(Backend b) {
        b.onMember("getx_notifications.php", NotificationEndpoints::notifications);
        b.onMember("pst_add_app_device.php", NotificationEndpoints::addDevice);
        b.onMember("getx_buzzer.php", NotificationEndpoints::buzzer);
        b.onMember("pst_buzzer.php", NotificationEndpoints::answerBuzzer);
        b.onMember("pst_mobile_opt_buzzer.php", NotificationEndpoints::buzzerOtp);
    }

    /**
     * POST getx_notifications.php: cred, page (0 first). The member's notifications, newest first;
     * an empty body when the member has none at all.
     */
    static String notifications(Req r, JsonObject me) {
        List<JsonObject> rows = new ArrayList<>(r.state.findAll("notifications", "to", State.str(me, "user_id")));
        Collections.reverse(rows);
        int page;
        try {
            page = Math.max(0, Integer.parseInt(r.get("page", "0")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (rows.isEmpty() && page == 0) {
            return "";
        }
        JsonArray reply = new JsonArray();
        for (int i = page * PAGE_SIZE; i < rows.size() && i < (page + 1) * PAGE_SIZE; i++) {
            JsonObject notification = new JsonObject();
            for (String key : NOTIFICATION_KEYS) {
                notification.addProperty(key, State.str(rows.get(i), key));
            }
            reply.add(notification);
        }
        return reply.toString();
    }

    /**
     * POST pst_add_app_device.php: cred, device_id (the push token), version, device_uid. A phone
     * (device_uid) gets the pushes of the member who registered it last.
     */
    static String addDevice(Req r, JsonObject me) {
        String token = r.get("device_id", "");
        if (token.isEmpty()) {
            return Replies.error("No device id");
        }
        String deviceUid = r.get("device_uid", "");
        r.state.delete("devices", "device_uid", deviceUid);
        r.state.insert("devices", "user_id", State.str(me, "user_id"), "device_id", token,
                "device_uid", deviceUid, "version", r.get("version", ""));
        return Replies.status(1, "errors", "Device registered");
    }

    /** The member's seeded buzzer that has no row in buzzer_actions yet, or null. */
    static JsonObject pendingBuzzer(State state, JsonObject me) {
        JsonElement buzzers = state.seed("buzzers");
        if (buzzers == null) {
            return null;
        }
        String userId = State.str(me, "user_id");
        for (JsonElement e : buzzers.getAsJsonArray()) {
            JsonObject buzzer = e.getAsJsonObject();
            if (State.str(buzzer, "user_id").equals(userId)
                    && state.find("buzzer_actions", "user_id", userId, "bzr_id", State.str(buzzer, "bzr_id")) == null) {
                return buzzer;
            }
        }
        return null;
    }

    /**
     * POST getx_buzzer.php: cred. The pending buzzer (BuzzerActivity.BuzzerData and the texts its
     * screen shows by tag) with the member's numbers; without one, type 0 and no banner.
     */
    static String buzzer(Req r, JsonObject me) {
        JsonObject buzzer = pendingBuzzer(r.state, me);
        JsonObject reply = Replies.object(1);
        if (buzzer == null) {
            reply.addProperty("bzr_type", 0);
            reply.addProperty("bzr_banner_path", "");
        } else {
            for (String key : buzzer.keySet()) {
                if (!key.equals("user_id")) {
                    reply.add(key, buzzer.get(key).deepCopy());
                }
            }
            String path = State.str(buzzer, "bzr_banner_path");
            if (!path.isEmpty() && !path.startsWith("http")) {
                reply.addProperty("bzr_banner_path", r.backend.baseUrl() + path);
            }
        }
        List<String> numbers = new ArrayList<>();
        for (String key : new String[]{"user_mobile_no", "user_landline_phone"}) {
            reply.addProperty(key, State.str(me, key));
            if (!State.str(me, key).isEmpty()) {
                numbers.add(State.str(me, key));
            }
        }
        reply.add("number", State.array(numbers));
        return reply.toString();
    }

    /**
     * POST pst_buzzer.php: cred, user_mobile_no, user_landline_phone, message, understand,
     * submit=Update. Answers the pending buzzer: a contact buzzer (type 1) stores the numbers.
     * action_status 0 when nothing is pending or a required part is missing.
     */
    static String answerBuzzer(Req r, JsonObject me) {
        JsonObject buzzer = pendingBuzzer(r.state, me);
        String mobile = r.get("user_mobile_no", "");
        String landline = r.get("user_landline_phone", "");
        String message = r.get("message", "");
        boolean contact = "1".equals(State.str(buzzer, "bzr_type"));
        if (buzzer == null
                || (contact && (mobile.isEmpty() || landline.isEmpty()))
                || ("1".equals(State.str(buzzer, "bzr_msg_required")) && message.isEmpty())
                || ("0".equals(State.str(buzzer, "bzr_msg_disply")) && !"1".equals(r.get("understand")))) {
            return Replies.status(1, "action_status", "0");
        }
        if (contact) {
            me.addProperty("user_mobile_no", mobile);
            me.addProperty("user_landline_phone", landline);
        }
        r.state.insert("buzzer_actions", "user_id", State.str(me, "user_id"), "bzr_id", State.str(buzzer, "bzr_id"),
                "action", "update", "message", message);
        return Replies.status(1, "action_status", "1", "errors", "Updated");
    }

    /**
     * POST pst_mobile_opt_buzzer.php: cred and type = send (otp_verified_mobile: a one-time
     * password is made for that number and kept in buzzer_otps; in place of the SMS it is printed
     * to the output), verify (otp_verified_mobile, otp, bzr_id: the number becomes the member's
     * mobile) or skip (bzr_id; only when the buzzer does not require an answer). Messages in
     * "errors".
     */
    static String buzzerOtp(Req r, JsonObject me) {
        JsonObject buzzer = pendingBuzzer(r.state, me);
        if (buzzer == null) {
            return Replies.error("Nothing to verify");
        }
        String userId = State.str(me, "user_id");
        String bzrId = State.str(buzzer, "bzr_id");
        String mobile = r.get("otp_verified_mobile", "");
        String type = r.get("type", "");
        if (type.equals("send")) {
            if (mobile.isEmpty()) {
                return Replies.error("Choose a number");
            }
            String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
            r.state.delete("buzzer_otps", "user_id", userId);
            r.state.insert("buzzer_otps", "user_id", userId, "mobile", mobile, "otp", otp);
            System.out.println("Stand-in SMS to " + mobile + ": your one-time password is " + otp);
            return Replies.status(1, "errors", "OTP sent to " + mobile);
        }
        if (!bzrId.equals(r.get("bzr_id", ""))) {
            return Replies.error("Nothing to verify");
        }
        if (type.equals("verify")) {
            JsonObject issued = r.state.find("buzzer_otps", "user_id", userId, "mobile", mobile);
            if (issued == null || !State.str(issued, "otp").equals(r.get("otp", ""))) {
                return Replies.error("Wrong OTP");
            }
            r.state.delete("buzzer_otps", "user_id", userId);
            me.addProperty("user_mobile_no", mobile);
            r.state.insert("buzzer_actions", "user_id", userId, "bzr_id", bzrId, "action", "verify");
            return Replies.status(1, "errors", "Mobile number verified");
        }
        if (type.equals("skip")) {
            if ("1".equals(State.str(buzzer, "bzr_msg_required"))) {
                return Replies.error("This cannot be skipped");
            }
            r.state.insert("buzzer_actions", "user_id", userId, "bzr_id", bzrId, "action", "skip");
            return Replies.status(1, "errors", "Skipped");
        }
        return Replies.error("Unknown type");
    }
}
