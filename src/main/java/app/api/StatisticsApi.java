/*
 * Single Retrofit POST: the map becomes the form body for getx_statistics.php under the folder
 * segment, and the body comes back as a String.
 */
package app.api;

import java.util.Map;

public interface StatisticsApi {

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_statistics.php")
    rx.Observable<String> getStatistics(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
