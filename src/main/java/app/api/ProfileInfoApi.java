package app.api;

import java.util.Map;

public interface ProfileInfoApi {
    /**
     * Every field the server expects travels in the map.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/getx_pinfo_v2.php")
    f5.d_2<String> getProfileInfo(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
