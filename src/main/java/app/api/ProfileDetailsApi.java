package app.api;

public interface ProfileDetailsApi {

    /**
     * Same three identifiers as FeaturedProfilesApi. The reply is one full profile.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_profile_details.php")
    rx.Observable<String> getProfileDetails(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Field("user_id") String user_id,
            @retrofit2.http.Field("user_password") String user_password,
            @retrofit2.http.Field("to_user_id") String toUserId
    );
}
