/*
 * Posts a form-encoded field map to getx_pinfo_v2.php under the given folder and emits the
 * response body as a String.
 */
package app.api;

import java.util.Map;

public interface ProfileInfoApi {
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_pinfo_v2.php")
    rx.Observable<String> getProfileInfo(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
