/*
 * The conversation reply (getMessages with to_user_id): how many messages the user may still send,
 * the WhatsApp number and link offered when an upgrade is needed, extra info, the user and the
 * peer, and the messages. A peer photo is shown only when photo_protected is "0".
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills the fields by their serialized keys; a key missing from the reply leaves null, or 0
 * for the ints.
 */
public class ChatDetailsResponse {
    /**
     * This is 0 when the key is absent, the same as when no messages remain.
     */
    @SerializedName("remaining_messages")
    private int remainingMessages;
    @SerializedName("whatsapp_number")
    private String whatsappNumber;
    @SerializedName("whatsapp_link")
    private String whatsappLink;
    @SerializedName("extra_info")
    private String extraInfo;
    /**
     * This is null when the reply has no user object, so callers check it before reading its ID.
     */
    @SerializedName("user")
    private ChatUser chatUser;
    @SerializedName("peer")
    private ChatPeer peerInfo;
    /**
     * This is null rather than empty when the reply has no messages key.
     */
    @SerializedName("messages")
    private List<ChatMessage> messages;

    public int getRemainingMessages() {
        return remainingMessages;
    }

    public String getWhatsappNumber() {
        return whatsappNumber;
    }

    public String getWhatsappLink() {
        return whatsappLink;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public ChatUser getChatUser() {
        return chatUser;
    }

    public ChatPeer getPeerInfo() {
        return peerInfo;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public static class ChatUser {
        @SerializedName("user_id")
        private String id;
        @SerializedName("photo")
        private String thumbnail;

        /**
         * Gson calls this no-arg constructor, then sets the fields by reflection.
         */
        public ChatUser() {
        }

        public String getId() {
            return id;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }

    public static class ChatPeer {
        @SerializedName("name")
        private String name;
        /**
         * Kept as a string, so callers compare text rather than a number.
         */
        @SerializedName("photo_protected")
        private String protectedFlag;
        @SerializedName("photo")
        private String thumbnail;

        /**
         * As in ChatUser, Gson builds the object through this constructor.
         */
        public ChatPeer() {
        }

        public String getName() {
            return name;
        }

        public String getProtectedFlag() {
            return protectedFlag;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }

    public static class ChatMessage {
        /**
         * An int, so a non-numeric id in the reply makes Gson fail the whole parse.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("sender_id")
        private String senderId;
        @SerializedName("message")
        private String message;
        /**
         * Left unparsed; callers must parse it themselves in the format the getter notes.
         */
        @SerializedName("timestamp")
        private String timestamp;

        public int getId() {
            return id;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getMessage() {
            return message;
        }

        /**
         * In the form "yyyy-MM-dd kk:mm:ss".
         */
        public String getTimestamp() {
            return timestamp;
        }
    }
}
