/*
 * Two Retrofit calls under one folder segment: a parameterless GET of get_helplines.php and a
 * form-encoded POST of a field map to pst_contact.php, both emitting raw String bodies.
 */
package app.api;

import java.util.Map;

public interface ContactApi {

    @retrofit2.http.GET("/{folderName}/get_helplines.php")
    rx.Observable<String> getHelplines(
            @retrofit2.http.Path("folderName") String folderName
    );

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_contact.php")
    rx.Observable<String> sendContact(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
