/*
 * Declares the Retrofit call that posts the request map to the payment-methods script and returns
 * the raw reply text.
 */
package api;

import java.util.Map;

public interface PaymentApi {

    /**
     * Credentials travel in the map.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_payment_methods.php")
    rx.Observable<String> fetchPaymentMethods(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
