/*
 * Form-encodes the param map and posts it to pst_settings.php in the given folder, emitting the
 * response body as a String.
 */
package app.api;

import java.util.Map;

public interface SettingsApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_settings.php")
    rx.Observable<String> updateSettings(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> param
    );
}
