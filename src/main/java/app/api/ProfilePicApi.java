package app.api;

import java.util.Map;

public interface ProfilePicApi {

    /**
     * The map carries the picture choice and any credentials.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_setdp.php")
    f5.d_2<String> setProfilePic(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
