/*
 * Persists Java-serializable objects to files with every byte XORed by a fixed key, and reads them
 * back. saveObject serializes into memory, XORs the bytes and writes them out. loadObject and
 * loadObjectOrReset read the whole file and XOR it again to restore the serialized bytes before
 * deserializing; because XOR with the same key is its own inverse, xorWithKey serves both
 * directions. All three methods log and swallow failures, and the loaders return null when the
 * file is missing or unreadable. loadObjectOrReset also blanks a stored request-time preference
 * when the stored class no longer matches.
 */
package com.pingan.anydoor.sdk.common.utils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SerializableFileStore {
    // 序列化后经简单的异或编码写入文件
    public static void saveObject(Serializable objectToSave, String fileName) {
        OutputStream outputStream = null;
        ByteArrayOutputStream objectByte = null;
        ByteArrayOutputStream encodeByte = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // FileOutputStream creates or truncates the file as soon as it is opened here, before
            // serialization runs.
            outputStream = new FileOutputStream(fileName);
            objectByte = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(objectByte);
            objectOutputStream.writeObject(objectToSave);
            byte[] encryptbytes = xorWithKey(objectByte);
            encodeByte = new ByteArrayOutputStream();
            encodeByte.write(encryptbytes);
            encodeByte.writeTo(outputStream);
        } catch (Exception e) {
            Logger.e(e.toString());
        } finally {
            closeQuietly(outputStream);
            closeQuietly(objectByte);
            closeQuietly(objectOutputStream);
            closeQuietly(encodeByte);
        }
    }

    public static Object loadObject(String fileName) {
        Object objectToLoad = null;
        ByteArrayInputStream objectByte = null;
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream decodeByte = null;
        try {
            // The file is read in 1024-byte chunks into memory so that the whole content can be
            // XORed before deserializing.
            fileInputStream = new FileInputStream(fileName);
            decodeByte = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while((len = fileInputStream.read(buf)) != -1){
                decodeByte.write(buf, 0, len);
            }

            byte[] objbyte = xorWithKey(decodeByte);
            objectByte = new ByteArrayInputStream(objbyte);

            objectInputStream = new ObjectInputStream(objectByte);
            // The caller receives a plain Object and must cast it. A missing file, a corrupt
            // payload or a class mismatch all lead to null.
            objectToLoad = objectInputStream.readObject();
        } catch (FileNotFoundException fnfe) {
            // 文件未找到时只记录日志
            Logger.i(fnfe.toString());
        } catch (Exception e) {
            Logger.e(e.toString());
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(decodeByte);
            closeQuietly(objectByte);
            closeQuietly(objectInputStream);
        }

        return objectToLoad;
    }

    /**
     * Uses the same read path as loadObject. When deserialization hits InvalidClassException,
     * resetDateSource picks which preference entry is set to an empty string: 1, 2 or 3 each clear
     * one key, and any other value clears nothing. The method still returns null in that case.
     */
    public static Object loadObjectOrReset(String fileName, int resetDateSource) {
        Object objectToLoad = null;
        ByteArrayInputStream objectByte = null;
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream decodeByte = null;
        try {
            fileInputStream = new FileInputStream(fileName);
            decodeByte = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while((len = fileInputStream.read(buf)) != -1){
                decodeByte.write(buf, 0, len);
            }

            byte[] objbyte = xorWithKey(decodeByte);
            objectByte = new ByteArrayInputStream(objbyte);

            objectInputStream = new ObjectInputStream(objectByte);
            objectToLoad = objectInputStream.readObject();
        } catch (FileNotFoundException fnfe) {
            // 文件未找到时只记录日志
            Logger.i(fnfe.toString());
        } catch (InvalidClassException e) {
            // 反序列化失败时清除对应的请求时间
            if (resetDateSource == 1) {
                Logger.i("反序列化错误,清除banner请求时间，重新请求");
                SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(),"rymBannerRequest_Time","");
            } else if (resetDateSource == 2){
                Logger.i("反序列化错误,清除TuCao请求时间，重新请求");
                SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(),"requestPluginTuCao_Time","");
            }else if (resetDateSource == 3){
                // Source 3 clears its key without writing a log line.
                SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(),"rymBkBannerRequest_Time","");
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(decodeByte);
            closeQuietly(objectByte);
            closeQuietly(objectInputStream);
        }

        return objectToLoad;
    }

    private static byte[] xorWithKey(ByteArrayOutputStream ds){
        byte[] dsBytes = ds.toByteArray();
        byte[] encBytes = new byte[dsBytes.length];
        for (int i = 0;i < dsBytes.length;i++)
        {
            // Worked example: byte 0x41 becomes 0x41 ^ 0x07 = 0x46, and 0x46 ^ 0x07 gives 0x41
            // back. The output length always equals the input length.
            encBytes[i] = (byte)(dsBytes[i] ^ xorKey);
        }
        return encBytes;
    }
    private static final int xorKey = 0x7;

    /**
     * A null-tolerant close used in the finally blocks. Close failures are only logged, so one
     * failing stream does not stop the closes that follow it.
     */
    private static void closeQuietly(Closeable closeable){
        if(null == closeable)
            return;
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }
}
