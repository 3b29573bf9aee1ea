package app.api;

import java.util.Map;

public interface PhotoRequestApi {

    /**
     * Every field, including credentials, travels in the map.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_photo_request.php")
    f5.d_2<String> sendPhotoRequest(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
