/*
 * Retrofit POST that form-encodes a field map and sends it to pst_inactive.php in the given
 * folder.
 */
package app.api;

import java.util.Map;

public interface InactiveApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_inactive.php")
    rx.Observable<String> deactivate(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
