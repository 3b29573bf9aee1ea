package app.api;

import java.util.Map;

public interface ProtectionApi {

    /**
     * Reads the protection state with plain credentials; protect and picpass in the map change it.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_protect_photo.php")
    rx.Observable<String> managePhotoProtection(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
