/*
 * Computes MD5 digests with java.security.MessageDigest, either over a byte array or over a whole
 * file's contents rendered as lowercase hex. The file variant reads all bytes through HFIOUtils
 * and formats each digest byte as two hex digits. On any error it logs through Logger and returns
 * null.
 */
package com.pingan.anydoor.library.hfutils;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5的算法在RFC1321 中定义在RFC 1321中，给出了Test suite用来检验你的实现是否正确：
 * MD5 ("") = d41d8cd98f00b204e9800998ecf8427e
 * MD5 ("a") = 0cc175b9c0f1b6a831c399e269772661
 * MD5 ("abc") = 900150983cd24fb0d6963f7d28e17f72
 * MD5 ("message digest") = f96b697d7cb7938d525a2f31aaf161d0
 * MD5 ("abcdefghijklmnopqrstuvwxyz") = c3fcd3d76192e4007dfb496cca67e13b
 */
public class MD5Utils {

    public static final String ALGORITHM = "MD5";


    public static byte[] encode(byte[] data) throws Exception {


        // getInstance returns a fresh MessageDigest on each call, so concurrent callers share no
        // digest state.
        MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);

        md5.update(data);

        // The raw 16-byte digest is returned; getMd5ByFile turns it into hex.
        return md5.digest();


    }

    /**
     * 整个文件一次读入内存后计算,返回小写十六进制串,type未使用
     */
    public static String getMd5ByFile(File file, int type) {
        String value = null;
        FileInputStream in = null;
        try {


            in = new FileInputStream(file);
            byte[] md5 = encode(HFIOUtils.readAllBytes(in));

            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < md5.length; i++) {
                // Masking with 0xFF maps the signed byte into 0 to 255. Byte -1 becomes 255,
                // giving "ff", and 10 gives "a", which is padded to "0a" below.
                String tmp = Integer.toHexString(0xFF & md5[i]);
                if (tmp.length() < 2) {
                    // A single hex digit gets a leading zero so every byte contributes exactly two
                    // characters, giving 32 in all.
                    buffer.append(0);
                }
                buffer.append(tmp);
            }
            value=new String(buffer);

        } catch (NoSuchAlgorithmException e) {
            Logger.i(e.toString());
        }catch (FileNotFoundException e){
            Logger.i(e.toString());
        } catch (IOException e) {
            Logger.i(e.toString());
        }catch (Exception e){
            Logger.i(e.toString());
        }
        finally {
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.i(e.toString());
                }
            }
        }
        return value;
    }
}
