package app.api;

import java.util.Map;

public interface InactiveApi {

    /**
     * Every field the server expects, including credentials, goes in the map.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_inactive.php")
    f5.d_2<String> deactivate(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
