/*
 * Form-encoded POSTs of field maps go to getx_idproof.php, pst_pics.php and pst_idproof.php,
 * beside two multipart uploads that reuse the pst_pics.php and pst_idproof.php paths. The form
 * calls return String Observables; the uploads return a plain Retrofit Call of the raw
 * ResponseBody, which sends nothing until it is executed or enqueued.
 */
package app.api;

import java.util.Map;

public interface ProfileMediaApi {
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_idproof.php")
    rx.Observable<String> getIdProof(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Shares its path with uploadPhoto. This variant sends a field map instead of parts.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_pics.php")
    rx.Observable<String> deletePhoto(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_idproof.php")
    rx.Observable<String> postIdProof(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * The file part has no name in its annotation, so the MultipartBody.Part passed in must carry
     * its own form-data name and file name; the three named text parts follow it.
     */
    @retrofit2.http.Multipart
    @retrofit2.http.POST("/{folderName}/pst_pics.php")
    retrofit2.Call<okhttp3.ResponseBody> uploadPhoto(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Part okhttp3.MultipartBody.Part pic,
            @retrofit2.http.Part("user_id") okhttp3.RequestBody userId,
            @retrofit2.http.Part("user_password") okhttp3.RequestBody password,
            @retrofit2.http.Part("upload") okhttp3.RequestBody upload
    );

    /**
     * Part order differs from uploadPhoto: the proof part comes last.
     */
    @retrofit2.http.Multipart
    @retrofit2.http.POST("/{folderName}/pst_idproof.php")
    retrofit2.Call<okhttp3.ResponseBody> uploadIdProof(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.Part("user_id") okhttp3.RequestBody userId,
            @retrofit2.http.Part("user_password") okhttp3.RequestBody password,
            @retrofit2.http.Part okhttp3.MultipartBody.Part proof
    );
}
