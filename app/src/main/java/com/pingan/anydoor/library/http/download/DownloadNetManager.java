/*
 * Downloads a URL into a file through a Retrofit download API from NetAPI, which also receives the
 * progress listener, and reports the outcome to that listener. syncDownload runs the request and
 * the file write on the calling thread. download enqueues the request and, once a response
 * arrives, moves the file write onto the pool from RymThreadPoolUtil. Failures reported to the
 * listener carry code -1, and success passes back the written file.
 */
package com.pingan.anydoor.library.http.download;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetAPI;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.mini.library.http.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadNetManager {


   /**
    * Blocks until the whole body is written to the file, so it belongs on a thread that may wait
    * on network and disk.
    */
   public static void syncDownload(final String url, final File file, final DownloadProgressListener listener) {
       INetAPI api = NetAPI.getInstance().getDownloadApi(INetAPI.class,listener);
       Call<ResponseBody> call = api.download(url);
       Response<ResponseBody> response;
       ResponseBody responseBody = null;
       try{
           // execute() runs the request synchronously; an IOException here or from writeFile goes
           // to onFailed with the exception text.
           response = call.execute();

           if(response!= null && response.isSuccessful() && response.body() != null){
               responseBody = response.body();
           }else{
               listener.onFailed(-1,response.message());
               return;
           }
           FileUtils.writeFile(responseBody.byteStream(),file);
           listener.onSuccess(file);

       }catch (IOException e){
           listener.onFailed(-1,e.toString());
       }finally {
           // The body is only taken on a successful response, so on the early-return path there is
           // nothing to close.
           if(responseBody != null){
               responseBody.close();
           }
       }
   }

    /**
     * Returns at once, and results arrive later on other threads; a null file fails immediately
     * with an empty message and no request.
     */
    public static void download(final String url, final File file, final DownloadProgressListener listener) {
        if (file == null) {
            if (listener != null) {
                listener.onFailed(-1, "");
            }
            return;
        }
        // Any existing file at the path is deleted before the request is made.
        if(file.exists()){
            file.delete();
        }
        INetAPI api = NetAPI.getInstance().getDownloadApi(INetAPI.class, listener);
        Call<ResponseBody> call = api.download(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // The stream is read and written on the shared pool rather than on the thread that
                // delivered the callback.
                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null || !response.isSuccessful() || response.body() == null) {
                            if (listener != null) {
                                listener.onFailed(-1, "下载失败");
                            }
                            return;
                        }
                        InputStream is = null;
                        try {
                            is = response.body().byteStream();
                            FileUtils.writeFile(is, file);
                            if (listener != null) {
                                listener.onSuccess(file);
                            }
                            // The stream is closed only after onSuccess returns, so the listener
                            // runs while it is still open.
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ie) {
                                    Logger.e("DownloadNetManager:" + e);
                                }
                            }
                            if (listener != null) {
                                listener.onFailed(-1, e.toString());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Retrofit calls onFailure for transport errors such as a lost connection; HTTP
                // error statuses reach onResponse and are handled there.
                if (listener != null) {
                    listener.onFailed(-1, throwable.toString());
                }
            }
        });
    }

}
