/*
 * Checks that the native libraries listed in a patch's so meta entry exist under the patch
 * directory's lib folder, and records their parent folders in a shared static list. Later, it adds
 * those folders to the application class loader's native library search path by reflection.
 * checkComplete must run before loadTinkerSo, because loadTinkerSo only reads the folders
 * checkComplete collected; an empty list makes loading a successful no-op. hookNativeDir picks one
 * of three installers by SDK level, and each rewrites a different internal field of the loader's
 * pathList. Failures are reported as return codes and extras on the caller's Intent.
 */
package com.tencent.tinker.loader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.tencent.tinker.loader.shareutil.ShareBsDiffPatchInfo;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareReflectUtil;
import com.tencent.tinker.loader.shareutil.ShareSecurityCheck;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TinkerSoLoader {
    private static final String TAG = "Tinker.TinkerSoLoader";
    /**
     * Key in the security check's meta content map whose text describes the patch's native
     * libraries.
     */
    protected static final String SO_MEAT_FILE = "assets/so_meta.txt";
    /**
     * Subfolder of the patch directory under which every listed library path is resolved.
     */
    protected static final String SO_PATH = "lib";
    /**
     * Values returned by printNativeLibraryDirectories to tell whether the
     * nativeLibraryDirectories field held a File[] or a List.
     */
    private static final int NATIVE_LIBRARY_TYPE_ARRAY = 1;
    private static final int NATIVE_LIBRARY_TYPE_LIST = 2;

    /**
     * Parent folders of verified libraries, without duplicates, in first-seen order. Being static,
     * the list is shared by every call in the process; checkComplete fills it and loadTinkerSo
     * reads it.
     */
    private static List<String> mNativeLibs = new ArrayList<String>();

    /**
     * Returns true when there is no meta entry or it lists nothing. Returns false at the first
     * problem: an invalid entry sets return code -8, a missing lib folder sets -17, and a file
     * failing isLegalFile sets -18 and names its path. On success it stores the
     * relative-path-to-md5 map in the Intent. The md5 values are not compared here.
     */
    public static boolean checkComplete(String directory, ShareSecurityCheck securityCheck, Intent intentResult) {
        //check that every so file listed in the meta exists
        final String soMeta       = securityCheck.getMetaContentMap().get(SO_MEAT_FILE);

        // No meta entry means the patch carries no native libraries, so there is nothing to
        // verify.
        if (soMeta == null) {
            return true;
        }
        ArrayList<ShareBsDiffPatchInfo> libraryList = new ArrayList<>();
        ShareBsDiffPatchInfo.parseDiffPatchInfo(soMeta, libraryList);

        if (libraryList.isEmpty()) {
            return true;
        }
        //fast check whether there is any missing file
        final String libraryPath = directory +  "/" + SO_PATH + "/";
        // Keyed by "path/name"; two entries with the same key collapse into one, and the later md5
        // wins. Example: path "armeabi", name "libfoo.so", directory "/data/p" gives the key
        // "armeabi/libfoo.so" and the file "/data/p/lib/armeabi/libfoo.so".
        HashMap<String, String> libs = new HashMap<>();
        for (ShareBsDiffPatchInfo info : libraryList) {
            // One invalid entry aborts the whole check before any file is touched.
            if (!ShareBsDiffPatchInfo.checkDiffPatchInfo(info)) {
                intentResult.putExtra("intent_patch_package_patch_check", -4);
                ShareIntentUtil.setIntentReturnCode(intentResult, -8);
                return false;
            }
            String middle = info.path + "/" + info.name;
            libs.put(middle, info.md5);
        }

        File libraryDir = new File(libraryPath);

        // So lib dir is not exist
        if (!libraryDir.exists() || !libraryDir.isDirectory()) {
            ShareIntentUtil.setIntentReturnCode(intentResult, -17);
            return false;
        }
        final Collection<String> keys  = libs.keySet();
        for (String name : keys) {
            File libFile = new File(libraryPath + name);

            if (!SharePatchFileUtil.isLegalFile(libFile)) {
                ShareIntentUtil.setIntentReturnCode(intentResult, -18);
                intentResult.putExtra("intent_patch_missing_lib_path", libFile.getAbsolutePath());
                return false;
            }

            // Only the folder is kept, not the file, because the class loader searches folders. In
            // the earlier example, "/data/p/lib/armeabi" is added once, however many libraries it
            // holds.
            if (!mNativeLibs.contains(libFile.getParent())) {
                mNativeLibs.add(libFile.getParent());
            }
        }

        // A HashMap is Serializable, so it travels in the Intent as a single extra.
        intentResult.putExtra("intent_patch_libs_path", libs);

        return true;
    }

    /**
     * Returns true without hooking when checkComplete recorded no folders or BaseDexClassLoader is
     * absent. Otherwise it returns hookNativeDir's result. Each checked reflection exception is
     * stored in the Intent with code -30 and yields false; unchecked exceptions are not caught
     * here.
     */
    public static boolean loadTinkerSo(Application application, boolean tinkerLoadVerifyFlag, String directory, Intent intentResult) {
        // So lib is not need to be loaded
        if (mNativeLibs.isEmpty()) {
            Log.i(TAG, "there is no So to load");
            return true;
        }

        // The hooks reach into the pathList of dex-based class loaders; a runtime without
        // BaseDexClassLoader skips them and still counts as success.
        if (!hasDexClassLoader()) {
            return true;
        }

        boolean isLoadSuccess = true;
        try {
            isLoadSuccess = hookNativeDir(application, mNativeLibs);
        } catch (IllegalAccessException e) {
            setIntentReturn(intentResult, e);
            isLoadSuccess = false;
        } catch (NoSuchFieldException e) {
            setIntentReturn(intentResult, e);
            isLoadSuccess = false;
        } catch (ClassNotFoundException e) {
            setIntentReturn(intentResult, e);
            isLoadSuccess = false;
        } catch (NoSuchMethodException e) {
            setIntentReturn(intentResult, e);
            isLoadSuccess = false;
        } catch (InvocationTargetException e) {
            setIntentReturn(intentResult, e);
            isLoadSuccess = false;
        }

        return isLoadSuccess;
    }

    /**
     * Stores the exception itself as a Serializable extra alongside return code -30, so the caller
     * can inspect the cause.
     */
    private static void setIntentReturn(Intent intenResult, Exception e) {
        intenResult.putExtra("intent_patch_exception", e);
        ShareIntentUtil.setIntentReturnCode(intenResult, -30);
        e.printStackTrace();
    }

    private static boolean hookNativeDir(Context context, List<String> newNativeLibs)
        throws IllegalAccessException,
        IllegalArgumentException,
        NoSuchFieldException,
        ClassNotFoundException,
        NoSuchMethodException,
        InvocationTargetException {
        // The cast requires the application's class loader to be a PathClassLoader. The pathList
        // read here goes to V23 and V14, while V25 reads it again itself.
        PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();
        Object pathList = ShareReflectUtil.findField(pathClassLoader, "pathList").get(pathClassLoader);

        // API 25 preview builds, and every release above 25, use V25. A final API 25 build
        // (PREVIEW_SDK_INT 0) falls to the V23 branch, since 25 >= 23. API 24 also uses V23, and
        // API 22 uses V14.
        if ((Build.VERSION.SDK_INT == 25 && Build.VERSION.PREVIEW_SDK_INT != 0) || Build.VERSION.SDK_INT > 25) {
            try {
                V25.install(pathClassLoader, getFileLists(newNativeLibs));
            } catch (RuntimeException e) {
                // V25 wraps every failure in a RuntimeException; rewrapping its cause as
                // InvocationTargetException lets loadTinkerSo record it through its existing
                // catch.
                throw new InvocationTargetException(e.getCause());
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            //6.0
            V23.install(pathList, getFileLists(newNativeLibs));
        } else {
            //4.x - 5.x
            V14.install(pathList, newNativeLibs);
        }
        // Reached only when the chosen installer did not throw, so this method itself never
        // returns false.
        Log.i(TAG, "hookNativeDir OK.");
        return true;
    }
    /**
     * Keeps the order of the paths, which decides lookup order in the installers that prepend or
     * append them.
     */
    private static List<File> getFileLists(List<String> newNativeLibs) {
        List<File> results = new ArrayList<File>();
        for (String newNativeLib : newNativeLibs) {
            results.add(new File(newNativeLib));
            Log.i(TAG, "[getFileLists]addPathNativeLibs, newNativeLib-->" + newNativeLib);
        }
        return results;
    }

    /**
     * The class is only looked up by name and not loaded for use; ClassNotFoundException is the
     * sole signal of its absence.
     */
    private static boolean hasDexClassLoader() {
        boolean hasDexClassLoader = true;
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
        } catch (ClassNotFoundException e) {
            hasDexClassLoader = false;
        }
        return hasDexClassLoader;
    }

    /**
     * Rebuilds nativeLibraryPathElements from scratch: the new folders come first, then the
     * remaining app folders, then the system folders, all turned into elements by the
     * single-argument makePathElements(List).
     */
    private static final class V25 {
        private static void install(ClassLoader loader, List<File> additionalLibraryFolders) {
            try {
                Log.d(TAG, "Enter V25 load so ...");
                // pathList
                Field pathListField = ShareReflectUtil.findField(loader, "pathList");
                Object dexPathList = pathListField.get(loader);

                // nativeLibraryDirectories
                Field nativeLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
                List<File> origNativeLibraryDirectories = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);
                // A null field is replaced by a local empty list; that list is used only to build
                // the element array and is never written back.
                if (origNativeLibraryDirectories == null) {
                    origNativeLibraryDirectories = new ArrayList<>(2);
                }

                // Remove duplicated folder
                for (Iterator<File> itr = origNativeLibraryDirectories.iterator(); itr.hasNext();) {
                    File origNativeLibraryFolder = itr.next();
                    if (hasSameFoloder(additionalLibraryFolders, origNativeLibraryFolder)) {
                        itr.remove();
                        break;
                    }
                }

                // Inserting at index 0 makes the patched folders searched before the originals, so
                // a patched library shadows a same-named one. When the field was non-null, this
                // changes the field's own list in place.
                origNativeLibraryDirectories.addAll(0, additionalLibraryFolders);

                // systemNativeLibraryDirectories
                Field systemNativeLibraryDirectoriesField =
                    ShareReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories");
                List<File> origSystemNativeLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
                if (origSystemNativeLibraryDirectories == null) {
                    origSystemNativeLibraryDirectories = new ArrayList<>(2);
                }

                // The new list is built separately so that the system folders are not added into
                // the field's own list.
                List<File> newNativeLibraryDirectories =
                    new ArrayList<>(origNativeLibraryDirectories.size() + origSystemNativeLibraryDirectories.size() + 1);
                newNativeLibraryDirectories.addAll(origNativeLibraryDirectories);
                newNativeLibraryDirectories.addAll(origSystemNativeLibraryDirectories);

                java.lang.reflect.Method makePathElements = ShareReflectUtil.findMethod(dexPathList, "makePathElements", List.class);

                Object[] elementArray =
                    (Object[]) makePathElements.invoke(dexPathList, newNativeLibraryDirectories);

                Field nativeLibraryPathElementsField = ShareReflectUtil.findField(dexPathList, "nativeLibraryPathElements");

                // The whole array is replaced, so the order of newNativeLibraryDirectories becomes
                // the lookup order.
                nativeLibraryPathElementsField.set(dexPathList, elementArray);
                Log.e(TAG, "Enter V25 makePathElements OK...");
            } catch (Throwable e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        /**
         * Relies on File.equals, which compares path strings, so the same folder written two
         * different ways does not count as a match.
         */
        private static boolean hasSameFoloder(List<File> additionalLibraryFolders, File origNativeLibraryFolder) {
            return additionalLibraryFolders.contains(origNativeLibraryFolder);
        }

        /**
         * Same rebuild as install, but without the null fallback or duplicate removal. It appends
         * the system folders onto the field's own list and only logs failures instead of
         * rethrowing them.
         */
        private static void installV181(ClassLoader loader, List<File> additionalLibraryFolders) {
            try {
                Log.d(TAG, "Enter V25 load so ...");
                // pathList
                Field pathListField = ShareReflectUtil.findField(loader, "pathList");
                Object dexPathList = pathListField.get(loader);

                // nativeLibraryDirectories
                Field nativeLibraryDirectoriesField = ShareReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
                List<File> origNativeLibraryDirectories =
                    (List<File>) nativeLibraryDirectoriesField.get(dexPathList);

                origNativeLibraryDirectories.addAll(0, additionalLibraryFolders);

                // systemNativeLibraryDirectories
                Field systemNativeLibraryDirectoriesField =
                    ShareReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories");
                List<File> origSystemNativeLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
                java.lang.reflect.Method makePathElements = ShareReflectUtil.findMethod(dexPathList, "makePathElements", List.class);
                origNativeLibraryDirectories.addAll(origSystemNativeLibraryDirectories);
                Object[] elementArray =
                    (Object[]) makePathElements.invoke(dexPathList, origNativeLibraryDirectories);

                Field nativeLibraryPathElementsField = ShareReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
                nativeLibraryPathElementsField.setAccessible(true);
                nativeLibraryPathElementsField.set(dexPathList, elementArray);
                Log.e(TAG, "Enter V25 makePathElements OK...");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Instead of rebuilding, it expands nativeLibraryPathElements with elements made only from the
     * new folders, leaving the existing elements in the field.
     */
    private static final class V23 {
        public static void install(Object pathList, List<File> newNativeLibs) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, NoSuchFieldException {
            //marshamallow(6.0)
            Log.d(TAG, "Enter V23 load so ...");
            // makePathElements collects per-folder IOExceptions into this list instead of
            // throwing, and the collected exceptions are only logged afterwards.
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            // The folders are copied into an ArrayList because the fallback signature takes
            // ArrayList parameters. The optimized directory is passed as null.
            Object[] elementArray = makePathElements(pathList, new ArrayList<File>(newNativeLibs), null, suppressedExceptions);
            ShareReflectUtil.expandFieldArray(pathList, "nativeLibraryPathElements", elementArray);

            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w(TAG, "Exception in makePathElement", e);
                    try {
                        // Rethrowing and catching immediately only prints each trace; a suppressed
                        // exception never fails the install.
                        throw e;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            print(pathList, "after Hook");
        }

        /**
         * Logging aid: any reflection failure is printed and swallowed, so it cannot affect the
         * install.
         */
        private static void print(Object pathList, String message){
            StringBuilder build = new StringBuilder();
            try {
                Object nativeLibraryPathElements = ShareReflectUtil.findField(pathList, "nativeLibraryPathElements").get(pathList);
                build.append(nativeLibraryPathElements.toString());
                Log.w(TAG, message + " " + build.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        /**
         * Tries the (List, File, List) signature first, then (ArrayList, File, ArrayList). If
         * neither exists, the second NoSuchMethodException propagates, and loadTinkerSo turns it
         * into return code -30.
         */
        private static Object[] makePathElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            Method makePathElements;
            try {
                makePathElements = ShareReflectUtil.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
                Log.e(TAG, "Enter V23 makePathElements OK...");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "NoSuchMethodException: makePathElements(List,File,List) failure @V23 above");
                try {
                    makePathElements = ShareReflectUtil.findMethod(dexPathList, "makePathElements", ArrayList.class, File.class, ArrayList.class);
                } catch (NoSuchMethodException e1) {
                    Log.e(TAG, "NoSuchMethodException: makeDexElements(ArrayList,File,ArrayList) failure @V23 above");
                    throw e1;
                }
            }
            return (Object[]) makePathElements.invoke(dexPathList, files, optimizedDirectory, suppressedExceptions);
        }
    }

    /**
     * Expands the nativeLibraryDirectories field with the new folders, logging the directories
     * before and after the change. Unlike the V23 and V25 paths, it takes path strings rather than
     * File objects.
     */
    private static final class V14 {
        public static void install(Object pathList, List<String> newNativeLibs) throws NoSuchFieldException, IllegalAccessException {
            //below marshmallow(6.0)
            printNativeLibraryDirectories(pathList, "before Patch:");
            ShareReflectUtil.expandFieldArray(pathList, "nativeLibraryDirectories", getFileArray(newNativeLibs));
            printNativeLibraryDirectories(pathList, "after Patch:");
        }

        /**
         * Returns ARRAY by default. It returns LIST only when the field is a non-empty List, so an
         * empty list or a failed read also yields ARRAY.
         */
        private static int printNativeLibraryDirectories(Object pathList, String message){
            Object nativeLibraryDirectories;
            int type = NATIVE_LIBRARY_TYPE_ARRAY;
            File[] nativeLibraryDirectoriesArray = null;
            List<File> nativeLibraryDirectoriesList = null;
            try {
                nativeLibraryDirectories = ShareReflectUtil.findField(pathList, "nativeLibraryDirectories").get(pathList);
                if (nativeLibraryDirectories instanceof File[]) {
                    Log.v(TAG, "nativeLibraryDirectories instanceof File[]");
                    nativeLibraryDirectoriesArray  = (File[]) nativeLibraryDirectories;
                    type = NATIVE_LIBRARY_TYPE_ARRAY;
                } else if (nativeLibraryDirectories instanceof List) {
                    Log.w(TAG, "nativeLibraryDirectories instanceof List");
                    nativeLibraryDirectoriesList = (List<File>) nativeLibraryDirectories;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            StringBuilder build = new StringBuilder();
            // Joins the absolute paths with a trailing ":" after each. Example: [/a, /b] logs
            // "/a:/b:".
            if (nativeLibraryDirectoriesArray != null && nativeLibraryDirectoriesArray.length != 0) {
                for (int i = 0; i < nativeLibraryDirectoriesArray.length; i++) {
                    build.append(nativeLibraryDirectoriesArray[i].getAbsolutePath()).append(":");
                }
                Log.d(TAG, message + " " + build.toString());
            } else if (nativeLibraryDirectoriesList != null && nativeLibraryDirectoriesList.size() > 0) {
                for (File file : nativeLibraryDirectoriesList) {
                    build.append(file.getAbsolutePath()).append(":");
                }
                Log.d(TAG, message + " " + build.toString());
                type = NATIVE_LIBRARY_TYPE_LIST;
            }
            return type;
        }

        /**
         * Builds one File per path, in the same order, as an Object[] whose length equals the list
         * size.
         */
        private static Object[] getFileArray(List<String> newNativeLibs) {
            Object[] fileArray = new Object[newNativeLibs.size()];
            int i = 0;
            for (String newNativeLib : newNativeLibs) {
                fileArray[i] = new File(newNativeLib);
                i++;
                Log.i(TAG, "[getFileArray]addPathNativeLibs, newNativeLib-->" + newNativeLib);
            }
            return fileArray;
        }
    }
}
