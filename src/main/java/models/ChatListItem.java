/*
 * One entry of the chat list (the "chats" array of the getChats reply): the other member's user
 * and profile IDs, name, age, place and photo, the chat ID, the last message and its time, and the
 * count of unread messages. The list adapter calls that count getMessageCount.
 */
package models;

import com.google.gson.annotations.SerializedName;

public class ChatListItem {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("name")
    private String name;
    @SerializedName("profile_id")
    private String profileId;
    @SerializedName("age")
    private String age;
    @SerializedName("place")
    private String place;
    @SerializedName("photo")
    private String photo;
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("message")
    private String message;
    @SerializedName("time")
    private String time;
    @SerializedName("unread_count")
    private String unreadCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getMessageCount() {
        return unreadCount;
    }
}
