package app.api;

import java.util.Map;

public interface BlockApi {
    /**
     * Everything except the folder segment is sent in the map, so the caller must add credentials
     * there.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_block.php")
    f5.d_2<String> blockUser(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
