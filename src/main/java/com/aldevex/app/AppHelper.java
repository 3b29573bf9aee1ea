/*
 * Static helpers for registration data kept in a private preference file named after
 * MainActivity's simple name, plus a connectivity check, string tests and activity launching.
 * getRegistrationId and saveRegistrationId share the "registration_id" key, so an id saved by one
 * is what the other returns. saveRegistration writes its own separate keys into the same file.
 */
package com.aldevex.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aldevex.app.activities.MainActivity;

public class AppHelper {

    /**
     * @param context used to get SharedPreferences
     * @return the stored registration id, or an empty string
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // Returns "" rather than null when nothing has been saved, so callers can test the result
        // with isNotEmpty.
        return prefs.getString("registration_id", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null and the result is false; a link that is still
        // connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * @return true if value1 is not empty and not equal to value2
     */
    public static boolean isNonEmptyAndDifferent(String value1, String value2) {
        // isNotEmpty runs first, so value1 is never dereferenced when null: ("abc", null) gives
        // true, ("abc", "abc") gives false and (null, "x") gives false.
        return isNotEmpty(value1) && !value1.equals(value2);

    }

    public static void saveRegistration(Context context, int userId, String password, boolean registered) {
        final SharedPreferences prefs = context.getSharedPreferences(
                MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("registration_username", userId);
        editor.putString("registration_password", password);
        editor.putBoolean("registration_registered", registered);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * Stores the registration id and app version in the application's
     * {@code SharedPreferences}.
     *
     * @param context                 application's context.
     * @param pushNotificationGcmRegId registration id
     */
    public static void saveRegistrationId(Context context, String pushNotificationGcmRegId) {
        final SharedPreferences prefs = context.getSharedPreferences(
                MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", pushNotificationGcmRegId);
        // The version is stored as the constant 1 on every call.
        editor.putInt("appVersion", 1);
        editor.commit();
    }

    public static void openActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
