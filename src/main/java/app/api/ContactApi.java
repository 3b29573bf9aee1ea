package app.api;

import java.util.Map;

public interface ContactApi {

    /**
     * Takes only the folder, so no credentials or fields are sent.
     */
    @e5.f_2("/{folderName}/get_helplines.php")
    f5.d_2<String> getHelplines(
            @e5.s_2("folderName") String folderName
    );

    /**
     * Every field the server expects, including credentials, goes in the map.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_contact.php")
    f5.d_2<String> sendContact(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
