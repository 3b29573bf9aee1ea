/*
 * Retrofit calls for reading and posting pages where the script name can itself be an argument.
 * getFolder sits at the server root with no folder segment; postPage, postPageWithLists and
 * fetchFormData fill both the folder and the script path from their arguments, while getMyProfile
 * fixes the script. The GETs send their map as query parameters and the POSTs send theirs as form
 * fields.
 */
package app.api;

import java.util.List;
import java.util.Map;

public interface ProfileApi {

    @retrofit2.http.GET("/get_appfldx.php")
    rx.Observable<String> getFolder();

    /**
     * Argument order here is pathName then folderName, the reverse of fetchFormData, so each
     * caller must follow its own method's order.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/{pathName}")
    rx.Observable<String> postPage(
            @retrofit2.http.Path("pathName") String pathName,
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> fields
    );
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/{pathName}")
    rx.Observable<String> postPageWithLists(
            @retrofit2.http.Path("pathName") String pathName,
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> fields,
            @retrofit2.http.FieldMap Map<String, List<String>> lists
    );

    @retrofit2.http.GET("/{folderName}/{pathName}")
    rx.Observable<String> fetchFormData(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Path("pathName") String pathName,
            @retrofit2.http.QueryMap Map<String, String> map
    );


    @retrofit2.http.GET("/{folderName}/getx_myprofile.php")
    rx.Observable<String> getMyProfile(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.QueryMap Map<String, String> map
    );
}
