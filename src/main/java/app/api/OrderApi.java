/*
 * Retrofit POST that sends a form-encoded field map to pst_order.php within the folder segment,
 * returning the body text.
 */
package app.api;

import java.util.Map;

public interface OrderApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_order.php")
    rx.Observable<String> getPaymentDetails(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
