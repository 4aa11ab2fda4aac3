/*
 * Exposes signing and crypto helpers to React Native JavaScript as AHRNEncryptModule. apiSign and
 * apiSignWithKey convert a JS map to a HashMap and return SignHelper's signature through the
 * callback, encryptionUserId returns PlatformEncryption's encoding of a user id, and
 * decodeAESWithKey decrypts a Base64 AES/CBC payload through parseForCBC. encrypt and decrypt are
 * a public AES/GCM pair that share one byte layout: a 4-byte big-endian IV length, the 12-byte IV,
 * then the ciphertext with its 128-bit tag. No state is kept between calls.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.common.util.SignHelper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AHRNEncryptModule extends ReactContextBaseJavaModule {
    public AHRNEncryptModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AHRNEncryptModule";
    }

    /**
     * 用于接口签名
     *
     * @param map
     * @param callback 回调
     */
    @ReactMethod
    public void apiSign(ReadableMap map, Callback callback) {
        // A null or empty map returns without invoking the callback. A signing failure is logged
        // and the callback receives an empty string.
        if (map == null) {
            return;
        }
        HashMap<String, Object> info = map.toHashMap();
        if (info.size() == 0) {
            return;
        }
        try {
            String result = SignHelper.getInterfaceSign((Map) info);
            callback.invoke(result);
        } catch (Exception e) {
            Log.i("ReactNative", null, e);
            callback.invoke("");
        }
    }

    /**
     * 用于接口签名
     * @param map
     * @param key
     * @param callback 回调
     */
    @ReactMethod
    public void apiSignWithKey(ReadableMap map, String key, Callback callback) {
        if (map == null) {
            return;
        }
        HashMap<String, Object> info = map.toHashMap();
        if (info.size() == 0) {
            return;
        }
        try {
            // Same guards and error handling as apiSign; the extra key is passed to SignHelper as
            // received, null included.
            String result = SignHelper.getInterfaceSign((Map) info, key);
            callback.invoke(result);
        } catch (Exception e) {
            Log.i("ReactNative", null, e);
            callback.invoke("");
        }
    }

    /**
     * 用于用户id加密
     *
     * @param userId
     * @param callback 回调
     */
    @ReactMethod
    public void encryptionUserId(String userId, Callback callback) {
        // A null or empty userId returns without invoking the callback, so JS gets no reply.
        if (!TextUtils.isEmpty(userId)) {
            callback.invoke(PlatformEncryption.encode(userId));
        }
    }

    @ReactMethod
    public void decodeAESWithKey(ReadableMap map, Callback callback) {
        if (map == null) {
            return;
        }
        try {
            // Expects string fields key and content; if either is missing, the exception is caught
            // below and only logged, and the callback is not invoked.
            String key = map.getString("key");
            // getBytes() uses the platform default charset (UTF-8 on Android), so the key's byte
            // length, not its character count, must be 16, 24 or 32 for AES.
            byte[] contentByte= map.getString("content").getBytes();
            byte[] keyByte= key.getBytes();
            // A cipher failure inside parseForCBC still reaches the callback as an empty string;
            // only a Base64 or length error, thrown outside parseForCBC's try, skips the callback.
            String mustpass = parseForCBC(contentByte,keyByte);
            callback.invoke(mustpass);
        } catch (Exception e) {
            LogUtil.i("ReactNative", "e" + e);
        }
    }



    public  byte[] encrypt(byte[] plainText, byte[] key){
        SecureRandom random = new SecureRandom();

        // A fresh random 12-byte nonce per call, so encrypting the same plaintext twice gives
        // different output.
        byte[] iv = new byte[12];//NOTE: 96 bit GCM nonce
        random.nextBytes(iv);

        byte[] encryptedData = null;
        try{
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Below API 19 the cipher is never initialised and the method returns null.
            if (Build.VERSION.SDK_INT >= 19) {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
                byte[] cipherText = cipher.doFinal(plainText);

                // Layout is 4 length bytes, the IV, then ciphertext plus tag; a 10-byte plaintext
                // yields 4 + 12 + (10 + 16) = 42 bytes.
                ByteBuffer byteBuffer = ByteBuffer.allocate(4 + iv.length + cipherText.length);
                byteBuffer.putInt(iv.length);
                byteBuffer.put(iv);
                byteBuffer.put(cipherText);
                encryptedData = byteBuffer.array();
            }

        }catch (Exception e){
            e.printStackTrace();

        }

        // null on any failure or below API 19, so callers must check before use.
        return encryptedData;
    }

    /**
     * AES/CBC 解密(Base64 编码，前 16 字节为 iv)
     *
     * @param encrptData 需要解密的数据
     * @param key 解密密钥
     * @return 解密后的数据
     */

    private String parseForCBC(byte[] encrptData, byte[] key )  {
        String mustpass = "";
        // Invalid Base64 throws here, before the try below, so the exception goes to the caller.
        ByteBuffer byteBuffer = ByteBuffer.wrap(Base64.decode(encrptData,Base64.DEFAULT));
        // The first 16 decoded bytes are the IV and the rest is ciphertext: a 48-byte payload
        // gives a 16-byte IV and 32 ciphertext bytes, and fewer than 16 bytes throws
        // BufferUnderflowException.
        byte[] iv = new byte[16];
        byteBuffer.get(iv);
        byte[] encryptedData = new byte[byteBuffer.remaining()];
        byteBuffer.get(encryptedData);
        try  {
            // With NoPadding the ciphertext length must be a multiple of 16, and any padding bytes
            // the sender added stay in the returned text.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                byte[] saltBytes = key;
                SecretKeySpec secretKey = new SecretKeySpec(saltBytes,"AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, secretKey,ivParameterSpec );

                byte[] originalData = cipher.doFinal(encryptedData);
                // The bytes are read with the platform default charset.
                mustpass = new String(originalData);
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("ReactNative","e="+e.getMessage());
        }

        // An empty string means either a cipher failure, a pre-KitKat device or an empty
        // plaintext; callers cannot tell which.
        return mustpass;
    }

    public  byte[] decrypt(byte[] encryptedMsg, byte[] key){
        byte[] decryptedData = null;

        ByteBuffer byteBuffer = ByteBuffer.wrap(encryptedMsg);
        // Reads the length prefix written by encrypt; values 12 to 15 pass, and exactly 12 bytes
        // are then read as the IV, which matches what encrypt writes.
        int ivLength =byteBuffer.getInt();
        if(ivLength<12 || ivLength>=16){ // check input parameter
            throw new IllegalArgumentException("invalid iv length");
        }
        byte[] iv = new byte[12];
        byteBuffer.get(iv);
        // Everything after the IV, tag included, goes to GCM; wrong-key or altered data makes
        // doFinal throw, which is caught, and null is returned.
        byte[] cipherText = new byte[byteBuffer.remaining()];
        byteBuffer.get(cipherText);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (Build.VERSION.SDK_INT >= 19) {
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
                decryptedData = cipher.doFinal(cipherText);
            }

        }catch (Exception e){
            e.printStackTrace();

        }

        return decryptedData;
    }
    }
