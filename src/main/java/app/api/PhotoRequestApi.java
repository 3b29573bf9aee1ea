/*
 * One Retrofit call: form-encodes the given map and posts it to pst_photo_request.php under the
 * caller's folder, emitting the body as a String.
 */
package app.api;

import java.util.Map;

public interface PhotoRequestApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_photo_request.php")
    rx.Observable<String> sendPhotoRequest(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
