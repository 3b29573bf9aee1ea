package app.api;

import java.util.Map;

public interface AddDeviceApi {

    /**
     * Every field the server expects goes in the map.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_add_app_device.php")
    f5.d_2<String> addAppDevice(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
