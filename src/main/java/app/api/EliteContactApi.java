/*
 * Pairs a form-encoded POST of a field map to pst_elite_contact.php with a POST to
 * get_elite_helplines.php that takes only the folder segment, both emitting the body as a String.
 */
package app.api;

import java.util.Map;

public interface EliteContactApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_elite_contact.php")
    rx.Observable<String> submitContact(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );


    @retrofit2.http.POST("/{folderName}/get_elite_helplines.php")
    rx.Observable<String> getContactDetails(
            @retrofit2.http.Path("folderName") String folderName
    );


    class ContactDetails {
        public String name;
        public String address;
        public String email;
        public String phone;
    }
}
