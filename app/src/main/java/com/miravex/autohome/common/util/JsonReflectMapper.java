/*
 * Parses JSON through a mapper class that is loaded at runtime from an APK shipped in the app's
 * assets. getMapper first copies that asset into the private "dex" directory if it is not there
 * yet, then loads com.calbedor.jsonutil.JsonMapper with a DexClassLoader and casts a new instance
 * to JsonMapperInterface. On SDK 20 and above, a fresh loader and instance are built on every
 * call; below that, the loader, class and instance are kept in the JsonReflectCache singleton and
 * reused. readJson and readValue turn a missing mapper or a SerializeException into
 * JsonSerializeException.
 */
package com.miravex.autohome.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.calbedor.jsoninterface.SerializeException;
import com.miravex.autohome.MyApplication;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsonReflectMapper {
    
    /**
     * Carries no message or cause, so the details of a failure appear only in the printed stack
     * traces.
     */
    public class JsonSerializeException extends Exception {
    }
    
    /**
     * Name of the asset to copy; the copied file's name is also derived from this value.
     */
    private final String jacksonJarName = "jackson.apk"; //assert文件apk名字

    /**
     * Gets a mapper and delegates to it; a null mapper (loading failed) and a SerializeException
     * both end in JsonSerializeException.
     */
    public Object readJson(String str, Class classtype) throws JsonSerializeException {

        JsonMapperInterface mapper = getMapper();
        if (mapper == null) {
            throw new JsonSerializeException();
        }

        Object obj;
        try {
            obj = mapper.readValue(str, classtype);
        } catch (SerializeException e) {
            e.printStackTrace();
            throw new JsonSerializeException();
        }

        return obj;
    }
    
    /**
     * 
     * 使用两个类型参数解析json <br/>
     */
    public Object readValue(String str, Class class1, Class class2) throws JsonSerializeException {
        // Same contract as readJson, but passes both types to the mapper's two-type readValue;
        // both failure paths fall through to the single throw at the end.
        JsonMapperInterface mapper = getMapper();
        if (mapper != null) {
            try {
                return mapper.readValue(str, class1, class2);
            } catch (SerializeException e) {
                e.printStackTrace();
            }
        }
        
        throw new JsonSerializeException();
    }

    /**
     * 
     * 获取反射Object mapper的方法 <br/>
     */
    @SuppressLint("NewApi")
    private JsonMapperInterface getMapper() {
        
        // getDir returns the private "dex" directory; it holds the copied APK and also serves as
        // the loaders' optimized-dex output directory.
        File dexInternalStoragePath = MyApplication.getContext().getDir("dex", Context.MODE_PRIVATE);
        // The name is StringUtil.md5s of the asset name plus ".apk", so it is the same on every
        // run and the copy happens only once.
        String realFileName = StringUtil.md5s(jacksonJarName) + ".apk";
        String dataFilePath = dexInternalStoragePath + "/" + realFileName;
        File dataJarFile = new File(dataFilePath);
        // Only existence is checked, so an existing file is reused as it is; after a failed copy,
        // createAndCopyFile deletes the file so that the next call tries again.
        if (!dataJarFile.exists()) {
            createAndCopyFile(jacksonJarName, dataFilePath, dataJarFile);
        }
        
        // The cached loader is used only on the branch for SDK below 20.
        DexClassLoader loader = JsonReflectCache.getInstance().getLoader();
        Class<?> mapperclass = null;
        JsonMapperInterface instance = null;
        // SDK 20 and up: nothing is cached, so each call builds a new loader and a new mapper
        // instance.
        if (Build.VERSION.SDK_INT >= 20) {
            // 新版本系统上不使用缓存，每次重新加载
            DexClassLoader dexClassLoader = new DexClassLoader(dataFilePath,
                    dexInternalStoragePath.getAbsolutePath(), null, MyApplication.getContext()
                            .getClassLoader());
            try {
                mapperclass = dexClassLoader.loadClass("com.calbedor.jsonutil.JsonMapper");
                instance = (JsonMapperInterface)mapperclass.newInstance();
                return instance;
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            // Below SDK 20: the loader, the class and the instance are each created on first need
            // and stored in JsonReflectCache, so later calls return the same mapper object.
            if (loader == null) {
                loader = new DexClassLoader(dataFilePath, dexInternalStoragePath.getAbsolutePath(),
                        null, MyApplication.getContext().getClassLoader());
                JsonReflectCache.getInstance().setLoader(loader);
            }
            try {
                mapperclass = JsonReflectCache.getInstance().getMapperClazz();
                if (mapperclass == null) {
                    mapperclass = loader.loadClass("com.calbedor.jsonutil.JsonMapper");
                    JsonReflectCache.getInstance().setMapperClazz(mapperclass);
                }
                
                instance = (JsonMapperInterface)JsonReflectCache.getInstance().getObjectInstance();
                if (instance == null) {
                    instance = (JsonMapperInterface)mapperclass.newInstance();
                    JsonReflectCache.getInstance().setObjectInstance(instance);
                }
                return instance;
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            
        }

        // Reached only when loading or instantiating the class threw; callers treat null as
        // failure.
        return null;
    }

    /**
     * 
     * 将assets中的jar包拷贝到应用私有目录 <br/>
     */
    private void createAndCopyFile(String srcPath, String dataFilePath, File dataJarFile) {
        InputStream istr = null;
        FileOutputStream fos = null;
        try {
            // If any IOException occurs, the file created here is deleted, so a partial copy is
            // not taken as valid by the existence check in getMapper.
            dataJarFile.createNewFile();
            istr = MyApplication.getContext().getAssets().open(srcPath);

            fos = new FileOutputStream(dataFilePath);
            byte[] buff = new byte[4 * 1024];
            int count = 0;
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            while ((count = istr.read(buff)) > 0) {
                fos.write(buff, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            dataJarFile.delete();
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
                if (null != istr) {
                    istr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
