/*
 * Posts three named form fields, the caller's id and password plus a target user id, to
 * getx_featured_profiles.php under the folder segment, emitting the body text.
 */
package app.api;

public interface FeaturedProfilesApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_featured_profiles.php")
    rx.Observable<String> getFeaturedProfiles(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Field("user_id") String user_id,
            @retrofit2.http.Field("user_password") String user_password,
            @retrofit2.http.Field("to_user_id") String toUserId
    );
}
