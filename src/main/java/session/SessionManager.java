package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldevex.app.CodedLabel;
import com.aldevex.app.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Session data kept in its own preference file, so it survives a restart:
 * the signed-in user's JSON (the login / profile response holding "user_data"), option lists
 * and other strings keyed by a field tag, and the details of viewed profiles. Each of these is one
 * store, whichever of the names below writes or reads it.
 */
public class SessionManager {

    private static final String PREFS_NAME = "sessionPrefs";
    private static final String KEY_USER_DETAILS = "userDetails";
    private static final String KEY_NOTIFICATIONS = "notifications";
    private static final String PREFIX_DATA = "data:";
    private static final String PREFIX_PROFILE = "profile:";

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public static SessionManager get(Context context) {
        return getInstance(context);
    }

    /**
     * The store is a preference file, which needs no set-up.
     */
    public void initialize() {
    }

    // The signed-in user's JSON. null clears it.

    public void saveUserDetails(String json) {
        prefs.edit().putString(KEY_USER_DETAILS, json).apply();
    }

    public void saveUserData(String json) {
        saveUserDetails(json);
    }

    public String getUserData() {
        return prefs.getString(KEY_USER_DETAILS, null);
    }

    public String getSavedFormData() {
        return getUserData();
    }

    public String getUserJson() {
        return getUserData();
    }

    public String getSessionData() {
        return getUserData();
    }

    public String getUserId() {
        return PreferenceUtil.getInstance().getUserId();
    }

    // Strings keyed by tag (option lists, saved search parameters); null when absent, and
    // writing null removes the entry.

    public void putString(String tag, String value) {
        prefs.edit().putString(PREFIX_DATA + tag, value).apply();
    }

    public void putDataSet(String tag, String value) {
        putString(tag, value);
    }

    public void saveResponse(String tag, String value) {
        putString(tag, value);
    }

    public void saveJson(String tag, String value) {
        putString(tag, value);
    }

    public String getString(String tag) {
        return prefs.getString(PREFIX_DATA + tag, null);
    }

    public String getCachedData(String tag) {
        return getString(tag);
    }

    public String getValue(String tag) {
        return getString(tag);
    }

    // Details of viewed profiles, keyed by user id. An action on a profile drops its entry so the
    // next view fetches it again.

    public void cacheProfile(String userId, String json) {
        prefs.edit().putString(PREFIX_PROFILE + userId, json).apply();
    }

    public String getCachedProfile(String userId) {
        return prefs.getString(PREFIX_PROFILE + userId, null);
    }

    public void removeCachedProfile(String userId) {
        prefs.edit().remove(PREFIX_PROFILE + userId).apply();
    }

    public void invalidate(String userId) {
        removeCachedProfile(userId);
    }

    public void refreshProfile(String userId) {
        removeCachedProfile(userId);
    }

    public void shortlistUser(String userId) {
        removeCachedProfile(userId);
    }

    public void addNotification(CodedLabel notification) {
        Gson gson = new Gson();
        List<CodedLabel> notifications = gson.fromJson(prefs.getString(KEY_NOTIFICATIONS, "[]"),
                new TypeToken<List<CodedLabel>>() {
                }.getType());
        notifications.add(notification);
        prefs.edit().putString(KEY_NOTIFICATIONS, gson.toJson(notifications)).apply();
    }

    // Ending the session drops everything stored here.

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void logout() {
        clear();
    }

    public void invalidateSession() {
        clear();
    }
}
