/*
 * Supplies two things to the push-registration code: the installed app's versionCode, read from
 * the package manager, and a Retrofit client for the device-registration calls, built from the
 * shared ApiClient instance.
 */
package push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.aldevex.app.restapis.ApiClient;

import app.api.AddDeviceApi;

public class PushRegistrar {

    /**
     * The app's versionCode; a change makes the device register its push token again.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A running app looking up its own package is not expected to fail, so the checked
            // exception is rethrown unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static int getVersion(Context context) {
        return getAppVersion(context);
    }

    public static AddDeviceApi getApi() {
        return ApiClient.getRetrofit().create(AddDeviceApi.class);
    }
}
