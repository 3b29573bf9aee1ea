package app.api;

import java.util.Map;

public interface EliteContactApi {

    /**
     * Same shape as ContactApi.sendContact, at the elite path.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_elite_contact.php")
    f5.d_2<String> sendEliteContact(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );


    /**
     * This call has no form-marker annotation, unlike the posts that carry field maps.
     */
    @e5.o_2("/{folderName}/get_elite_helplines.php")
    f5.d_2<String> getEliteHelplines(
            @e5.s_2("folderName") String folderName
    );


    /**
     * Plain holder with public fields. Any field may be null.
     */
    class ContactDetails {
        public String name;
        public String address;
        public String email;
        public String phone;
    }
}
