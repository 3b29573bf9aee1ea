package app.api;

import java.util.Map;

public interface ReportApi {

    /**
     * Credentials, to_user_id, alert_type and alert_comment travel in the map.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_report.php")
    rx.Observable<String> reportProfile(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
