package com.pingan.mini.sdk.net.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The personal center's user info request, a form post.
 */
public interface LoginApiService {

    @POST
    @FormUrlEncoded
    Call<String> request(@Url String url, @FieldMap Map<String, String> params);
}
