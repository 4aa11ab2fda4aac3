/*
 * Computes a file's MD5 as a hex string by streaming it through MessageDigest in 100 KB chunks. It
 * returns "-1" when the file is null, missing or not a regular file, and null when hashing or
 * reading fails. The stream is closed in finally on every path that opened it.
 */
package com.calbedor.framework.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public class PluginMd5 {

	/**
	 * 
	 * md5
	 * 
	 * @param file
	 * @return String
	 */
    public static String md5(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return "-1";
        }
        String md5 = null;
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            // The buffer is 102400 bytes, so a 250 KB file is read in three chunks.
            byte[] buf = new byte[1024 * 100];
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            // The digest is 16 bytes, which encodeHex turns into 32 lowercase hex characters.
            md5 =  new String(Hex.encodeHex(digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {       
            e.printStackTrace();
        } finally {
            if (in != null) {
                try{
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }        
        return md5;
    }
}
