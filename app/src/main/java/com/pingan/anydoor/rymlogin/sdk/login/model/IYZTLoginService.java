package com.pingan.anydoor.rymlogin.sdk.login.model;

import com.pingan.anydoor.rymlogin.sdk.login.bean.YZTAuthResultContainerBean;
import com.pingan.anydoor.rymlogin.sdk.login.bean.YZTImageResultContainerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The sign-in server's requests, each a form post to the address YZTUrlManager gives.
 */
public interface IYZTLoginService {

    @POST
    @FormUrlEncoded
    Call<YZTImageResultContainerBean> isShowImageVcode(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<YZTImageResultContainerBean> changeVcode(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<YZTImageResultContainerBean> sendOtp(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<YZTAuthResultContainerBean> commonAuth(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<YZTAuthResultContainerBean> otpAuth(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<YZTAuthResultContainerBean> getAppList(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<YZTAuthResultContainerBean> getToken(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<YZTAuthResultContainerBean> authUpgradeService(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<String> exRequest(@Url String url, @FieldMap Map<String, String> params);
}
