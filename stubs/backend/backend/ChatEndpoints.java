// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat between two members (ChatApi: list, conversation, send, about chat) and the older message
 * screens (MessageApi), over one table "messages": id, from, to, message, read ("0"/"1"),
 * viewed_date, date. A message is marked read when its receiver loads the conversation.
 *
 * Sending is for paid members only: a package's chat_credits (seed; the free package 1 has none)
 * less the messages the member sent is what remains; a free member is told to upgrade.
 */
public final class ChatEndpoints {

    static final String UPGRADE = "Please upgrade your profile to send or reply";
    static final String LIMIT_REACHED = "Your message limit is reached";
    /** The error when to_user_id names no member. */
    static final String NO_PEER = "Member not found";
    static final int PAGE_SIZE = 20;

    private ChatEndpoints() {
    }

    static void register(Backend b) {
        b.onMember("getx_chats.php", ChatEndpoints::chats);
        b.onMember("getx_chat_messages.php", NO_PEER, ChatEndpoints::chatMessages);
        b.onMember("pst_chat_message.php", NO_PEER, ChatEndpoints::sendChatMessage);
        b.onMember("getx_about_chat.php", ChatEndpoints::aboutChat);
        b.onMember("getx_messages.php", ChatEndpoints::messageList);
        b.onMember("getx_message_details.php", NO_PEER, ChatEndpoints::messageDetails);
        b.onMember("pst_message.php", NO_PEER, ChatEndpoints::sendMessage);
    }

    // ---- rules

    static boolean isFree(JsonObject member) {
        return "1".equals(State.str(member, "user_package_id"));
    }

    /** The messages the member's package allows in all (0 for the free package). */
    static int chatLimit(State state, JsonObject member) {
        JsonObject pack = state.packageById(State.str(member, "user_package_id"));
        String credits = State.str(pack, "chat_credits");
        return isFree(member) || credits.isEmpty() ? 0 : Integer.parseInt(credits);
    }

    /** The package's messages less those the member sent. */
    static int remaining(State state, JsonObject member) {
        int sent = state.findAll("messages", "from", State.str(member, "user_id")).size();
        return Math.max(0, chatLimit(state, member) - sent);
    }

    /** Why the member may not send now, or null when they may. */
    static String refusal(State state, JsonObject member) {
        if (isFree(member)) {
            return UPGRADE;
        }
        return remaining(state, member) > 0 ? null : LIMIT_REACHED;
    }

    /** Sends when allowed: stores the message and tells the receiver. Returns the refusal or null. */
    static String send(Req r, JsonObject me, JsonObject peer) {
        String text = r.get("message", "").trim();
        if (text.isEmpty()) {
            return "Please enter a message";
        }
        String refusal = refusal(r.state, me);
        if (refusal != null) {
            return refusal;
        }
        String myId = State.str(me, "user_id");
        String peerId = State.str(peer, "user_id");
        r.state.insert("messages",
                "id", String.valueOf(r.state.table("messages").size() + 1),
                "from", myId,
                "to", peerId,
                "message", text,
                "read", "0",
                "viewed_date", "");
        r.state.addNotification(peerId, myId, "New message",
                State.str(me, "user_name") + " (" + myId + ") sent you a message", "110");
        return null;
    }

    /** The messages between two members, oldest first; those sent to "me" are marked read. */
    static List<JsonObject> conversation(State state, String myId, String peerId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.table("messages")) {
            String from = State.str(row, "from");
            String to = State.str(row, "to");
            if ((from.equals(myId) && to.equals(peerId)) || (from.equals(peerId) && to.equals(myId))) {
                rows.add(row);
            }
        }
        for (JsonObject row : rows) {
            if (State.str(row, "to").equals(myId) && "0".equals(State.str(row, "read"))) {
                row.addProperty("read", "1");
                row.addProperty("viewed_date", State.now());
            }
        }
        return rows;
    }

    /** The member's conversations, latest first: peer id → last message. */
    static Map<String, JsonObject> lastMessages(State state, String myId) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        List<JsonObject> rows = state.table("messages");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i);
            String peerId = myId.equals(State.str(row, "from")) ? State.str(row, "to")
                    : myId.equals(State.str(row, "to")) ? State.str(row, "from") : null;
            if (peerId != null && !last.containsKey(peerId)) {
                last.put(peerId, row);
            }
        }
        return last;
    }

    static String photo(JsonObject member) {
        return "1".equals(State.str(member, "photo_protection_status")) ? "" : State.str(member, "user_photograph1");
    }

    static JsonObject noMessages() {
        JsonObject reply = new JsonObject();
        reply.addProperty("errors", "No Messages");
        return reply;
    }

    // ---- ChatApi

    /** POST getx_chats.php: cred, page. The credits left and one page of conversations. */
    static String chats(Req r, JsonObject me) {
        String myId = State.str(me, "user_id");
        List<Map.Entry<String, JsonObject>> all = new ArrayList<>(lastMessages(r.state, myId).entrySet());
        int page = Integer.parseInt(r.get("page", "0"));
        if (all.isEmpty() && page == 0) {
            return noMessages().toString();
        }
        JsonArray chats = new JsonArray();
        for (int i = page * PAGE_SIZE; i < all.size() && i < (page + 1) * PAGE_SIZE; i++) {
            JsonObject peer = r.state.member(all.get(i).getKey());
            JsonObject last = all.get(i).getValue();
            JsonObject chat = new JsonObject();
            chat.addProperty("user_id", State.str(peer, "user_id"));
            chat.addProperty("name", State.str(peer, "user_name"));
            chat.addProperty("profile_id", State.str(peer, "user_id"));
            chat.addProperty("age", State.str(peer, "user_age"));
            chat.addProperty("place", State.str(peer, "location"));
            chat.addProperty("photo", photo(peer));
            chat.addProperty("chat_id", State.str(last, "id"));
            chat.addProperty("message", State.str(last, "message"));
            chat.addProperty("time", State.str(last, "date"));
            chat.addProperty("unread_count", String.valueOf(r.state.findAll("messages",
                    "from", State.str(peer, "user_id"), "to", myId, "read", "0").size()));
            chats.add(chat);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("chat_credits", String.valueOf(remaining(r.state, me)));
        reply.add("chats", chats);
        return reply.toString();
    }

    /** POST getx_chat_messages.php: cred, to_user_id. The conversation and what may still be sent. */
    static String chatMessages(Req r, JsonObject me, JsonObject peer) {
        String myId = State.str(me, "user_id");
        JsonArray messages = new JsonArray();
        for (JsonObject row : conversation(r.state, myId, State.str(peer, "user_id"))) {
            JsonObject message = new JsonObject();
            message.addProperty("id", Integer.parseInt(State.str(row, "id")));
            message.addProperty("sender_id", State.str(row, "from"));
            message.addProperty("message", State.str(row, "message"));
            message.addProperty("timestamp", State.str(row, "date"));
            messages.add(message);
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", myId);
        user.addProperty("photo", State.str(me, "user_photograph1"));
        JsonObject peerInfo = new JsonObject();
        peerInfo.addProperty("name", State.str(peer, "user_name"));
        peerInfo.addProperty("photo_protected", "1".equals(State.str(peer, "photo_protection_status")) ? "1" : "0");
        peerInfo.addProperty("photo", State.str(peer, "user_photograph1"));

        JsonObject reply = new JsonObject();
        reply.addProperty("remaining_messages", remaining(r.state, me));
        reply.addProperty("whatsapp_number", State.str(r.state.seed("helplines").getAsJsonObject(), "contact_whatsapp")
                .replaceAll("\\D", ""));
        reply.addProperty("whatsapp_link", r.state.seedString("contact_whatsapp_link"));
        reply.addProperty("extra_info", "");
        reply.add("user", user);
        reply.add("peer", peerInfo);
        reply.add("messages", messages);
        if (isFree(me)) {
            reply.addProperty("errors", UPGRADE);
        }
        return reply.toString();
    }

    /** POST pst_chat_message.php: cred, to_user_id, submit=Send, message. */
    static String sendChatMessage(Req r, JsonObject me, JsonObject peer) {
        String refusal = send(r, me, peer);
        return refusal != null ? Replies.error(refusal) : Replies.status(1, "errors", "Message sent");
    }

    /**
     * POST getx_about_chat.php: cred. Two items, the second stating the member's limit as
     * "...: N messages" (ChatDetails reads N).
     */
    static String aboutChat(Req r, JsonObject me) {
        JsonArray seed = r.state.seed("about_chat").getAsJsonArray();
        JsonObject limit = new JsonObject();
        limit.addProperty("title", State.str(seed.get(1).getAsJsonObject(), "title"));
        limit.addProperty("content", "Messages in your package: " + chatLimit(r.state, me) + " messages");
        JsonArray about = new JsonArray();
        about.add(seed.get(0).deepCopy());
        about.add(limit);
        JsonObject reply = new JsonObject();
        reply.add("about", about);
        return reply.toString();
    }

    // ---- MessageApi (ViewMessages, MessageDetailsActivity)

    /** POST getx_messages.php: cred. One entry per conversation, latest first. */
    static String messageList(Req r, JsonObject me) {
        String myId = State.str(me, "user_id");
        Map<String, JsonObject> last = lastMessages(r.state, myId);
        if (last.isEmpty()) {
            return noMessages().toString();
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : last.entrySet()) {
            JsonObject peer = r.state.member(e.getKey());
            JsonObject row = e.getValue();
            boolean sent = myId.equals(State.str(row, "from"));
            JsonObject item = new JsonObject();
            item.addProperty("user_id", State.str(peer, "user_id"));
            item.addProperty("user_info_1", State.str(peer, "user_name"));
            item.addProperty("user_info_2", State.str(peer, "user_age") + " Yrs, " + State.str(peer, "location"));
            item.addProperty("msg_type", sent ? "Sent" : "Received");
            item.addProperty("msg_status_text", "1".equals(State.str(row, "read")) ? "Read" : "Unread");
            item.addProperty("user_photograph1", photo(peer));
            item.addProperty("msg_inshort", State.str(row, "message"));
            list.add(item);
        }
        return list.toString();
    }

    /** POST getx_message_details.php: cred, to_user_id. */
    static String messageDetails(Req r, JsonObject me, JsonObject peer) {
        return messageDetailsReply(r, me, peer, null);
    }

    /** POST pst_message.php: cred, to_user_id, submit=Send, message. Replies like getx_message_details. */
    static String sendMessage(Req r, JsonObject me, JsonObject peer) {
        return messageDetailsReply(r, me, peer, send(r, me, peer));
    }

    /**
     * {messages[], msg_send_status "1"/"0", errors}: the conversation, whether the member may send,
     * and why not (or the refusal of a send just tried).
     */
    static String messageDetailsReply(Req r, JsonObject me, JsonObject peer, String sendRefusal) {
        JsonArray messages = new JsonArray();
        for (JsonObject row : conversation(r.state, State.str(me, "user_id"), State.str(peer, "user_id"))) {
            JsonObject sender = r.state.member(State.str(row, "from"));
            boolean read = "1".equals(State.str(row, "read"));
            JsonObject message = new JsonObject();
            message.addProperty("user_id", State.str(sender, "user_id"));
            message.addProperty("user_photograph1", photo(sender));
            message.addProperty("user_name", State.str(sender, "user_name"));
            message.addProperty("message_status", State.str(row, "read"));
            message.addProperty("message_text", State.str(row, "message"));
            message.addProperty("message_date", State.str(row, "date"));
            message.addProperty("viewed_date", State.str(row, "viewed_date"));
            message.addProperty("msg_status_text", read ? "Read" : "Unread");
            messages.add(message);
        }
        String refusal = refusal(r.state, me);
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        reply.addProperty("msg_send_status", refusal == null ? "1" : "0");
        reply.addProperty("errors", sendRefusal != null ? sendRefusal : refusal != null ? refusal : "");
        return reply.toString();
    }
}
