// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;

/**
 * Photos: the member's own four photo slots (upload, delete, profile picture), photo protection
 * with a password, another member's photos, photo-password requests and their replies, and the
 * ID proof.
 *
 * Uploaded files are kept in State's photo files (served under admin/large/ and
 * admin/thumbnails/) and named in user_photograph1..4. Tables (/tmp/coord/TABLES.md):
 * photo_password_requests {from, to, status "pending" / "accepted" / "declined", date}; and of
 * this file only: photo_uploads {user_id, slot, file, date}; id_proofs {user_id, verify_id,
 * verify_file, verify_status, verify_approved_date, data (the file, base64), date}.
 */
public final class PhotoEndpoints {

    static final String PENDING = "pending";
    static final String ACCEPTED = "accepted";
    static final String DECLINED = "declined";

    private PhotoEndpoints() {
    }

    static void register(Backend b) {
        b.onMember("pst_pics.php", PhotoEndpoints::pics);
        b.onMember("pst_setdp.php", PhotoEndpoints::setProfilePicture);
        b.onMember("pst_protect_photo.php", PhotoEndpoints::protect);
        b.onMember("getx_photos.php", "No such profile", PhotoEndpoints::photos);
        b.onMember("pst_photo_password_request.php", "No such profile", PhotoEndpoints::passwordRequest);
        b.onMember("pst_photo_password_reply.php", PhotoEndpoints::passwordReply);
        b.onMember("getx_idproof.php", PhotoEndpoints::idProof);
        b.onMember("pst_idproof.php", PhotoEndpoints::uploadIdProof);
    }

    /**
     * POST pst_pics.php: multipart with a file part user_photographN (and upload=Upload) stores the
     * file in slot N; a form with remove=N empties slot N and drops its file.
     */
    static String pics(Req r, JsonObject me) {
        String userId = State.str(me, "user_id");
        if (r.has("remove")) {
            String key = slotKey(r.get("remove"));
            if (key == null || State.str(me, key).isEmpty()) {
                return Replies.error("No such photo");
            }
            r.state.removePhotoFile(State.str(me, key));
            me.addProperty(key, "");
            return Replies.status(1, "errors", "Photo removed");
        }
        for (Req.Part part : r.parts().values()) {
            String key = part.name.startsWith("user_photograph") ? slotKey(part.name.substring(15)) : null;
            if (key == null || part.filename == null || part.bytes.length == 0) {
                continue;
            }
            String slot = key.substring(15);
            int number = r.state.table("photo_uploads").size() + 1;
            String file = userId.toLowerCase() + "_" + slot + "_" + number + extension(part.filename);
            if (!State.str(me, key).isEmpty()) {
                r.state.removePhotoFile(State.str(me, key));
            }
            r.state.putPhotoFile(file, part.bytes);
            r.state.insert("photo_uploads", "user_id", userId, "slot", slot, "file", file);
            me.addProperty(key, file);
            return Replies.status(1, "errors", "Uploaded");
        }
        return Replies.error("No photo received");
    }

    /** POST pst_setdp.php: field=N moves slot N's photo to slot 1 (the profile picture) and slot 1's to N. */
    static String setProfilePicture(Req r, JsonObject me) {
        String key = slotKey(r.get("field"));
        if (key == null || State.str(me, key).isEmpty()) {
            return Replies.error("No such photo");
        }
        String first = State.str(me, "user_photograph1");
        me.addProperty("user_photograph1", State.str(me, key));
        me.addProperty(key, first);
        return Replies.status(1, "errors", "Profile picture changed");
    }

    /**
     * POST pst_protect_photo.php: plain credentials read the protection; protect=1 with picpass
     * sets the password, protect=0 removes it. Every reply carries the state after the change.
     */
    static String protect(Req r, JsonObject me) {
        String errors = "";
        if ("1".equals(r.get("protect"))) {
            String password = r.get("picpass", "");
            if (password.isEmpty()) {
                return Replies.error("Not a valid password");
            }
            me.addProperty("photo_protection_status", "1");
            me.addProperty("user_photo_status", "1");
            me.addProperty("photo_protection_password", password);
            errors = "Your photos are protected";
        } else if ("0".equals(r.get("protect"))) {
            me.addProperty("photo_protection_status", "0");
            me.addProperty("user_photo_status", "0");
            me.addProperty("photo_protection_password", "");
            errors = "Photo protection removed";
        }
        JsonObject reply = Replies.object(1, "errors", errors);
        reply.addProperty("photo_protection_status", State.str(me, "photo_protection_status"));
        reply.addProperty("photo_protection_password", State.str(me, "photo_protection_password"));
        return reply.toString();
    }

    /**
     * POST getx_photos.php: to_user_id [, photo_pwd]. protected_status 1 when the member protects
     * the photos and the asker neither gave the right password nor had a request accepted;
     * otherwise protected_status 0 with img (the file names of the filled slots).
     */
    static String photos(Req r, JsonObject me, JsonObject member) {
        String myId = State.str(me, "user_id");
        String theirId = State.str(member, "user_id");
        boolean locked = "1".equals(State.str(member, "photo_protection_status"))
                && !myId.equals(theirId)
                && !State.str(member, "photo_protection_password").equals(r.get("photo_pwd"))
                && r.state.find("photo_password_requests", "from", myId, "to", theirId, "status", ACCEPTED) == null;
        if (locked) {
            return Replies.status(1, "protected_status", "1");
        }
        JsonArray img = new JsonArray();
        for (int slot = 1; slot <= 4; slot++) {
            String file = State.str(member, "user_photograph" + slot);
            if (!file.isEmpty()) {
                img.add(file);
            }
        }
        JsonObject reply = Replies.object(1, "protected_status", "0");
        reply.add("img", img);
        return reply.toString();
    }

    /**
     * POST pst_photo_password_request.php: to_user_id, type=status (send_status 1 when a request
     * to that member is on record, else 0) or type=send (records one request; a second is refused).
     */
    static String passwordRequest(Req r, JsonObject me, JsonObject other) {
        String myId = State.str(me, "user_id");
        String toId = r.get("to_user_id", "");
        JsonObject sent = r.state.find("photo_password_requests", "from", myId, "to", toId);
        if ("status".equals(r.get("type"))) {
            return Replies.status(1, "send_status", sent == null ? "0" : "1");
        }
        if (!"send".equals(r.get("type"))) {
            return Replies.error("Unknown request");
        }
        if (sent != null) {
            return Replies.error("You have already sent a request");
        }
        r.state.insert("photo_password_requests", "from", myId, "to", toId, "status", PENDING);
        r.state.addNotification(toId, myId, "Photo password request",
                myId + " asks for your photo password", "17");
        return Replies.status(1, "errors", "Photo password request sent");
    }

    /**
     * POST pst_photo_password_reply.php: to_user_id (who asked), s=a accepts (the asker may then
     * see the photos), s=dec declines.
     */
    static String passwordReply(Req r, JsonObject me) {
        String myId = State.str(me, "user_id");
        String fromId = r.get("to_user_id", "");
        JsonObject request = r.state.find("photo_password_requests", "from", fromId, "to", myId, "status", PENDING);
        if (request == null) {
            return Replies.error("No such request");
        }
        if ("a".equals(r.get("s"))) {
            request.addProperty("status", ACCEPTED);
            r.state.addNotification(fromId, myId, "Photo password request accepted",
                    myId + " accepted your photo password request", "112");
            return Replies.status(1, "errors", "Request accepted");
        } else if ("dec".equals(r.get("s"))) {
            request.addProperty("status", DECLINED);
            return Replies.status(1, "errors", "Request declined");
        }
        return Replies.error("Unknown reply");
    }

    /**
     * POST getx_idproof.php: the latest ID proof as an IDProof object (verify_id, verify_file,
     * verify_status, verify_approved_date); none yet → status 0 without verify_file.
     */
    static String idProof(Req r, JsonObject me) {
        List<JsonObject> proofs = r.state.findAll("id_proofs", "user_id", State.str(me, "user_id"));
        if (proofs.isEmpty()) {
            return Replies.error("No ID proof uploaded");
        }
        JsonObject proof = proofs.get(proofs.size() - 1);
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"verify_id", "verify_file", "verify_status", "verify_approved_date"}) {
            reply.addProperty(key, State.str(proof, key));
        }
        return reply.toString();
    }

    /** Multipart POST pst_idproof.php: user_id, user_password, file part verify_file; kept as pending. */
    static String uploadIdProof(Req r, JsonObject me) {
        Req.Part part = r.part("verify_file");
        if (part == null || part.bytes.length == 0) {
            return Replies.error("No file received");
        }
        String userId = State.str(me, "user_id");
        String verifyId = String.valueOf(r.state.table("id_proofs").size() + 1);
        String file = userId.toLowerCase() + "_id_" + verifyId + extension(part.filename);
        r.state.insert("id_proofs", "user_id", userId, "verify_id", verifyId, "verify_file", file,
                "verify_status", "pending", "verify_approved_date", "",
                "data", Base64.getEncoder().encodeToString(part.bytes));
        return Replies.status(1, "errors", "ID proof uploaded");
    }

    /** "user_photographN" for N 1..4, else null. */
    private static String slotKey(String number) {
        if (number == null || !number.matches("[1-4]")) {
            return null;
        }
        return "user_photograph" + number;
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? ".jpg" : filename.substring(dot).toLowerCase();
    }
}
