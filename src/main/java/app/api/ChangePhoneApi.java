package app.api;

import java.util.Map;

public interface ChangePhoneApi {
    /**
     * The map must include whatever the server needs to identify the account.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_change_phone.php")
    f5.d_2<String> changePhone(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> fields
    );
}
