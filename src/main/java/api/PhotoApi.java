package api;

import java.util.Map;

public interface PhotoApi {

    /**
     * photo_pwd is added to the map only when the user typed a password.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_photos.php")
    rx.Observable<String> fetchPhotos(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * type "status" asks whether a password request was already sent; "send" sends one.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_photo_password_request.php")
    rx.Observable<String> sendPhotoAction(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
