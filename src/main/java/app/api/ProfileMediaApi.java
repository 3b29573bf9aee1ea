package app.api;

import java.util.Map;

public interface ProfileMediaApi {
    /**
     * Same folder pattern as the other calls. The map holds credentials.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/getx_idproof.php")
    f5.d_2<String> getIdProof(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );

    /**
     * Shares its path with uploadPics. This variant sends a field map instead of parts.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_pics.php")
    f5.d_2<String> postPics(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );

    @e5.e_2
    @e5.o_2("/{folderName}/pst_idproof.php")
    f5.d_2<String> postIdProof(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );

    /**
     * Credentials travel as separate request-body parts here, not as form fields. The unnamed pic
     * part carries its own part name.
     */
    @e5.l_2
    @e5.o_2("/{folderName}/pst_pics.php")
    c5.b_2<m4.c0_2> uploadPics(
            @e5.s_2("folderName") String folderName,
            @e5.q_2 m4.v_2.b_2 pic,
            @e5.q_2("user_id") m4.a0_2 userId,
            @e5.q_2("user_password") m4.a0_2 password,
            @e5.q_2("upload") m4.a0_2 upload
    );

    /**
     * Part order differs from uploadPics: the proof part comes last.
     */
    @e5.l_2
    @e5.o_2("/{folderName}/pst_idproof.php")
    c5.b_2<m4.c0_2> uploadIdProof(
            @e5.s_2("folderName") String folderName,
            @e5.q_2("user_id") m4.a0_2 userId,
            @e5.q_2("user_password") m4.a0_2 password,
            @e5.q_2 m4.v_2.b_2 proof
    );
}
