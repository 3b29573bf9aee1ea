package api;

import java.util.Map;

public interface PhotoPasswordReplyApi {

    /**
     * s is "a" to accept a photo password request, "dec" to decline it.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_photo_password_reply.php")
    rx.Observable<String> respondPasswordRequest(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
