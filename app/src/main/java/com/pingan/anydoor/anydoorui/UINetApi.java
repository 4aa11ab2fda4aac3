/*
 * Retrofit interface for three form-encoded POST calls: the caller supplies the full URL for each
 * call through @Url, and the map's entries become form fields. Responses are converted to
 * BannerContent, AnyDoorSwitch or a plain String.
 */
package com.pingan.anydoor.anydoorui;

import com.pingan.anydoor.anydoorui.module.bkbanner.model.BannerContent;
import com.pingan.anydoor.anydoorui.module.configure.AnyDoorSwitch;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UINetApi {

    @FormUrlEncoded
    @POST()
    Call<BannerContent> getBkBannerInfo(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST()
    Call<AnyDoorSwitch> getIsOpen(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST()
    Call<String> getMonitorNoticeTime(@Url String url, @FieldMap Map<String, String> params);

}
