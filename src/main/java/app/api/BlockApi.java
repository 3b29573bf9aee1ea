/*
 * Declares a Retrofit POST that sends a field map, form-encoded, to pst_block.php under the given
 * folder segment.
 */
package app.api;

import java.util.Map;

public interface BlockApi {
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_block.php")
    rx.Observable<String> blockUser(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
