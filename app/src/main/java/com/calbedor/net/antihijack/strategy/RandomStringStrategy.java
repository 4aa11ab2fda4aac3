/*
 * Clones the request through the base class, which adds reqid headers with sample "1" because
 * isReqIdStrategy() is true. It then appends an "apprand" query parameter holding a random 10 to
 * 14 character alphanumeric string. The URL is rebuilt from its raw URI parts so existing encoding
 * is kept. If the URL cannot be parsed or rebuilt, the error is logged and the clone is returned
 * with its original URL.
 */
package com.calbedor.net.antihijack.strategy;

import android.text.TextUtils;

import com.android.volley.Request;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.antihijack.strategy.common.AReqIdStrategy;
import com.calbedor.net.dns.util.LogUtil;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public class RandomStringStrategy extends AReqIdStrategy {

    public static final String TYPE = "RANDOM_STRING";

    private static final String TAG = "RandomStringStrategy";

    public RandomStringStrategy(Request<?> request) throws MakeStrategyRequestFailException {
        super(request);
    }


    @Override
    public Request<?> makeStrategyRequest(Request<?> request) throws MakeStrategyRequestFailException {
        Request<?> copyRequest = super.makeStrategyRequest(request);
        try{
            URL url = new URL(copyRequest.getUrl());
            URI uri = url.toURI();
            String randomString = generateRandomString();


            // The raw query keeps its percent-encoding, so existing parameters are not encoded a
            // second time.
            String rawQuery = uri.getRawQuery();
            String finalQuery;

            if(TextUtils.isEmpty(rawQuery)){
                finalQuery = URLEncoder.encode("apprand") + "=" + URLEncoder.encode(randomString);
            }else{
                StringBuilder curQueryStringBuilder = new StringBuilder(rawQuery);

                // With a query, "a=1" becomes "a=1&apprand=" followed by the random string. The
                // random string is alphanumeric, so encode leaves it unchanged.
                finalQuery = curQueryStringBuilder.append("&").append(URLEncoder.encode("apprand")).append("=").append(URLEncoder.encode(randomString)).toString();
            }



            StringBuilder finalUrlBuilder = new StringBuilder();
            finalUrlBuilder.append(uri.getScheme());
            finalUrlBuilder.append(":");
            finalUrlBuilder.append("//");

            String userInfo = uri.getRawUserInfo();
            if(!TextUtils.isEmpty(userInfo)){
                finalUrlBuilder.append(userInfo);
                finalUrlBuilder.append("@");
            }

            finalUrlBuilder.append(uri.getHost());

            int port = uri.getPort();
            // -1 means the URI had no explicit port, so none is written and the scheme default
            // still applies.
            if(port != -1){
                finalUrlBuilder.append(":");
                finalUrlBuilder.append(port);
            }

            // If the path is empty, the "?" follows the host directly.
            finalUrlBuilder.append(uri.getRawPath());

            finalUrlBuilder.append("?");
            finalUrlBuilder.append(finalQuery);

            String fragment = uri.getRawFragment();
            if(!TextUtils.isEmpty(fragment)){
                finalUrlBuilder.append("#");
                finalUrlBuilder.append(fragment);
            }

            copyRequest.setUrl(finalUrlBuilder.toString());
        }catch(Exception e){
            LogUtil.e(TAG, null, e);
        }
        return copyRequest;
    }

    private String generateRandomString(){
        // The 72-entry table lists the digits twice, so each digit is twice as likely per position
        // as each letter.
        char[] table = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        Random random = new Random();
        // The length is 10 plus 0 to 4, giving 10 to 14 characters.
        char[] generatedStringChars = new char[10 + random.nextInt(5)];
        for(int i = 0; i < generatedStringChars.length; i++){
            generatedStringChars[i] = table[random.nextInt(table.length)];
        }
        return new String(generatedStringChars);
    }




    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public boolean isReqIdStrategy() {
        return true;
    }
}
