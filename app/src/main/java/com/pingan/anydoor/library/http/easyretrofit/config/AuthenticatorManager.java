package com.pingan.anydoor.library.http.easyretrofit.config;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers authentication challenges: the SDK's servers sign in through their own requests, so a
 * challenge is not retried.
 */
public class AuthenticatorManager implements Authenticator {

    @Override
    public Request authenticate(Route route, Response response) {
        return null;
    }
}
