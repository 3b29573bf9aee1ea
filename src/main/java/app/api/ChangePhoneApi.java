/*
 * Retrofit POST that form-encodes the given fields and sends them to pst_change_phone.php under
 * the folder segment, returning the body text.
 */
package app.api;

import java.util.Map;

public interface ChangePhoneApi {
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_change_phone.php")
    rx.Observable<String> changeContactNumber(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> fields
    );
}
