package app.api;

import java.util.List;
import java.util.Map;

public interface InterestApi {

    /**
     * childMap carries the multi-valued fields. ListLoader passes its list map here for search id
     * 0.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/getx_search.php")
    f5.d_2<String> search(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map,
            @e5.d_2 Map<String, List<String>> childMap
    );

    /**
     * Unlike most calls, credentials are separate parameters here, not map entries. status is sent
     * as a boolean.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_shortlist.php")
    f5.d_2<String> shortlist(
            @e5.s_2("folderName") String folderName,
            @e5.c_2("user_id") String user_id,
            @e5.c_2("user_password") String user_password,
            @e5.c_2("to_user_id") String toUserId,
            @e5.c_2("status") boolean status
    );

    /**
     * action is a free string. This interface does not restrict its allowed values.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_exp_int_reply.php")
    f5.d_2<String> replyInterest(
            @e5.s_2("folderName") String folderName,
            @e5.c_2("user_id") String user_id,
            @e5.c_2("user_password") String user_password,
            @e5.c_2("to_user_id") String toUserId,
            @e5.c_2("action") String action
    );

    /**
     * Takes the same three identifiers as cancelRequest, at a different path.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_exp_int.php")
    f5.d_2<String> expressInterest(
            @e5.s_2("folderName") String folderName,
            @e5.c_2("user_id") String user_id,
            @e5.c_2("user_password") String user_password,
            @e5.c_2("to_user_id") String toUserId
    );

    /**
     * Credentials are sent with every call, so an empty user_id still reaches the server.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_cancel_request.php")
    f5.d_2<String> cancelRequest(
            @e5.s_2("folderName") String folderName,
            @e5.c_2("user_id") String user_id,
            @e5.c_2("user_password") String user_password,
            @e5.c_2("to_user_id") String toUserId
    );
}
