package com.pingan.mini.library.http;

import retrofit2.Call;

/**
 * The SDK's requests: services are made and calls sent through the container's client (see
 * com.pingan.anydoor.library.http.NetAPI), with results handed to the SDK's own callback.
 */
public class NetAPI {

    private static final NetAPI INSTANCE = new NetAPI();

    public static NetAPI getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return com.pingan.anydoor.library.http.NetAPI.getInstance().create(service);
    }

    public <T> void sendRequest(Call<T> call, final INetCallback<T> callback) {
        com.pingan.anydoor.library.http.NetAPI.getInstance().sendRequest(call,
                callback == null ? null : new com.pingan.anydoor.library.http.INetCallback<T>() {
                    @Override
                    public void onSuccess(T response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                        callback.onFailed(errorCode, errMsg);
                    }
                });
    }
}
