/*
 * Reads landing-page settings from the query string of a plugin's url and writes them back into
 * the same PluginInfo. parseLinkParams URL-decodes the query, splits it into pairs and copies the
 * appName, iconUrl and pluginAppName values. A targetUrl value is Base64-decoded and
 * AES/CBC-decrypted by decryptUrl, using the key and IV from getAesKey and getAesIv, and replaces
 * url and targetUrl. A parsing problem returns null.
 */
package com.pingan.anydoor.sdk.module.plugin.launch;

import android.text.TextUtils;
import android.util.Base64;

import com.pingan.anydoor.library.hfendecrypt.Base64Decoder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PluginLinkParser {

	/**
	 * 获取落地页参数
	 */
	public static PluginInfo parseLinkParams(PluginInfo anydoorInfoBean){
		if ( anydoorInfoBean == null ){
			return null;
		}
		
		
		String pageUrl = anydoorInfoBean.url;
		Logger.d("pluginLinkPageUtils","getLinkPagePars--"+pageUrl);
		if (TextUtils.isEmpty(pageUrl)){
			return null;
		}
		
		// Exactly one "?" is required; none or several leave parValue empty and the method returns
		// null.
		String[] splitUrl = pageUrl.split("\\?");
		String parValue = "";
		String decodeUrl = "";
		 
		try {
			if (splitUrl.length == 2){
				parValue = splitUrl[1];
			}
			
			if (TextUtils.isEmpty(parValue)){
				return null;
			}
			// The whole query is decoded before it is split on "&", so an encoded "&" inside a
			// value also acts as a separator.
			decodeUrl = URLDecoder.decode(parValue, "UTF-8");
			
			if (TextUtils.isEmpty(decodeUrl)){
				return null;
			}
			
			String[] paramsSplit = decodeUrl.split("&");
			for (int index = 0; index < paramsSplit.length; index++) {
				Logger.d("pluginLinkPageUtils","getLinkPagePars--par="+paramsSplit[index]);
				
				// Keys are matched with contains, so any pair whose text includes the key matches.
				// A pair holding "targetUrl" without "targetUrl=" makes [1] throw, and the catch
				// returns null even though earlier pairs have already changed the bean.
				if (paramsSplit[index].contains("targetUrl")) {
					String sourceUrl = paramsSplit[index].split("targetUrl=", -1)[1];
					Logger.d("pluginLinkPageUtils","getLinkPagePars--getTargetUrl1="+sourceUrl);
					if (TextUtils.isEmpty(sourceUrl)){
						// An empty target keeps url as it is and copies it into targetUrl.
						anydoorInfoBean.targetUrl = anydoorInfoBean.url;
					}else{
						// Whether decryption succeeds or not, url and targetUrl end up equal.
						String resultUrl = decryptUrl(sourceUrl);
						// 解密失败时使用插件原始url兜底
						if (TextUtils.isEmpty(resultUrl)){
							resultUrl = anydoorInfoBean.url;
						}
						anydoorInfoBean.url = resultUrl;
						anydoorInfoBean.targetUrl = anydoorInfoBean.url;
						Logger.d("pluginLinkPageUtils","getLinkPagePars--getTargetUrl2="+anydoorInfoBean.url);
					}
				}
				
				if (paramsSplit[index].contains("appName")) {
					anydoorInfoBean.appName = paramsSplit[index].split("appName=", -1)[1];
					Logger.d("pluginLinkPageUtils","getLinkPagePars--appName="+anydoorInfoBean.appName);
				}
				
				if (paramsSplit[index].contains("iconUrl")) {
					anydoorInfoBean.appIcon = paramsSplit[index].split("iconUrl=", -1)[1];
				}
				
				if (paramsSplit[index].contains("pluginAppName")) {
					anydoorInfoBean.jumpAppName = paramsSplit[index].split("pluginAppName=", -1)[1];
					Logger.d("pluginLinkPageUtils","getLinkPagePars--jumpAppName="+anydoorInfoBean.jumpAppName);
				}
			}
		} catch (Exception e) {
			Logger.d("pluginLinkPageUtils","getLinkPagePars--解析失败---"+e.toString());
			return null;
		}
		return anydoorInfoBean;
	}
	
	
	private static String decryptUrl(String sourceurl){
		String result = "";
		try{
			// Converts Base64 text to bytes, then AES/CBC/PKCS5 decrypts them. The key and IV
			// strings become bytes in the platform default charset, and the plaintext is read back
			// the same way.
			byte[] buf = Base64Decoder.decodeToBytes(sourceurl);
			
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			
			SecretKeySpec secretKeySpec = new SecretKeySpec( getAesKey().getBytes(),"AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(getAesIv().getBytes()));
			byte[] arrayOfByte = cipher.doFinal(buf);
			result = new String(arrayOfByte).trim();
		} catch (Exception e) {
			// Any failure, such as bad Base64 or bad padding, gives "".
			Logger.d("pluginLinkPageUtils","getLinkPagePars--url解密失败---"+e.toString());
			return "";
		}
		return result;
	}
	
	
	/**
	 * Returns the UTF-8 text of a Base64 constant decoded without padding, or "" if decoding
	 * fails; it serves only as the AES key.
	 */
	private static String getAesKey(){
		try {
            String encode = "MzBkOGZiMThlMzE1ZWI5NQ";
            String decode = new String(Base64.decode(
                    encode, Base64.NO_PADDING), "UTF-8");
            return decode;
        } catch (Exception e) {
            return "";
        }
	}
	
	/**
	 * Same decoding for the IV. AES/CBC needs a 16-byte IV, otherwise cipher.init throws and
	 * decryptUrl returns "".
	 */
	private static String getAesIv(){
		try {
            String encode = "ZGYxOWIzYjQ1MDMzYWFlNg";
            String decode = new String(Base64.decode(
                    encode, Base64.NO_PADDING), "UTF-8");
            return decode;
        } catch (Exception e) {
            return "";
        }
		
	}

}
