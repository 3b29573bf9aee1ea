package app.api;

import java.util.Map;

public interface ForgotPasswordApi {

    /**
     * The old password goes as user_password, next to user_new_password and
     * user_confirm_password.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_change_password.php")
    rx.Observable<String> changePassword(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * No credentials: profile_id, email and mobile identify the account.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_forgot_password.php")
    rx.Observable<String> requestPasswordReset(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
