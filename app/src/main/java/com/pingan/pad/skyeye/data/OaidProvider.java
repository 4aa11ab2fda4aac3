/*
 * Obtains a device advertising identifier and keeps it in a static field and in IdCache. getOaid
 * first tries those copies, then starts two threads that share a two-slot array and a latch: one
 * asks an optional SDK through reflection and a callback proxy, and the other picks a
 * per-manufacturer lookup from Build.MANUFACTURER. Those lookups query a content provider, call a
 * class by reflection, or bind a system service and send raw Binder transactions through small
 * IInterface wrappers, each waiting for its binder in a OneShotServiceConnection. Failures are
 * caught and end as null. getOaid keeps the first answer that passes isValidId, preferring the SDK
 * slot.
 */
package com.pingan.pad.skyeye.data;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 获取OAID
 */
public class OaidProvider {
    /**
     * Last identifier loaded or found, read and written only inside the class-locked getOaid.
     * After a failed lookup it still holds the invalid value, so the next call tries again.
     */
    private static String cachedOaid;

    /**
     * Synchronized on the class, so concurrent callers wait for one lookup instead of each
     * starting two threads. The result is either a valid identifier or the empty string, never
     * null.
     */
    public static synchronized String getOaid(Context context) {
        if (isValidId(cachedOaid)) {
            return cachedOaid;
        }
        // The persisted copy is used only if it passes isValidId; otherwise both lookups run.
        cachedOaid = IdCache.getOaid(context);
        if (isValidId(cachedOaid)) {
            return cachedOaid;
        }
        // The count of 2 matches the two tasks below, each counting down once after writing its
        // own slot: index 0 for the SDK answer, index 1 for the manufacturer answer.
        CountDownLatch latch = new CountDownLatch(2);
        String[] results = new String[2];
        new Thread(new MiitIdTask(results, context, latch)).start();
        new Thread(new VendorIdTask(results, context, latch)).start();
        try {
            // Waits at most 3.2 s. On timeout the slots are read as they stand, so a task still
            // running leaves null here, and its later write goes into an array this call no longer
            // reads.
            latch.await(3200, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            Logger3.exception(e);
        }
        // 优先使用联盟
        if (isValidId(results[0])) {
            cachedOaid = results[0];
            IdCache.saveOaid(context, cachedOaid);
        } else if (isValidId(results[1])) {
            cachedOaid = results[1];
            IdCache.saveOaid(context, cachedOaid);
        } else {
            // Saving the empty string records the failure, while cachedOaid keeps its invalid
            // value, so a later call checks IdCache again and may start the threads again.
            IdCache.saveOaid(context, "");
            return "";
        }

        return cachedOaid;
    }

    /**
     * Rejects null, empty and strings under 16 characters, then rejects ids whose characters,
     * ignoring hyphens, are all the same. For example "1111-1111-1111-1111" is 19 long but strips
     * to sixteen 1s and is rejected, while "1111-1111-1111-1112" passes.
     */
    private static boolean isValidId(String id) {
        if (StringUtils2.isEmpty(id) || id.length() < 16) {
            return false;
        }
        String id2 = id.replaceAll("-", "");
        boolean allSameChars = true;
        // Compares neighbouring pairs from the end, and one mismatch proves the id is not uniform.
        // An id made only of hyphens strips to an empty string, the loop never runs, and it counts
        // as uniform.
        for (int i = id2.length() - 1; i > 0; i--) {
            if (id2.charAt(i) != id2.charAt(i - 1)) {
                allSameChars = false;
                break;
            }
        }
        return !allSameChars;
    }

    /**
     * 获取移动安全联盟的OAID
     */
    static String getMiitOaid(Context context) {
        // MiitCallbackHandler releases this latch when the SDK reports back. The code below also
        // releases it at once when the SDK classes are absent or a reflective step throws, so in
        // those cases the await returns without waiting.
        CountDownLatch latch = new CountDownLatch(1);
        final String[] results = new String[1];
        try {
            // The SDK is optional: its classes are looked up by name so this code runs whether or
            // not they are present.
            if (ReflectUtils.classExists("com.bun.miitmdid.core.MdidSdkHelper")) {
                Class<?> interfaceClass = ReflectUtils.findClass("com.bun.miitmdid.interfaces.IIdentifierListener");
                if (interfaceClass != null) {
                    Method initMethod = ReflectUtils.findMethod("com.bun.miitmdid.core.MdidSdkHelper", "InitSdk", Context.class, boolean.class, interfaceClass);
                    if (initMethod != null) {
                        initMethod.setAccessible(true);
                        // A dynamic proxy stands in for the SDK's listener interface, and its
                        // calls go to MiitCallbackHandler, which fills results[0].
                        Object instance = Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass}, new MiitCallbackHandler(results, latch));
                        // A static call, hence the null receiver. The identifier arrives only
                        // through the proxy callback, which is why the latch is awaited after this
                        // call.
                        initMethod.invoke(null, context, true, instance);
                    }
                }
            } else {
                latch.countDown();
            }
        } catch (Throwable e) {
            latch.countDown();
            Logger3.exception(e);
        }
        try {
            // Bounded at 3 s, under getOaid's 3.2 s wait. Returns null when no callback filled the
            // slot in time.
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            Logger3.exception(e);
        }
        return results[0];
    }

    /**
     * 根据OEM类型获取OAID
     */
    static String getVendorOaid(Context context) {
        String oaid;
        // An instance is needed because the lookups are instance methods and most Binder wrapper
        // classes are inner classes bound to an enclosing instance.
        OaidProvider provider = new OaidProvider();
        // Upper-casing lets a mixed-case manufacturer string match the upper-case labels.
        // Locale.CHINA fixes the case rules, so the result does not depend on the device's default
        // locale.
        String type = Build.MANUFACTURER.toUpperCase(Locale.CHINA);
        Logger3.info("Mobile MANUFACTURER is : " + type);
        switch (type) {
            case "HUAWEI":
                oaid = provider.getHuaweiOaid(context);
                break;
            case "XIAOMI":
            case "BLACKSHARK":
                oaid = provider.getXiaomiOaid(context);
                break;
            case "VIVO":
                oaid = provider.getVivoOaid(context);
                break;
            case "OPPO":
            case "ONEPLUS":
                oaid = provider.getOppoOaid(context);
                break;
            case "MOTOROLA":
            case "LENOVO":
                oaid = provider.getLenovoOaid(context);
                break;
            case "ASUS":
                oaid = provider.getAsusOaid(context);
                break;
            case "SAMSUNG":
                oaid = provider.getSamsungOaid(context);
                break;
            case "MEIZU":
            case "ALPS":
                oaid = provider.getMeizuOaid(context);
                break;
            case "NUBIA":
                oaid = provider.getNubiaOaid(context);
                break;
            case "ZTE":
            case "FREEMEOS":
            case "SSUI":
                oaid = provider.getZteOaid(context);
                break;
            // Any manufacturer not listed, an empty string included, falls back to the
            // advertising-id service lookup.
            default:
                oaid = provider.getGoogleOaid(context);
                break;
        }
        return oaid;
    }

    //region 魅族逻辑
    private String getMeizuOaid(Context context) {
        // Queries a content provider with the key as the selection argument and reads the "value"
        // column of the first row. Returns null if the provider is missing, the column is absent
        // or anything throws.
        String ret = null;
        Cursor cursor = null;
        try {
            String path = "content://com.meizu.flyme.openidsdk/";
            cursor = context.getContentResolver().query(Uri.parse(path), null, null, new String[]{"oaid"}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("value");
                if (index >= 0) {
                    ret = cursor.getString(index);
                }
            }
        } catch (Throwable ignore) {
        } finally {
            // Closed in finally, so the cursor is released on both success and failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }
    //endregion
    //region 努比亚逻辑

    private String getNubiaOaid(Context context) {
        // Calls the provider's getOAID method and reads the "message" entry of the returned
        // Bundle. Every failure, a missing provider included, ends as null.
        try {
            Uri uri = Uri.parse("content://cn.nubia.identity/identity");
            Bundle bundle = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 an unstable client is used, so if the provider's process dies the
                // call fails with an exception caught below instead of taking this process down.
                ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                if (client != null) {
                    bundle = client.call("getOAID", null, null);
                    // ContentProviderClient.close exists only from API 24, so older releases use
                    // release to free the client.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                bundle = context.getContentResolver().call(uri, "getOAID", null, null);
            }
            if (bundle != null) {
                return bundle.getString("message");
            }
        } catch (Throwable ignore) {
        }
        return null;
    }
    //endregion

    //region 三星逻辑
    class SamsungIdInterface implements IInterface {
        private final IBinder remote;

        SamsungIdInterface(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Obtains pooled parcels, writes the token, performs a synchronous transact, rethrows any
         * remote exception through readException and reads the string reply. Both parcels return
         * to the pool in finally, even when transact throws.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Binds the service, waits up to 3 s for its binder, runs one transaction, and unbinds in
     * finally whenever bindService succeeded. Returns null if binding is refused or anything
     * throws.
     */
    private String getSamsungOaid(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
            OneShotServiceConnection conn = new OneShotServiceConnection();
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                try {
                    // takeBinder returns null after 3 s without a connection. transact on that
                    // null then throws NullPointerException, which the catch below logs.
                    SamsungIdInterface idInterface = new SamsungIdInterface(conn.takeBinder());
                    return idInterface.getId();
                } catch (Throwable e) {
                    Logger3.exception(e);
                } finally {
                    context.unbindService(conn);
                }
            }
        } catch (Throwable ignore) {
        }

        return null;
    }
    //endregion

    //region 联想的
    class ZuiIdInterface implements IInterface {
        private IBinder remote;

        ZuiIdInterface(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public boolean isSupported() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                remote.transact(3, data, reply, 0);
                reply.readException();
                // Any non-zero reply int counts as supported.
                int i = reply.readInt();
                return i != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Asks for the id only when the service reports support. Otherwise, and on any failure, it
     * returns null after unbinding.
     */
    private String getLenovoOaid(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
            OneShotServiceConnection conn = new OneShotServiceConnection();
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                try {
                    ZuiIdInterface idInterface = new ZuiIdInterface(conn.takeBinder());
                    if (idInterface.isSupported()) {
                        return idInterface.getId();
                    }
                } catch (Throwable e) {
                    Logger3.exception(e);
                } finally {
                    context.unbindService(conn);
                }
            }
        } catch (Throwable ignore) {
        }

        return null;
    }
    //endregion

    //region 华硕的
    class AsusDidInterface implements IInterface {
        private IBinder remote;

        AsusDidInterface(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public boolean isSupported() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                remote.transact(1, data, reply, 0);
                reply.readException();
                int i = reply.readInt();
                return i != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public String getOaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                remote.transact(3, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Binds by both an action and an explicit component. The rest follows the other bound lookups:
     * a support check, then the id request, with unbinding in finally.
     */
    private String getAsusOaid(Context context) {
        try {
            Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
            ComponentName cm = new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
            intent.setComponent(cm);
            OneShotServiceConnection conn = new OneShotServiceConnection();
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                try {
                    AsusDidInterface asusDidInterface = new AsusDidInterface(conn.takeBinder());
                    if (asusDidInterface.isSupported()) {
                        return asusDidInterface.getOaid();
                    }
                } catch (Throwable e) {
                    Logger3.exception(e);
                } finally {
                    context.unbindService(conn);
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }
    //endregion

    //region OPPO
    class HeytapIdInterface implements IInterface {
        private IBinder remote;

        HeytapIdInterface(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Writes the package name, signature hash and key as three strings after the token.
         * Parcels are read by position, so this order must match what the service reads.
         */
        public String getOpenId(String pkgName, String signatureHash, String keyID) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.heytap.openid.IOpenID");
                data.writeString(pkgName);
                data.writeString(signatureHash);
                data.writeString(keyID);

                remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Builds a lowercase hex SHA-1 of the first signing certificate, two digits per byte, so a
     * 20-byte digest gives 40 characters. Returns the empty string when the package name is empty,
     * no signature is found, or the lookup or digest fails.
     */
    private String getSignatureHash(Context context) {
        String pkgName = context.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        String signatureHash = "";
        try {
            pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (pi != null && pi.signatures != null && pi.signatures.length > 0) {
                Signature signature = pi.signatures[0];
                if (signature != null) {
                    byte[] signatureBytes = signature.toByteArray();
                    if (signatureBytes != null && signatureBytes.length > 0) {
                        byte[] digests = MessageDigest.getInstance("SHA1").digest(signatureBytes);
                        if (digests != null && digests.length > 0) {
                            StringBuilder hash = new StringBuilder();
                            for (byte digest : digests) {
                                // The & binds before the |, so the byte is masked to 0..255 and
                                // then forced to three hex digits, keeping a leading zero: 0x0A
                                // becomes 0x10A, "10a", and substring(1, 3) keeps "0a"; the byte
                                // -1 masks to 0xFF, giving "1ff" and then "ff".
                                hash.append(Integer.toHexString(digest & 0xFF | 0x100).substring(1, 3));
                            }
                            signatureHash = hash.toString();
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // Only these two checked exceptions are caught here. Other throwables propagate to the
            // caller's catch in the bound lookup.
            Logger3.exception(e);
        }
        return signatureHash;
    }

    private String getOppoOaid(Context context) {
        // Returns null at once on API 28 and below, so this lookup runs only on API 29 or later.
        if (Build.VERSION.SDK_INT <= 28) {
            return null;
        }

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
            intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
            OneShotServiceConnection conn = new OneShotServiceConnection();
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                try {
                    String packageName = context.getPackageName();
                    // The hash is computed only after binding succeeds, and an empty hash is still
                    // sent.
                    String signHash = getSignatureHash(context);
                    String key = "OUID";
                    HeytapIdInterface heytapId = new HeytapIdInterface(conn.takeBinder());
                    return heytapId.getOpenId(packageName, signHash, key);
                } catch (Throwable e) {
                    Logger3.exception(e);
                } finally {
                    context.unbindService(conn);
                }
            }
        } catch (Throwable ignore) {
        }

        return null;
    }
    //endregion

    //region VIVO逻辑
    private String getVivoOaid(Context context) {
        // This lookup runs only on API 28 or later.
        if (Build.VERSION.SDK_INT < 28) {
            return null;
        }

        String id = null;

        boolean isIdSupported = false;
        try {
            // SystemProperties is a hidden platform class, reached through reflection. get returns
            // the supplied default "unknown" when the property is unset, which fails the "1"
            // check.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            String supported = (String) systemProperties.getMethod("get", String.class, String.class)
                    .invoke(systemProperties, "persist.sys.identifierid.supported", "unknown");
            isIdSupported = "1".equals(supported);
        } catch (Throwable e) {
            Logger3.exception(e);
        }
        // Unless the property is "1", the provider is never queried and null is returned.
        if (isIdSupported) {
            Cursor cursor = null;
            try {
                String path = "content://com.vivo.vms.IdProvider/IdentifierId/OAID";
                Uri uri = Uri.parse(path);
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                // Only the first row is read. A missing provider gives a null cursor and a null
                // result.
                if (cursor != null && cursor.moveToNext()) {
                    id = cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (Throwable e) {
                Logger3.exception(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return id;
    }
    //endregion

    //region 华为逻辑
    class HuaweiIdInterface implements IInterface {
        private IBinder remote;

        private HuaweiIdInterface(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public boolean isSupported() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                remote.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private String getHuaweiOaid(Context context) {
        try {
            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            // setPackage limits the implicit action to one package, which makes the intent
            // explicit enough for bindService from API 21 on.
            intent.setPackage("com.huawei.hwid");
            OneShotServiceConnection conn = new OneShotServiceConnection();
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                try {
                    HuaweiIdInterface huaweiId = new HuaweiIdInterface(conn.takeBinder());
                    if (!huaweiId.isSupported()) {
                        return huaweiId.getId();
                    }
                } catch (Throwable e) {
                    Logger3.exception(e);
                } finally {
                    context.unbindService(conn);
                }
            }
        } catch (Throwable e) {
            Logger3.exception(e);
        }
        return null;
    }
    //endregion

    //region 小米逻辑
    private String getXiaomiOaid(Context context) {
        // The implementation class is loaded by name. When it cannot be loaded, Class.forName
        // throws and the method returns null.
        try {
            String className = "com.android.id.impl.IdProviderImpl";
            Class<?> cls = Class.forName(className);
            Object obj = cls.newInstance();
            Method method = cls.getMethod("getOAID", Context.class);
            Object oaid = method.invoke(obj, context);
            // Any returned object is converted with toString, and a null return gives null.
            if (oaid != null) {
                return oaid.toString();
            }
        } catch (Throwable e) {
            Logger3.exception(e);
        }
        return null;
    }
    //endregion

    class OneShotServiceConnection implements ServiceConnection {
        /**
         * Capacity 1 holds the single binder expected per bind.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue(1);
        /**
         * Set by the first takeBinder call, so any later call throws.
         */
        boolean bound = false;

        private OneShotServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // An interrupt during put drops the binder, and takeBinder then times out with
                // null.
                this.binderQueue.put(service);
            } catch (InterruptedException ignore) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * May be called once per connection; a second call throws IllegalStateException. It blocks
         * until the service connects, or returns null after 3000 ms.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            } else {
                this.bound = true;
                return (IBinder) this.binderQueue.poll(3000, TimeUnit.MILLISECONDS);
            }
        }
    }

    //region MSA逻辑
    static final class MsaIdInterface implements IInterface {
        private IBinder remote;

        public MsaIdInterface(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                remote.transact(3, data, reply, 0);
                reply.readException();
                String id = reply.readString();
                return id;
            } catch (Throwable ignore) {
            } finally {
                reply.recycle();
                data.recycle();
            }
            return null;
        }

        public boolean isLimited() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                remote.transact(1, data, reply, 0);
                reply.readException();
                // the reply value is read but not used
                reply.readInt();
            } catch (Throwable ignore) {
            } finally {
                reply.recycle();
                data.recycle();
            }

            return false;
        }


        public boolean isSupported() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                remote.transact(2, data, reply, 0);
                reply.readException();
                int i = reply.readInt();
                return i != 0;
            } catch (Throwable ignore) {
            } finally {
                reply.recycle();
                data.recycle();
            }

            return false;
        }

        public void shutdown() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                remote.transact(6, data, reply, 0);
                reply.readException();

            } catch (Throwable ignore) {
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private String getZteOaid(Context context) {
        try {
            final String MSA_APP_NAME = "com.mdid.msa";

            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the service's package is not
            // installed, and the outer catch turns that into null.
            pm.getPackageInfo(MSA_APP_NAME, 0);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Falls back to getPackageName when getApplicationInfo yields null.
            String pkgName = applicationInfo == null ? context.getPackageName() : applicationInfo.packageName;

            if (!StringUtils2.isEmpty(pkgName)) {
                {
                    // A companion service is started with the caller's package name before the id
                    // service is bound. Both intents carry the same package extra.
                    Intent intent = new Intent();
                    intent.setClassName(MSA_APP_NAME, "com.mdid.msa.service.MsaKlService");
                    intent.setAction("com.bun.msa.action.start.service");
                    intent.putExtra("com.bun.msa.param.pkgname", pkgName);
                    intent.putExtra("com.bun.msa.param.runinset", true);
                    context.startService(intent);
                }

                {
                    Intent intent = new Intent();
                    intent.setClassName(MSA_APP_NAME, "com.mdid.msa.service.MsaIdService");
                    intent.setAction("com.bun.msa.action.bindto.service");
                    intent.putExtra("com.bun.msa.param.pkgname", pkgName);

                    OneShotServiceConnection conn = new OneShotServiceConnection();
                    if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                        try {
                            // A null binder from takeBinder makes each wrapper call fail quietly,
                            // so the loop below runs to its limit and no identifier comes back.
                            MsaIdInterface msaIdInterface = new MsaIdInterface(conn.takeBinder());
                            // Polls isSupported, sleeping 10 ms after each failed check. After 31
                            // failed checks, about 310 ms, it breaks and goes on.
                            int count = 0;
                            while (!msaIdInterface.isSupported()) {
                                Thread.sleep(10);
                                if (count >= 30) {
                                    break;
                                }
                                count++;
                            }
                            String oaid = msaIdInterface.isLimited() ? msaIdInterface.getOaid() : null;
                            msaIdInterface.shutdown();
                            return oaid;
                        } finally {
                            // Unbinds whether the calls above return or throw; a thrown failure
                            // reaches the outer catch and gives null.
                            context.unbindService(conn);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger3.exception(e);
        }

        return null;
    }
    //endregion

    //region 谷歌
    static final class GoogleAdIdInterface implements IInterface {
        private IBinder remote;

        public GoogleAdIdInterface(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    protected String getGoogleOaid(Context context) {
        try {
            OneShotServiceConnection conn = new OneShotServiceConnection();
            {
                // Google Play enabled
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");
                // The intent names both the action and the package, so only that package's service
                // can answer. If the service is absent, bindService returns false and null is
                // returned.
                if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    try {
                        // There is no inner catch here: a timeout or remote failure reaches the
                        // outer catch after unbinding in finally.
                        GoogleAdIdInterface googleAdIdInterface = new GoogleAdIdInterface(conn.takeBinder());
                        return googleAdIdInterface.getId();
                    } finally {
                        context.unbindService(conn);
                    }
                }
            }
        } catch (Throwable e) {
            Logger3.exception(e);
        }

        return null;
    }
    //endregion

}
