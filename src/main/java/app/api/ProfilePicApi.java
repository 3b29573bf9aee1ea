/*
 * Retrofit POST sending a form-encoded field map to pst_setdp.php under the caller's folder,
 * emitting the body text.
 */
package app.api;

import java.util.Map;

public interface ProfilePicApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_setdp.php")
    rx.Observable<String> setProfilePic(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
