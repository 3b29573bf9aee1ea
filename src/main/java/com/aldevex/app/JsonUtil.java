/*
 * Reads single fields from a raw JSON response string, parsing the whole string again on every
 * call. Each reader swallows JSONException and returns its fallback: an empty string, the given
 * default, or 0 for the status code. A missing key therefore cannot be told apart from a malformed
 * response. The last four methods are aliases that delegate to the first five.
 */
package com.aldevex.app;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String getErrorMessage(String response) {
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            message = jsonObject.getString("errors");
        } catch (JSONException e) {

        }

        return message;

    }

    /**
     * Returns defaultVal when the response is not an object, or when keyName is missing or not
     * readable as an int.
     */
    public static int getIntOrDefault(String response, String keyName, int defaultVal) {
        int value = defaultVal;
        try {
            JSONObject jsonObject = new JSONObject(response);
            value = jsonObject.getInt(keyName);
        } catch (JSONException e) {

        }

        return value;

    }

    /**
     * A missing or unreadable status comes back as 0, the same as a real status of 0.
     */
    public static int getStatusCode(String response) {
        int status = 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getInt("status");
        } catch (JSONException e) {

        }

        return status;
    }

    /**
     * optString already gives an empty string for an absent key, so the result is empty both on a
     * parse failure and on a missing key.
     */
    public static String getOptionalString(String response, String keyName) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            value = jsonObject.optString(keyName);
        } catch (JSONException e) {

        }

        return value;

    }

    public static String getStringOrDefault(String response, String keyName, String defaultVal) {
        String value = defaultVal;
        try {
            JSONObject jsonObject = new JSONObject(response);
            value = jsonObject.getString(keyName);
        } catch (JSONException e) {

        }

        return value;

    }

    public static int getStatus(String response) {
        return getStatusCode(response);
    }

    public static String getString(String response, String keyName) {
        return getOptionalString(response, keyName);
    }

    public static String getOptionalString(String response, String keyName, String defaultVal) {
        return getStringOrDefault(response, keyName, defaultVal);
    }

    public static String optString(String response, String keyName, String defaultVal) {
        return getStringOrDefault(response, keyName, defaultVal);
    }
}
