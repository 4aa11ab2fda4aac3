package com.pingan.anydoor.library.http.easyretrofit.download;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads of files, streamed.
 */
public interface DownLoadService {

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
