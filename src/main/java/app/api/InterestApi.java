/*
 * Groups five Retrofit form-encoded POSTs under the caller's folder segment. search puts two maps
 * into one body, the single-valued fields and the multi-valued lists; the other four send the
 * caller's id and password plus a target user id as named fields, with a status flag or an action
 * string on two of them. Each returns the response body as a String Observable, and the request
 * goes out when that Observable is subscribed.
 */
package app.api;

import java.util.List;
import java.util.Map;

public interface InterestApi {

    /**
     * listFields carries the multi-valued fields. ListLoader passes its list map here for search id
     * 0.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_search.php")
    rx.Observable<String> search(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Retrofit turns the boolean status into its text form, true or false, before adding it to the
     * form body.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_shortlist.php")
    rx.Observable<String> toggleShortlist(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Field("user_id") String user_id,
            @retrofit2.http.Field("user_password") String user_password,
            @retrofit2.http.Field("to_user_id") String toUserId,
            @retrofit2.http.Field("status") boolean status
    );

    /**
     * action is sent exactly as given; nothing in this interface limits which strings are
     * accepted.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_exp_int_reply.php")
    rx.Observable<String> respondToInterest(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Field("user_id") String user_id,
            @retrofit2.http.Field("user_password") String user_password,
            @retrofit2.http.Field("to_user_id") String toUserId,
            @retrofit2.http.Field("action") String action
    );

    /**
     * Takes the same three identifiers as cancelInterest, at a different path.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_exp_int.php")
    rx.Observable<String> sendInterest(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Field("user_id") String user_id,
            @retrofit2.http.Field("user_password") String user_password,
            @retrofit2.http.Field("to_user_id") String toUserId
    );

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_cancel_request.php")
    rx.Observable<String> cancelInterest(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Field("user_id") String user_id,
            @retrofit2.http.Field("user_password") String user_password,
            @retrofit2.http.Field("to_user_id") String toUserId
    );
}
