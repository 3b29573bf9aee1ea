/*
 * Process-wide singleton around the "nikahPrefs" preference file. initialize must run once with a
 * Context before any getInstance call, and every getter and setter then reads or writes that file
 * through the stored Context. Setters use apply, so a write is visible in memory at once and
 * reaches disk in the background. A key/value pair is split across two entries with "_key" and
 * "_value" suffixes, and the methods at the end are alternate names that delegate to the earlier
 * ones.
 */
package com.aldevex.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldevex.app.activities.RegistrationActivity;

public class PreferenceUtil {
    /**
     * Null until initialize is first called; it is never reset afterwards.
     */
    private static PreferenceUtil instance = null;

    private PreferenceUtil(Context context) {

        this.context = context;
    }

    /**
     * Context used to open the preference file on each access; the constructor sets it once.
     */
    Context context;

    public static PreferenceUtil getInstance() {
        if (instance != null) {
            return instance;
        } else {
            // Throws rather than return null when initialize has not run yet.
            throw new RuntimeException("PreferenceUtil: instance null found");
        }
    }

    public static PreferenceUtil initialize(Context context) {
        // Only the first call creates the instance; later calls ignore their Context and return
        // the existing one.
        if (instance == null) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("nikahPrefs", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public String getBaseUrl() {
        String baseUrl = getPrefs().getString("base_url", null);
        // A missing key falls back to a built-in default address and logs the miss; a stored empty
        // string is returned as it is.
        if (baseUrl == null) {
            ErrorLog.logMessage(" dont have base url in prefs  ");
            return "http://www.matrimony.example/";
        } else {
            return baseUrl;
        }
    }

    public RegistrationActivity.ListItem getKeyValuePair(String name) {
        // For example, name "religion" reads the entries "religion_key" and "religion_value".
        String key = getPrefs().getString(name + "_key", null);
        String value = getPrefs().getString(name + "_value", null);
        // If either half is missing, the whole pair counts as absent.
        if (key == null || value == null) {
            return null;
        }
        return new RegistrationActivity.ListItem(key, value);
    }

    public Integer getIntPref(String name, int defValue) {
        return getPrefs().getInt(name, defValue);
    }

    public long getLongPref(String name, long defValue) {
        return getPrefs().getLong(name, defValue);
    }

    public String getRegFormDataFolderName() {
        return getPrefs().getString("regFormDataFolderName", null);
    }

    public int getRegistrationStep() {
        // 0 when no step has been saved.
        return getPrefs().getInt("registrationStep", 0);
    }

    public String getStringPref(String name, String defValue) {
        return getPrefs().getString(name, defValue);
    }

    public String getUserId() {
        return getPrefs().getString("userId", null);
    }

    public String getUserPassword() {
        return getPrefs().getString("userPassword", null);
    }

    public void putIntPref(String name, int value) {
        getEditor().putInt(name, value).apply();
    }

    public void putLongPref(String name, long value) {
        getEditor().putLong(name, value).apply();
    }

    public void putStringPref(String name, String value) {
        getEditor().putString(name, value).apply();
    }

    public void putKeyValuePair(String name, RegistrationActivity.ListItem value) {
        // Each half is applied through its own editor, so the two entries are written separately;
        // value must not be null because its fields are read directly.
        getEditor().putString(name + "_key", value.key).apply();
        getEditor().putString(name + "_value", value.value).apply();
    }

    public void setRegFormDataFolderName(String regFormDataFolderName) {
        getEditor().putString("regFormDataFolderName", regFormDataFolderName).apply();
    }

    public void setRegistrationStep(int regStep) {
        getEditor().putInt("registrationStep", regStep).apply();
    }

    public void setContactWhatsapp(String num, String link) {
        getEditor().putString("contact_whatsapp", num).apply();
        getEditor().putString("contact_whatsapp_link", link).apply();
    }

    public void setUserId(String userId) {
        getEditor().putString("userId", userId).apply();
    }

    public void setUserPassword(String password) {
        getEditor().putString("userPassword", password).apply();
    }

    // Other names the callers use for the methods above.

    public int getInt(String name, int defValue) {
        // Alias of getIntPref; the Integer result unboxes to int here.
        return getIntPref(name, defValue);
    }

    public void putInt(String name, int value) {
        putIntPref(name, value);
    }

    public long getLong(String name, long defValue) {
        return getLongPref(name, defValue);
    }

    public void putLong(String name, long value) {
        putLongPref(name, value);
    }

    public String getString(String name, String defValue) {
        return getStringPref(name, defValue);
    }

    public void putString(String name, String value) {
        putStringPref(name, value);
    }

    public void putObject(String name, RegistrationActivity.ListItem value) {
        putKeyValuePair(name, value);
    }

    public void setRegisterStep(int regStep) {
        setRegistrationStep(regStep);
    }

    public void setContactDetails(String num, String link) {
        setContactWhatsapp(num, link);
    }

    public String getFolderName() {
        return getRegFormDataFolderName();
    }

    public void setFolderName(String folderName) {
        setRegFormDataFolderName(folderName);
    }
}
