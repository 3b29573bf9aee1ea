package app.api;

import java.util.Map;

public interface NotificationApi {

    /**
     * Credentials and the page number travel in the map.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_notifications.php")
    rx.Observable<String> getNotifications(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
