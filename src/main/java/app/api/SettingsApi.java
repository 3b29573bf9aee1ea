package app.api;

import java.util.Map;

public interface SettingsApi {

    /**
     * param is sent as-is. No defaults are added here.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_settings.php")
    f5.d_2<String> updateSettings(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> param
    );
}
