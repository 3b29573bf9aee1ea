/*
 * Retrofit interface with one call that posts a form-encoded field map to pst_add_app_device.php
 * inside the caller's folder, emitting the body as a String.
 */
package app.api;

import java.util.Map;

public interface AddDeviceApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_add_app_device.php")
    rx.Observable<String> registerDevice(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
