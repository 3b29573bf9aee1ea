package app.api;

import java.util.Map;

public interface PackageApi {

    /**
     * Replies with the package list and the user's own package. "elite" in the map asks for the
     * elite packages.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_packages.php")
    rx.Observable<String> getPackageDetails(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Replies with the user's own package as an array of [name, value] pairs.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_my_package.php")
    rx.Observable<String> getMyPackageDetails(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
