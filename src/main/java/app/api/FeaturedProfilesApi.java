package app.api;

public interface FeaturedProfilesApi {

    /**
     * Sends the caller's credentials plus the target profile id as separate fields.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/getx_featured_profiles.php")
    f5.d_2<String> getFeaturedProfiles(
            @e5.s_2("folderName") String folderName,
            @e5.c_2("user_id") String user_id,
            @e5.c_2("user_password") String user_password,
            @e5.c_2("to_user_id") String toUserId
    );
}
