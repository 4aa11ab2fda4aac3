/*
 * Tracks the device's current network type as one shared Observable. The first getInstance call
 * registers a connectivity broadcast receiver on the application context and starts one lookup at
 * once. Each broadcast starts a new AsyncTask that reads the network type name off the main thread
 * and maps it with NetType.findByName. In onPostExecute the task stores the result in
 * currentNetType and notifies observers. The receiver holds the observable by soft reference and
 * each task by weak reference. A newly registered observer is first given the last known type.
 */
package com.calbedor.net.antihijack.networkObserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.net.dns.util.NetUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * 全局的网络监听器
 */
public class NetWorkObservable extends Observable {

    /**
     * 单例实例
     */
    private static NetWorkObservable instance;

    /**
     * 是否初始化
     */
    private boolean initialized = false;

    /**
     * 当前的网络类型
     */
    private NetType currentNetType;

    /**
     * 获取当前实例
     *
     * @param context
     * @return
     */
    public static NetWorkObservable getInstance(Context context) {

        // The outer check skips locking once the instance exists. The inner check stops two racing
        // threads from each creating an instance and registering a receiver. The context argument
        // only matters on the first call.
        if (instance == null) {
            synchronized (NetWorkObservable.class) {
                if (instance == null) {
                    instance = new NetWorkObservable().init(context);
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造器
     */
    private NetWorkObservable() {
    }

    /**
     * 更改网络状态
     */
    private void change(Context context) {
        // A new task is made for every change because an AsyncTask instance can execute only once.
        // Passing the application context keeps short-lived components out of the background work.
        Task task = new Task(this);
        task.execute(context.getApplicationContext());
    }

    /**
     * 初始化当前网络类型变化的广播
     *
     * @param context
     */
    private NetWorkObservable init(Context context) {

        // Stops a second init on the same object from registering another receiver.
        if (initialized) {
            return this;
        }

        initialized = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        //  获取applicationContext
        Context ctx = context.getApplicationContext();

        NetWorkReceiver receiver = new NetWorkReceiver(this);
        // Registered on the application context, so the receiver is tied to the process rather
        // than to the caller's component.
        ctx.registerReceiver(receiver, filter);

        //  默认初始化,获取一次网络状态
        change(ctx);

        return this;
    }

    /**
     * 注册观察者
     *
     * @param observer
     */
    public void register(NetWorkObserver observer) {

        // Null observers are ignored.
        if (observer == null) {
            return;
        }

        // currentNetType stays null until the first lookup finishes. An observer registered before
        // then gets no immediate callback and waits for the next notification.
        if (currentNetType != null) {
            observer.update(this, currentNetType);
        }

        addObserver(observer);
    }

    /**
     * 取消注册
     *
     * @param observer
     */
    public void unRegister(NetWorkObserver observer) {
        deleteObserver(observer);
    }

    /**
     * 通知所有的观察者
     */
    private void notifyAll(NetType netType) {
        // Observable.notifyObservers does nothing unless the changed flag is set. Observers are
        // notified even when the type equals the previous one.
        setChanged();
        currentNetType = netType;
        notifyObservers(netType);
    }

    //region 内部类
    //region 网络类型枚举类
    public enum NetType {

        /**
         * Codes are not contiguous: -1 and 0 for no or unknown network, 1 to 5 for wifi and mobile
         * generations, and 11 to 13 for other links.
         */
        NONE(-1, "unConnected", "网络不可用的"),

        /**
         * 未确定的网络,可能是没网络
         */
        UNKNOWN(0, "unKnown", "未知的"),

        WIFI(1, "wifi", "WIFI网络"),

        MOBILE2(2, "2G", "2G网络"),

        MOBILE3(3, "3G", "3G网络"),

        MOBILE4(4, "4G", "4G网络"),

        MOBILE5(5, "5G", "5G网络"),

        ETHERNET(11, "ethernet", "以太网"),

        BLUETOOTH(12, "BLUETOOTH", "蓝牙连接"),

        WIMAX(13, "wimax", "全球微波互联接入");

        /**
         * 类型编号
         */
        private int code;

        /**
         * 类型名称
         */

        private String name;
        /**
         * 类型描述
         */
        private String desc;

        NetType(int code, String name, String desc) {
            this.code = code;
            this.name = name;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * 根据名称获取网络类型的枚举类
         *
         * @param name
         * @return
         */
        public static NetType findByName(String name) {

            // Null or empty input maps to UNKNOWN without scanning.
            if (name == null || name.length() == 0) {
                return UNKNOWN;
            }

            NetType[] types = NetType.values();
            for (NetType type : types) {
                // Matches the name field, not the enum constant name, ignoring case. "4G" or "4g"
                // gives MOBILE4, "unconnected" gives NONE, and anything else falls through to
                // UNKNOWN.
                if (type != null && TextUtils.equals(type.name.toLowerCase(), name.toLowerCase())) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }
    //endregion

    /**
     * 网络类型变化的消息回调
     */
    private static final class NetWorkReceiver extends BroadcastReceiver {

        /**
         * A soft reference, so the registered receiver does not strongly hold the observable.
         */
        private SoftReference<NetWorkObservable> reference;

        NetWorkReceiver(NetWorkObservable observable) {
            reference = new SoftReference<>(observable);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (reference == null) {
                return;
            }
            NetWorkObservable observable = reference.get();
            if (observable == null) {
                return;
            }

            // change converts this broadcast context to the application context before starting
            // the lookup.
            observable.change(context);
        }
    }

    /**
     * 获取当前网络类型的异步任务
     */
    private static class Task extends AsyncTask<Context, Void, NetType> {

        private WeakReference<NetWorkObservable> reference;

        private Task(NetWorkObservable observable) {
            this.reference = new WeakReference<>(observable);
        }

        @Override
        protected NetType doInBackground(Context... contexts) {
            // Runs on a background thread. A call with no context yields UNKNOWN.
            if (contexts != null && contexts.length > 0) {
                return NetType.findByName(NetUtil.getNetworkType(contexts[0]));
            }

            return NetType.UNKNOWN;
        }

        @Override
        protected void onPostExecute(NetType netType) {
            super.onPostExecute(netType);

            if (reference == null) {
                return;
            }

            NetWorkObservable observable = reference.get();
            if (observable != null) {
                observable.notifyAll(netType);
            }
        }
    }
    //endregion

    //region  网络监听器
    public static abstract class NetWorkObserver implements Observer {

        /**
         * Every notification from NetWorkObservable passes a NetType, so the cast hands subclasses
         * a typed value.
         */
        @Override
        public void update(Observable observable, Object arg) {
            updateNetWork((NetType) arg);
        }

        public abstract void updateNetWork(NetType netType);
    }
    //endregion
}
