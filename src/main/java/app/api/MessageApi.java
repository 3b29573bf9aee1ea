package app.api;

import java.util.Map;

public interface MessageApi {

    /**
     * Replies with one entry per conversation. Credentials only.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_messages.php")
    rx.Observable<String> getMessageList(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Replies with the messages exchanged with to_user_id.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_message_details.php")
    rx.Observable<String> getMessages(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Replies in the same shape as getMessages.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_message.php")
    rx.Observable<String> sendMessage(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
