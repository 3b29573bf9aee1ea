package com.aldevex.app.restapis;

import e5.e_2;
import e5.o_2;
import e5.s_2;

import f5.d_2;

import java.util.Map;

public interface BannersConnector {

    @e_2
    @o_2("/{folderName}/getx_banners.php")
    d_2<String> fetchBanners(@s_2("folderName") String folderName, @e5.d_2 Map<String, String> params);

    class BannerData {
        public String img, bgcolor, helptext, phone, whatsapp;
    }
}
