/*
 * Declares a form-encoded POST to a banner script under a caller-chosen folder, returning the raw
 * response text as an observable, plus a plain banner field holder.
 */
package com.aldevex.app.restapis;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

import java.util.Map;

public interface BannersConnector {

    @FormUrlEncoded
    @POST("/{folderName}/getx_banners.php")
    Observable<String> getBanner(@Path("folderName") String folderName, @FieldMap Map<String, String> params);

    class BannerData {
        public String img, bgcolor, helptext, phone, whatsapp;
    }
}
