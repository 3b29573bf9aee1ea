/*
 * The chat list reply (getChats: chat credits and one page of chats) and the about-chat reply
 * (getAboutChat: title/content items; the second item's content reads like "Limit: 20 messages").
 * Each reply fills only its own fields.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import models.ChatListItem;

public class ChatResponse {
    @SerializedName("chat_credits")
    private String chatCredits;
    @SerializedName("chats")
    private List<ChatListItem> chats;
    @SerializedName("about")
    private List<AboutItem> aboutItems;

    public String getChatCredits() {
        return chatCredits;
    }

    public List<ChatListItem> getChats() {
        return chats;
    }

    public List<AboutItem> getAboutItems() {
        return aboutItems;
    }

    public static class AboutItem {
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
