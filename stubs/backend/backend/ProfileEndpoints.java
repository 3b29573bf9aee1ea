// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A member's view of another member and the actions on it: profile details (records the view),
 * featured profiles, shortlist, send / cancel / answer an interest, contact details (paid
 * packages only), report, block / unblock and photo request. Tables as in /tmp/coord/TABLES.md:
 * interests, shortlists, profile_views, contact_views, photo_requests, plus blocks {from, to} and
 * reports {from, to, type, comment}. The other member gets a notification for what concerns them.
 */
public final class ProfileEndpoints {

    /** How many members the featured grid of a profile shows. */
    static final int FEATURED_COUNT = 6;

    /** An interest can be cancelled within a day of sending, as the app's Expint allows. */
    static final long CANCEL_WINDOW_MS = 1000L * 60 * 60 * 24;

    private ProfileEndpoints() {
    }

    static void register(Backend b) {
        onTarget(b, "getx_profile_details.php", ProfileEndpoints::profileDetails);
        onTarget(b, "getx_featured_profiles.php", ProfileEndpoints::featuredProfiles);
        onTarget(b, "pst_shortlist.php", ProfileEndpoints::shortlist);
        onTarget(b, "pst_exp_int.php", ProfileEndpoints::sendInterest);
        b.onMember("pst_cancel_request.php", ProfileEndpoints::cancelInterest);
        b.onMember("pst_exp_int_reply.php", ProfileEndpoints::replyInterest);
        onTarget(b, "getx_pinfo_v2.php", ProfileEndpoints::contactInfo);
        onTarget(b, "pst_report.php", ProfileEndpoints::report);
        onTarget(b, "pst_block.php", ProfileEndpoints::block);
        onTarget(b, "pst_photo_request.php", ProfileEndpoints::photoRequest);
    }

    /**
     * Adds a script for a logged-in member about another member: when to_user_id names nobody (or
     * the caller) it answers "Profile not found", else the endpoint gets both members.
     */
    static void onTarget(Backend b, String script, MemberEndpoint.WithOther endpoint) {
        b.onMember(script, (r, me) -> {
            JsonObject other = target(r, me);
            if (other == null) {
                return Replies.error("Profile not found");
            }
            return endpoint.handle(r, me, other);
        });
    }

    /** The member named by to_user_id, or null when unknown or the caller himself. */
    static JsonObject target(Req r, JsonObject me) {
        JsonObject other = r.state.member(r.get("to_user_id"));
        if (other == null || other == me) {
            return null;
        }
        return other;
    }

    static String id(JsonObject member) {
        return State.str(member, "user_id");
    }

    /**
     * POST getx_profile_details.php: user_id, user_password, to_user_id. The member's profile as
     * the caller sees it (card fields expint and shortlist, user_blocked_status 1 when the caller
     * blocked them), or disply_status "0" with a message for a hidden or inactive profile. Records
     * the view (one row per pair, date refreshed).
     */
    static String profileDetails(Req r, JsonObject me, JsonObject other) {
        if (!r.state.isActive(other) || "0".equals(State.str(other, "disply_status"))) {
            String message = State.str(other, "disply_status_msg");
            JsonObject hidden = new JsonObject();
            hidden.addProperty("user_id", id(other));
            hidden.addProperty("disply_status", "0");
            hidden.addProperty("disply_status_msg", message.isEmpty() ? "This profile is not available now" : message);
            return hidden.toString();
        }
        r.state.delete("profile_views", "from", id(me), "to", id(other));
        r.state.insert("profile_views", "from", id(me), "to", id(other));

        JsonObject profile = ListEndpoints.card(r.state, me, other);
        profile.addProperty("user_blocked_status",
                r.state.find("blocks", "from", id(me), "to", id(other)) != null ? 1 : 0);
        return profile.toString();
    }

    /**
     * POST getx_featured_profiles.php: user_id, user_password, to_user_id. Other active, visible
     * members of the viewed profile's gender (not the caller, not the viewed one), as cards.
     */
    static String featuredProfiles(Req r, JsonObject me, JsonObject other) {
        JsonArray featured = new JsonArray();
        for (JsonObject member : r.state.members()) {
            if (featured.size() >= FEATURED_COUNT) {
                break;
            }
            if (member == me || member == other || !r.state.isActive(member)
                    || "0".equals(State.str(member, "disply_status"))
                    || !State.str(member, "user_gender").equals(State.str(other, "user_gender"))) {
                continue;
            }
            featured.add(ListEndpoints.card(r.state, me, member));
        }
        return featured.toString();
    }

    /** POST pst_shortlist.php: user_id, user_password, to_user_id, status=true (add) / false (remove). */
    static String shortlist(Req r, JsonObject me, JsonObject other) {
        if (!"true".equals(r.get("status"))) {
            r.state.delete("shortlists", "from", id(me), "to", id(other));
            return Replies.status(1, "errors", "Removed from your shortlist");
        }
        if (r.state.find("shortlists", "from", id(me), "to", id(other)) == null) {
            r.state.insert("shortlists", "from", id(me), "to", id(other));
            r.state.addNotification(id(other), id(me), "Shortlisted",
                    State.str(me, "user_name") + " shortlisted your profile", "13");
        }
        return Replies.status(1, "errors", "Added to your shortlist");
    }

    /**
     * POST pst_exp_int.php: user_id, user_password, to_user_id. A pending interest, unless one
     * already exists between the two in either direction.
     */
    static String sendInterest(Req r, JsonObject me, JsonObject other) {
        if (r.state.find("interests", "from", id(me), "to", id(other)) != null) {
            return Replies.error("You have already sent an interest to this member");
        }
        if (r.state.find("interests", "from", id(other), "to", id(me)) != null) {
            return Replies.error("This member has already sent you an interest");
        }
        r.state.insert("interests", "from", id(me), "to", id(other), "status", "pending");
        r.state.addNotification(id(other), id(me), "Interest received",
                State.str(me, "user_name") + " is interested in your profile", "15");
        return Replies.status(1, "errors", "Interest sent");
    }

    /**
     * POST pst_cancel_request.php: user_id, user_password, to_user_id. Removes the caller's
     * pending interest while it is less than a day old.
     */
    static String cancelInterest(Req r, JsonObject me) {
        JsonObject other = target(r, me);
        JsonObject row = other == null ? null
                : r.state.find("interests", "from", id(me), "to", id(other), "status", "pending");
        if (row == null) {
            return Replies.error("There is no pending interest to cancel");
        }
        if (!withinCancelWindow(State.str(row, "date"))) {
            return Replies.error("An interest can be cancelled only within a day of sending it");
        }
        r.state.delete("interests", "from", id(me), "to", id(other));
        return Replies.status(1, "errors", "Interest cancelled");
    }

    static boolean withinCancelWindow(String date) {
        try {
            long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
            return System.currentTimeMillis() - sent < CANCEL_WINDOW_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * POST pst_exp_int_reply.php: user_id, user_password, to_user_id (the sender), action=accept /
     * reject. Answers the sender's pending interest; the sender is told.
     */
    static String replyInterest(Req r, JsonObject me) {
        String action = r.get("action", "");
        if (!action.equals("accept") && !action.equals("reject")) {
            return Replies.error("Unknown action");
        }
        JsonObject other = target(r, me);
        JsonObject row = other == null ? null
                : r.state.find("interests", "from", id(other), "to", id(me), "status", "pending");
        if (row == null) {
            return Replies.error("There is no pending interest from this member");
        }
        boolean accept = action.equals("accept");
        row.addProperty("status", accept ? "accepted" : "rejected");
        r.state.addNotification(id(other), id(me), accept ? "Interest accepted" : "Interest declined",
                State.str(me, "user_name") + (accept ? " accepted" : " declined") + " your interest", "16");
        return Replies.status(1, "errors", accept ? "Interest accepted" : "Interest rejected");
    }

    /**
     * POST getx_pinfo_v2.php: user_id, user_password, to_user_id. The paid gate of the server:
     * package 1 (free, also when missing) gets action 3 (Upgrade Now) and no numbers; other
     * packages get the member's numbers and address (action 2, View Profile), and the view is
     * recorded in contact_views.
     */
    static String contactInfo(Req r, JsonObject me, JsonObject other) {
        JsonObject reply = Replies.object(1);
        String packageId = State.str(me, "user_package_id");
        if (packageId.isEmpty() || packageId.equals("1")) {
            reply.addProperty("action_id", 3);
            reply.addProperty("title", "Upgrade to view contacts");
            reply.addProperty("text", "Contact details are shown to members of a paid package. "
                    + "Upgrade your package to view them.");
            for (String key : new String[]{"contact_number1", "contact_number2", "address",
                    "contact_person", "designation", "left_info"}) {
                reply.addProperty(key, "");
            }
            return reply.toString();
        }
        if (r.state.find("contact_views", "from", id(me), "to", id(other)) == null) {
            r.state.addNotification(id(other), id(me), "Contact viewed",
                    State.str(me, "user_name") + " viewed your contact details", "11");
        }
        r.state.delete("contact_views", "from", id(me), "to", id(other));
        r.state.insert("contact_views", "from", id(me), "to", id(other));

        String person = State.str(other, "user_contact_person");
        StringBuilder address = new StringBuilder();
        for (String key : new String[]{"user_address1", "user_address2", "user_city", "user_state", "user_country"}) {
            String part = State.str(other, key);
            if (!part.isEmpty()) {
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }
        reply.addProperty("action_id", 2);
        reply.addProperty("title", State.str(other, "user_name") + " - contact details");
        reply.addProperty("text", "");
        reply.addProperty("contact_number1", State.str(other, "user_mobile_no"));
        reply.addProperty("contact_number2", State.str(other, "user_landline_phone"));
        reply.addProperty("address", address.toString());
        reply.addProperty("contact_person", "Contact Person : " + (person.isEmpty() ? State.str(other, "user_name") : person));
        reply.addProperty("designation", State.str(other, "user_relationship_with_user"));
        reply.addProperty("left_info", "Contact details viewed: "
                + r.state.findAll("contact_views", "from", id(me)).size());
        return reply.toString();
    }

    /** POST pst_report.php: user_id, user_password, to_user_id, alert_type (fixed / spam), alert_comment. */
    static String report(Req r, JsonObject me, JsonObject other) {
        String type = r.get("alert_type", "");
        String comment = r.get("alert_comment", "");
        if (!type.equals("fixed") && !type.equals("spam")) {
            return Replies.error("Choose a reason");
        }
        if (type.equals("spam") && comment.trim().isEmpty()) {
            return Replies.error("Please describe the complaint");
        }
        r.state.insert("reports", "from", id(me), "to", id(other), "type", type, "comment", comment);
        return Replies.status(1, "errors", "Thank you. We will look into this profile.");
    }

    /** POST pst_block.php: user_id, user_password, to_user_id, act=block / unblock. */
    static String block(Req r, JsonObject me, JsonObject other) {
        String act = r.get("act", "");
        if (act.equals("block")) {
            if (r.state.find("blocks", "from", id(me), "to", id(other)) == null) {
                r.state.insert("blocks", "from", id(me), "to", id(other));
            }
            return Replies.status(1, "errors", "Profile blocked");
        }
        if (act.equals("unblock")) {
            r.state.delete("blocks", "from", id(me), "to", id(other));
            return Replies.status(1, "errors", "Profile unblocked");
        }
        return Replies.error("Unknown action");
    }

    /**
     * POST pst_photo_request.php: user_id, user_password, to_user_id. Asks a member without a
     * photo to add one; once per pair. The member is told (redirect 108 opens their photo page).
     */
    static String photoRequest(Req r, JsonObject me, JsonObject other) {
        if (!State.str(other, "user_photograph1").isEmpty()) {
            return Replies.error("This member already has a photo");
        }
        if (r.state.find("photo_requests", "from", id(me), "to", id(other)) != null) {
            return Replies.error("You have already asked this member for a photo");
        }
        r.state.insert("photo_requests", "from", id(me), "to", id(other));
        r.state.addNotification(id(other), id(me), "Photo request",
                State.str(me, "user_name") + " asked you to add a photo", "108");
        return Replies.status(1, "errors", "Photo request sent");
    }
}
