/*
 * Declares the Retrofit service that the SDK uses for its POST calls to the backend. Every method
 * takes a full endpoint address through @Url, which replaces any base URL configured on the
 * Retrofit instance. It also takes a string map through @FieldMap, which @FormUrlEncoded sends as
 * the url-encoded form body. Each method returns a Call that does nothing until the caller
 * executes or enqueues it. All methods but one yield the raw response as a String.
 */
package com.pingan.anydoor.sdk.common.http;

import com.pingan.anydoor.sdk.module.navigation.NavigationGroup;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IAnydoorNetApi {

    /**
     * The address and fields are built by the caller, usually from the parameter maps in
     * HttpConstants, so this method only fixes the HTTP method and the body encoding.
     */
    @POST
    @FormUrlEncoded
    public Call<String> inPutLocInfo(@Url String url, @FieldMap Map<String, String> resultMap);

    @POST
    @FormUrlEncoded
    public Call<String> getPluginList(@Url String url, @FieldMap Map<String, String> resultMap);

    @POST
    @FormUrlEncoded
    public Call<String> getHostList(@Url String url, @FieldMap Map<String, String> resultMap);

    @POST
    @FormUrlEncoded
    public Call<String> getLoginInfo(@Url String url, @FieldMap Map<String, String> resultMap);

    @POST
    @FormUrlEncoded
    public Call<String> getLoginOut(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    public Call<String> getChannelList(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    public Call<String> getMiddleScreenList(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    public Call<String> getPluginById(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    public Call<String> getChannelModelList(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    public Call<String> checkLoginStatus(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    public Call<String> checkAuth(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    public Call<String> reportAppEvents(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    public Call<String> reportVisitTrace(@Url String url, @FieldMap Map<String, String> loginMsg);

    /**
     * The header name is written without a space and in a different case; HTTP header names are
     * case-insensitive, so it names the same header as the one on getChannelList.
     */
    @POST
    @FormUrlEncoded
    @Headers({"Content-type:application/x-www-form-urlencoded"})
    public Call<String> getPluginStayInfo(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    public Call<String> getWhiteHostList(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    @Headers({"Content-type:application/x-www-form-urlencoded"})
    public Call<String> getServerMessageInfo(@Url String url, @FieldMap Map<String, String> loginMsg);

    @POST
    @FormUrlEncoded
    @Headers({"Content-type:application/x-www-form-urlencoded"})
    public Call<String> getSsoTicketForOpen(@Url String url, @FieldMap Map<String, String> loginMsg);

    /**
     * This is a general form POST with no endpoint-specific meaning, so a caller can reach any
     * address that answers with text.
     */
    @POST
    @FormUrlEncoded
    public Call<String> sendPostRequest(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Unlike its siblings, this returns a parsed NavigationGroup. The Retrofit instance must
     * therefore have a converter that can turn the response body into that type, or the call fails
     * when it is created or run.
     */
    @POST
    @FormUrlEncoded
    public Call<NavigationGroup> getCombizData(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    @Headers({"Content-type:application/x-www-form-urlencoded"})
    public Call<String> getToolsPluginSwitch(@Url String url, @FieldMap Map<String, String> params);

    @POST
    @FormUrlEncoded
    public Call<String> getPersonalInfo(@Url String url, @FieldMap Map<String, String> params);
}
