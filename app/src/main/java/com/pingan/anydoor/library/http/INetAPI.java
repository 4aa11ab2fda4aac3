/*
 * Retrofit service for the app's HTTP calls. Every method takes its full address through @Url, so
 * the client's base URL is replaced on each request.
 */
package com.pingan.anydoor.library.http;

import com.pingan.anydoor.library.hfcache.model.Manifest2;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface INetAPI {
  @GET
  Call<ResponseBody> download(@Url String url);

  @GET
  Call<ResponseBody> loadBitmap(@Url String url);

  /**
   * 拉取插件
   * @param url 请求地址
   * @param map 参数
   */
  @FormUrlEncoded
  @POST
  Call<Manifest2> queryPlugin(@Url String url, @FieldMap Map<String, String> map);

  /**
   * Sends the map as form fields. The String result relies on a plain-text converter such as the
   * scalars converter NetAPI registers.
   */
  @FormUrlEncoded
  @POST
  Call<String> sendPostRequest(@Url String url, @FieldMap Map<String, String> map);
  
  /**
   * Shares its name with the form variant but sends a ready-made body, and the header fixes the
   * content type as JSON.
   */
  @POST
  @Headers({"Content-type:application/json;charset=UTF-8"})
  Call<String> sendPostRequest(@Url String url, @Body RequestBody description);

}
