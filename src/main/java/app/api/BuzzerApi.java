/*
 * Three Retrofit form-encoded POSTs share one shape: the folder name fills the {folderName} path
 * segment and the map becomes the form body, each yielding the response as a String Observable.
 * They differ only in the script they target.
 */
package app.api;

import java.util.Map;

public interface BuzzerApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_buzzer.php")
    rx.Observable<String> getBuzzers(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_buzzer.php")
    rx.Observable<String> sendBuzzer(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_mobile_opt_buzzer.php")
    rx.Observable<String> sendBuzzerAction(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
