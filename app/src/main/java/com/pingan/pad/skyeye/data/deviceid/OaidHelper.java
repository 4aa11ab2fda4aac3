/*
 * Obtains a device advertising identifier from a manufacturer-specific system service or content
 * provider, chosen by Build.MANUFACTURER, and caches it. getOaid checks the static oaidCache
 * first, then IdStore. Only if both miss does it start an OaidTask thread, which calls
 * getOaidByManufacturer and writes the result back into oaidCache while the caller waits on a
 * latch for up to 3000 ms. Most lookups bind a service through a ServiceConnectionWaiter, wrap the
 * IBinder in a small hand-written proxy that writes an interface token and issues a raw transact
 * call, then unbind in a finally block. Each lookup catches its failures and returns null instead
 * of throwing.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class OaidHelper {

    /**
     * Shared between getOaid and OaidTask. Null means nothing has been resolved yet, an empty
     * string means a lookup ran and found nothing, and any other value is the identifier.
     */
    static String oaidCache;

    /**
     * Being synchronized, concurrent callers run one at a time, so each call that misses both
     * caches starts at most one lookup thread. The calling thread can block here for up to 3000
     * ms.
     */
    public static synchronized String getOaid(Context context) {
        if (null != oaidCache) {
            return oaidCache;
        }
        // The stored value goes straight into the memory cache, so a hit here skips the lookup
        // thread entirely.
        oaidCache = IdStore.load(context);
        if (null != oaidCache) {
            return oaidCache;
        }
        // Count of one, released by OaidTask.run only after it has assigned oaidCache.
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(new OaidTask(context, latch)).start();
        try {
            // The wait is bounded. After 3000 ms, or on interrupt, the method continues with
            // whatever oaidCache holds, which is still null if the task has not finished. The task
            // may set it later, and a following call then returns that value from memory.
            latch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        if (null != oaidCache) {
            // Only values of at least 16 characters are persisted. The empty string the task
            // stores for a failed lookup stays in memory only, so later calls in this process
            // return it without retrying.
            if (oaidCache.length() >= 16) {
                IdStore.save(context, oaidCache);
            }
        }
        return oaidCache;
    }

    /**
     * Runs on the OaidTask thread and may block, because each service-based lookup waits up to
     * 3000 ms for a binder. Upper-casing with a fixed locale keeps the case labels matching
     * whatever the device locale is. Any manufacturer not listed falls through to getGmsOaid.
     */
    static String getOaidByManufacturer(Context context) {
        OaidHelper helper = new OaidHelper();
        String oaid;
        String manufacturerName = Build.MANUFACTURER.toUpperCase(Locale.CHINA);
        Logger3.logInfo("Mobile MANUFACTURER is : " + manufacturerName);
        switch (manufacturerName) {
            case "HUAWEI":
                oaid = helper.getHuaweiOaid(context);
                break;
            case "VIVO":
                oaid = helper.getVivoOaid(context);
                break;
            case "OPPO":
            case "ONEPLUS":
                oaid = helper.getOppoOaid(context);
                break;
            case "MOTOROLA":
            case "LENOVO":
                oaid = helper.getLenovoOaid(context);
                break;
            case "SAMSUNG":
                oaid = helper.getSamsungOaid(context);
                break;
            case "XIAOMI":
            case "BLACKSHARK":
                oaid = helper.getXiaomiOaid(context);
                break;
            case "ASUS":
                oaid = helper.getAsusOaid(context);
                break;
            case "MEIZU":
            case "ALPS":
                oaid = helper.getMeizuOaid(context);
                break;
            case "NUBIA":
                oaid = helper.getNubiaOaid(context);
                break;
            case "ZTE":
            case "FREEMEOS":
            case "SSUI":
                // These three names share the bound-service lookup of the com.mdid.msa package
                // rather than a per-manufacturer one.
                oaid = helper.getMsaOaid(context);
                break;
            default:
                oaid = helper.getGmsOaid(context);
                break;
        }
        return oaid;
    }

    /**
     * Passes "oaid" as the selection argument and reads the "value" column of the first row. An
     * absent provider or missing column leaves null. Any exception, including reading from an
     * empty cursor after moveToFirst fails, is swallowed and also gives null.
     */
    private String getMeizuOaid(Context context) {
        Cursor cursor = null;
        String oaid = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.meizu.flyme.openidsdk/"),
                    null, null, new String[]{"oaid"}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex("value");
                if (idx >= 0) {
                    oaid = cursor.getString(idx);

                }
            }
        } catch (Throwable ignored) {
        } finally {
            // Closed in finally so the cursor is released on the success, empty and exception
            // paths alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return oaid;
    }

    /**
     * Calls the provider method "getOAID" and returns the "message" string of the Bundle it
     * answers with. Null is returned when there is no provider, no bundle, or any exception.
     */
    private String getNubiaOaid(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://cn.nubia.identity/identity");
            Bundle bundle = null;
            // On API 17 and later an unstable client is used, so the death of the provider process
            // does not kill this process. It is closed with close() from API 24 and with release()
            // before that, matching what each level offers.
            if (Build.VERSION.SDK_INT >= 17) {
                ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(uri);
                if (client != null) {
                    bundle = client.call("getOAID", null, null);
                    if (Build.VERSION.SDK_INT >= 24) {
                        client.close();
                    } else {
                        //noinspection deprecation
                        client.release();
                    }
                }
            } else {
                //noinspection deprecation
                bundle = contentResolver.call(uri, "getOAID", null, null);
            }
            if (bundle != null) {
                return bundle.getString("message");
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Minimal client-side proxy: getId sends transaction code 1 carrying only the interface token,
     * then reads back one String.
     */
    class SamsungDeviceIdBinder implements IInterface {

        private final IBinder binder;

        SamsungDeviceIdBinder(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        public String getId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String _result;
            try {
                _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                // Flags 0 make this a synchronous two-way call, so _reply is filled when transact
                // returns.
                this.binder.transact(1, _data, _reply, 0);
                // Rethrows any exception the service wrote at the head of the reply, before the
                // String is read.
                _reply.readException();
                _result = _reply.readString();
            } finally {
                // Pooled parcels are recycled in finally even when transact or readException
                // throws.
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }
    }

    /**
     * Binds by explicit component and blocks in takeBinder for up to 3000 ms. If the waiter times
     * out, takeBinder returns null, the proxy's transact throws, the throwable is logged, and null
     * is returned.
     */
    private String getSamsungOaid(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
            ServiceConnectionWaiter waiter = new ServiceConnectionWaiter();
            if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
                try {
                    return new SamsungDeviceIdBinder(waiter.takeBinder()).getId();
                } catch (Throwable th) {
                    Logger3.logThrowable(th);
                } finally {
                    // Runs whenever bindService returned true, so the connection is released on
                    // both success and failure.
                    context.unbindService(waiter);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Same request shape as the proxy above, with its own interface token and transaction code 1.
     */
    class ZuiDeviceIdBinder implements IInterface {

        private IBinder binder;

        ZuiDeviceIdBinder(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getId() throws RemoteException {
            Parcel _result = Parcel.obtain();
            Parcel _data = Parcel.obtain();
            String udid;
            try {
                _result.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                this.binder.transact(1, _result, _data, 0);
                _data.readException();
                udid = _data.readString();
            } finally {
                _data.recycle();
                _result.recycle();
            }
            return udid;
        }
    }

    /**
     * Same bind, take, call and unbind sequence as getSamsungOaid, aimed at a different component
     * and proxy.
     */
    private String getLenovoOaid(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
            ServiceConnectionWaiter waiter = new ServiceConnectionWaiter();
            if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
                try {
                    return new ZuiDeviceIdBinder(waiter.takeBinder()).getId();
                } catch (Throwable th) {
                    Logger3.logThrowable(th);
                } finally {
                    context.unbindService(waiter);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Proxy whose single query uses transaction code 3 rather than 1.
     */
    class AsusDidBinder implements IInterface {

        private IBinder binder;

        AsusDidBinder(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getDid() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String did;
            try {
                _data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                this.binder.transact(3, _data, _reply, 0);
                _reply.readException();
                did = _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return did;
        }
    }

    /**
     * The intent carries both an action and an explicit component. Binding and cleanup follow the
     * same pattern as the other service lookups.
     */
    private String getAsusOaid(Context context) {
        try {
            Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
            ComponentName componentName = new ComponentName("com.asus.msa.SupplementaryDID",
                    "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
            intent.setComponent(componentName);
            ServiceConnectionWaiter waiter = new ServiceConnectionWaiter();
            if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
                try {
                    return new AsusDidBinder(waiter.takeBinder()).getDid();
                } catch (Throwable th) {
                    Logger3.logThrowable(th);
                } finally {
                    context.unbindService(waiter);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Unlike the other proxies, the request carries three Strings after the token, in the order
     * package name, signature hash, tag; the service reads them in that order.
     */
    class HeytapOpenIdBinder implements IInterface {

        private IBinder binder;

        HeytapOpenIdBinder(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getOpenId(String packageName, String signNumMd5, String TAG) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.heytap.openid.IOpenID");
                data.writeString(packageName);
                data.writeString(signNumMd5);
                data.writeString(TAG);
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }
    }

    /**
     * Returns null on API 28 and below without binding. The service is asked with this app's
     * package name, the hex SHA-1 of its signing certificate and the constant "OUID". If
     * getPackageSignatureHash fails, an empty string is sent in its place.
     */
    private String getOppoOaid(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return null;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
            intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
            ServiceConnectionWaiter waiter = new ServiceConnectionWaiter();
            if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
                try {
                    return new HeytapOpenIdBinder(waiter.takeBinder()).getOpenId(context.getPackageName(), getPackageSignatureHash(context), "OUID");
                } catch (Throwable th) {
                    Logger3.logThrowable(th);
                } finally {
                    context.unbindService(waiter);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns null below API 28. SystemProperties is not public API, so its get method is called
     * by reflection.
     */
    private String getVivoOaid(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        String oaid = null;
        boolean isSupported = false;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // Only the exact value "1" enables the lookup. The "unknown" default for a missing
            // property, or any reflection failure, leaves isSupported false, and the method
            // returns null without querying.
            isSupported = "1".equals((String) systemPropertiesClass.getMethod("get", new Class[]{String.class, String.class})
                    .invoke(systemPropertiesClass, new Object[]{"persist.sys.identifierid.supported", "unknown"}));
        } catch (Throwable th) {
            Logger3.logThrowable(th);
        }
        if (isSupported) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"),
                        null, null, null, null);
                if (null != cursor) {
                    // Only the first row's "value" column is read. A missing row leaves oaid null.
                    if (cursor.moveToNext()) {
                        oaid = cursor.getString(cursor.getColumnIndex("value"));
                    }
                }
            } catch (Throwable th) {
                Logger3.logThrowable(th);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return oaid;
    }

    /**
     * Proxy using transaction code 1 with only the interface token, like SamsungDeviceIdBinder.
     */
    class HuaweiOpenIdBinder implements IInterface {

        private IBinder binder;

        private HuaweiOpenIdBinder(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            String _result;
            try {
                _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");

                this.binder.transact(1, _data, _reply, 0);
                _reply.readException();
                _result = _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }
    }

    /**
     * Binds by action plus package rather than an explicit component, so the system resolves the
     * matching service inside that package.
     */
    private String getHuaweiOaid(Context context) {
        try {
            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");
            ServiceConnectionWaiter waiter = new ServiceConnectionWaiter();
            if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
                try {
                    return new HuaweiOpenIdBinder(waiter.takeBinder()).getId();
                } catch (Throwable th) {
                    Logger3.logThrowable(th);
                } finally {
                    context.unbindService(waiter);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Loads a platform class by reflection, builds it with its no-argument constructor and calls
     * getOAID(Context). A missing class or method is logged and gives null. A non-null result is
     * turned into a String with toString.
     */
    private String getXiaomiOaid(Context context) {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object instance = clazz.newInstance();
            Method method = clazz.getMethod("getOAID", new Class[]{Context.class});
            Object invoke = method.invoke(instance, new Object[]{context});
            if (invoke != null) {
                return invoke.toString();
            }
        } catch (Throwable th) {
            Logger3.logThrowable(th);
        }
        return null;
    }

    /**
     * Returns the lowercase hex SHA-1 of the first signing certificate: 40 characters for the
     * 20-byte digest. An empty string comes back when the package name is empty, when package
     * info, signatures or bytes are missing, or when the lookup or digest fails.
     */
    private String getPackageSignatureHash(Context context) {
        String pkgName = context.getPackageName();
        String result = "";
        if (!TextUtils.isEmpty(pkgName)) {
            PackageManager pkgManager = context.getPackageManager();
            try {
                PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                if (pkgInfo != null) {
                    if (pkgInfo.signatures != null && pkgInfo.signatures.length > 0) {
                        Signature signature = pkgInfo.signatures[0];
                        if (signature != null) {
                            byte[] signatureByte = signature.toByteArray();
                            if (signatureByte != null && signatureByte.length > 0) {
                                byte[] digestBytes = MessageDigest.getInstance("SHA1").digest(signatureByte);
                                if (digestBytes != null && digestBytes.length > 0) {
                                    StringBuilder hexBuilder = new StringBuilder();
                                    for (byte hashBit : digestBytes) {
                                        // OR-ing with 256 forces three hex digits, and substring
                                        // drops the leading 1, giving a zero-padded pair. For byte
                                        // 0x0A: 10 | 256 = 266, which is "10a", then "0a". For
                                        // byte 0xFF: 255 | 256 = 511, which is "1ff", then "ff".
                                        hexBuilder.append(Integer.toHexString((hashBit & 255) | 256).substring(1, 3));
                                    }
                                    result = hexBuilder.toString();
                                }
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ex) {
                Logger3.logThrowable(ex);
            }
        }
        return result;
    }

    /**
     * Starts one service in the com.mdid.msa package with the caller's package name, binds a
     * second one, and polls the binder until it reports support. It then reads the identifier and
     * sends shutdown.
     */
    private String getMsaOaid(Context context) {
        try {
            PackageManager pkgManager = context.getPackageManager();
            // The result is unused. This call checks presence: if the package is not installed,
            // NameNotFoundException reaches the outer catch, is logged, and null is returned.
            pkgManager.getPackageInfo("com.mdid.msa", 0);
            ApplicationInfo ai = context.getApplicationInfo();
            // Falls back to getPackageName when no ApplicationInfo is available.
            String packageName = ai == null ? context.getPackageName() : ai.packageName;
            if (AppUtils2.isEmpty(packageName)) {
                return null;
            }
            Intent intent = new Intent();
            intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaKlService");
            intent.setAction("com.bun.msa.action.start.service");
            intent.putExtra("com.bun.msa.param.pkgname", packageName);
            intent.putExtra("com.bun.msa.param.runinset", true);
            context.startService(intent);
            Intent intent2 = new Intent();
            intent2.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
            intent2.setAction("com.bun.msa.action.bindto.service");
            intent2.putExtra("com.bun.msa.param.pkgname", packageName);
            ServiceConnectionWaiter waiter = new ServiceConnectionWaiter();
            if (context.bindService(intent2, waiter, Context.BIND_AUTO_CREATE)) {
                try {
                    MsaIdBinder binder = new MsaIdBinder(waiter.takeBinder());
                    // wait briefly until the MSA service reports it is ready
                    int attempts = 0;
                    // isSupported is checked at most 31 times. The break fires on the 31st failed
                    // check, when attempts was 30, giving about 310 ms of sleep in total. getOaid
                    // is called after the loop whether or not support was reported.
                    while (!binder.isSupported()) {
                        Thread.sleep(10);
                        if (attempts++ >= 30) {
                            break;
                        }
                    }
                    String oaid = binder.getOaid();
                    binder.shutdown();
                    return oaid;
                } finally {
                    context.unbindService(waiter);
                }
            }
        } catch (Throwable th) {
            Logger3.logThrowable(th);
        }
        return null;
    }

    /**
     * Fallback for unlisted manufacturers: binds the advertising-ID service in the
     * com.google.android.gms package by action and package. A failed proxy call is caught only by
     * the outer handler, after unbinding.
     */
    protected String getGmsOaid(Context context) {
        try {
            ServiceConnectionWaiter waiter = new ServiceConnectionWaiter();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
                try {
                    return new GmsAdIdBinder(waiter.takeBinder()).getAdvertisingId();
                } finally {
                    context.unbindService(waiter);
                }
            }
        } catch (Throwable th) {
            Logger3.logThrowable(th);
        }
        return null;
    }

    /**
     * Static nested proxy using transaction code 1, read the same way as the vendor proxies.
     */
    final static class GmsAdIdBinder implements IInterface {

        private IBinder binder;

        public GmsAdIdBinder(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getAdvertisingId() throws RemoteException {
            String _result;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, _data, _reply, 0);
                _reply.readException();
                _result = _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _result;
        }
    }

    /**
     * Proxy for three transactions under one interface token: code 2 returns an int flag, code 3 a
     * String, and code 6 is a shutdown with no result. Each method swallows any Throwable, so a
     * null or dead binder gives false or null instead of an exception.
     */
    final static class MsaIdBinder implements IInterface {

        private IBinder binder;

        public MsaIdBinder(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public boolean isSupported() {
            boolean _return = false;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                this.binder.transact(2, _data, _reply, 0);
                _reply.readException();
                // Any non-zero int counts as supported.
                if (0 != _reply.readInt()) {
                    _return = true;
                }
            } catch (Throwable th) {
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return _return;
        }

        public String getOaid() {
            String udid;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                this.binder.transact(3, _data, _reply, 0);
                _reply.readException();
                udid = _reply.readString();
            } catch (Throwable th) {
                udid = null;
            } finally {
                _reply.recycle();
                _data.recycle();
            }
            return udid;
        }

        public void shutdown() {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                this.binder.transact(6, _data, _reply, 0);
                _reply.readException();
            } catch (Throwable th) {
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
    }

    /**
     * Turns the asynchronous binding callback into a blocking call. onServiceConnected, which the
     * platform delivers on the main thread, puts the binder into a one-slot queue, and takeBinder
     * polls that queue. takeBinder must therefore not run on the main thread, or the callback
     * cannot arrive before the timeout.
     */
    class ServiceConnectionWaiter implements ServiceConnection {

        /**
         * Set by the first takeBinder so a second call fails fast.
         */
        boolean taken = false;
        /**
         * Capacity one: the waiter is meant to hand over a single binder.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue(1);

        private ServiceConnectionWaiter() {
        }

        /**
         * Blocks until onServiceConnected has delivered a binder, or returns null after 3000 ms.
         * It may be called only once per waiter, and a second call throws IllegalStateException.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.taken) {
                throw new IllegalStateException();
            }
            this.taken = true;
            return this.queue.poll(3000, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
