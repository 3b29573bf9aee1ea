package app.api;

public interface LoginApi {

    /**
     * The typed user name goes as user_id. type selects how much of user_data comes back; the app
     * always sends "both".
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_login.php")
    rx.Observable<String> login(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Field("user_id") String user_id,
            @retrofit2.http.Field("user_password") String user_password,
            @retrofit2.http.Field("type") String type
    );
}
