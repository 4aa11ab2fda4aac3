package com.pingan.mini.sdk.network.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The login requests of the SDK: login status, logout and rebuilding the login, each a form post.
 */
public interface LoginApiService {

    @POST
    @FormUrlEncoded
    Call<String> fetchLoginInfo(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<String> logout(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    Call<String> sendPostRequest(@Url String url, @FieldMap Map<String, String> params);
}
