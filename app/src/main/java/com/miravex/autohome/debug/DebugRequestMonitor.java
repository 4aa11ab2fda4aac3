/*
 * Keeps an in-memory debug record of network requests and responses, fed by two adapter monitors
 * that turn business-call and image-load events into DebugReqInfo and DebugResInfo records. onReq
 * stamps each request with the current network type, name and local address and stores it under
 * its UUID, with a time-keyed map giving newest-first order. onRes stores a response only if its
 * UUID was recorded as a request. One read-write lock guards the three maps, and listeners are
 * told of each change while the write lock is held. The list getters return UUIDs that callers
 * resolve with getReqInfoByReqUUID and getResInfoByReqUUID.
 */
package com.miravex.autohome.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.dns.util.IpUtil;
import com.calbedor.net.dns.util.NetUtil;
import com.calbedor.net.img.AHImgHeader;
import com.calbedor.net.img.AHImgNetworkConfigs;
import com.calbedor.net.img.OverallRequestMonitor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DebugRequestMonitor {
    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach the
     * instance.
     */
    private static DebugRequestMonitor sDebugRequestMonitor = new DebugRequestMonitor();

    public static DebugRequestMonitor getInstance() {
        return sDebugRequestMonitor;
    }

    // newest requests first
    private TreeMap<Long, String> mReqMap = new TreeMap<Long, String>(
            new Comparator<Long>() {
                @Override
                public int compare(Long lhs, Long rhs) {
                    // Descending order puts the largest request time first. onReq moves a request
                    // whose time is already taken to the next free key, so both keep an entry.
                    return rhs.compareTo(lhs);
                }
            });
    /**
     * Request records keyed by UUID; every UUID in mReqMap has an entry here because onReq writes
     * both maps under the same write lock and cleaDebugRecordReq empties them together.
     */
    private HashMap<String, DebugReqInfo> mReqInfoMap = new HashMap<String, DebugReqInfo>();
    /**
     * Response records keyed by request UUID; a request with no response yet has no entry, and
     * getErrReqList and getErrRNReqList keep such requests in their results.
     */
    private HashMap<String, DebugResInfo> mResInfoMap = new HashMap<String, DebugResInfo>();
    /**
     * Guards mReqMap, mReqInfoMap and mResInfoMap but not mNotifyList, which uses the instance
     * monitor; because the lock is public, any outside holder of the write lock blocks onReq,
     * onRes and every getter.
     */
    public ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    /**
     * Snapshot of one outgoing request; setters are package-private and return this for chaining,
     * getters are public.
     */
    public static class DebugReqInfo {
        private String uuid;
        private long time;
        private String method;
        private String orgUrl;
        private String strategy;
        private String reqUrl;
        /**
         * Never null when built by the adapter monitors below, which pass an empty list when the
         * source has no headers; isRNReq relies on this.
         */
        private List<DebugHeader> headers;
        private String data;
        /**
         * The adapters leave network, networkName and address unset; onReq fills them with the
         * monitor's current values.
         */
        private String network;
        private String networkName;
        private String address;

        public String uuid() {
            return uuid;
        }

        DebugReqInfo uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public long time() {
            return time;
        }

        DebugReqInfo time(long time) {
            this.time = time;
            return this;
        }

        public String method() {
            return method;
        }

        DebugReqInfo method(String method) {
            this.method = method;
            return this;
        }

        public String orgUrl() {
            return orgUrl;
        }

        DebugReqInfo orgUrl(String orgUrl) {
            this.orgUrl = orgUrl;
            return this;
        }

        public String strategy() {
            return strategy;
        }

        DebugReqInfo strategy(String strategy) {
            this.strategy = strategy;
            return this;
        }

        public String reqUrl() {
            return reqUrl;
        }

        DebugReqInfo reqUrl(String reqUrl) {
            this.reqUrl = reqUrl;
            return this;
        }

        public List<DebugHeader> headers() {
            return headers;
        }

        DebugReqInfo headers(List<DebugHeader> headers) {
            this.headers = headers;
            return this;
        }

        public String data() {
            return data;
        }

        DebugReqInfo data(String data) {
            this.data = data;
            return this;
        }

        public String network() {
            return network;
        }

        DebugReqInfo network(String network) {
            this.network = network;
            return this;
        }

        public String networkName() {
            return networkName;
        }

        DebugReqInfo networkName(String networkName) {
            this.networkName = networkName;
            return this;
        }

        public String address() {
            return address;
        }

        DebugReqInfo address(String address) {
            this.address = address;
            return this;
        }

    }

    /**
     * Snapshot of one response, linked to its request only through uuid.
     */
    public static class DebugResInfo {
        private String uuid;
        private String host;
        private String protocol;
        private long time;
        private String proxyName;
        private String proxyPort;
        /**
         * The image adapter writes the text "NULL" here when there was no error, and the error
         * list getters use that text to drop successful requests.
         */
        private String error;
        private String errorDetail;
        /**
         * Kept as text; the image adapter converts its integer code with Integer.toString, so 404
         * is stored as "404".
         */
        private String code;
        private List<DebugHeader> headers;
        private String data;
        private String network;
        private String networkName;
        private String address;

        public String uuid() {
            return uuid;
        }

        DebugResInfo uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public String host() {
            return host;
        }

        DebugResInfo host(String host) {
            this.host = host;
            return this;
        }

        public String protocol() {
            return protocol;
        }

        DebugResInfo protocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public long time() {
            return time;
        }

        DebugResInfo time(long time) {
            this.time = time;
            return this;
        }

        public String proxyName() {
            return proxyName;
        }

        DebugResInfo proxyName(String proxyName) {
            this.proxyName = proxyName;
            return this;
        }

        public String proxyPort() {
            return proxyPort;
        }

        DebugResInfo proxyPort(String proxyPort) {
            this.proxyPort = proxyPort;
            return this;
        }

        public String error() {
            return error;
        }

        DebugResInfo error(String error) {
            this.error = error;
            return this;
        }

        public String errorDetail() {
            return errorDetail;
        }

        DebugResInfo errorDetail(String errorDetail) {
            this.errorDetail = errorDetail;
            return this;
        }

        public String code() {
            return code;
        }

        DebugResInfo code(String code) {
            this.code = code;
            return this;
        }

        public List<DebugHeader> headers() {
            return headers;
        }

        DebugResInfo headers(List<DebugHeader> headers) {
            this.headers = headers;
            return this;
        }

        public String data() {
            return data;
        }

        DebugResInfo data(String data) {
            this.data = data;
            return this;
        }

        public String network() {
            return network;
        }

        DebugResInfo network(String network) {
            this.network = network;
            return this;
        }

        public String networkName() {
            return networkName;
        }

        DebugResInfo networkName(String networkName) {
            this.networkName = networkName;
            return this;
        }

        public String address() {
            return address;
        }

        DebugResInfo address(String address) {
            this.address = address;
            return this;
        }
    }

    /**
     * Immutable key/value pair; header lists keep the source's iteration order and keep duplicate
     * keys as separate entries.
     */
    public static class DebugHeader {
        private String key;
        private String val;

        public DebugHeader(String key, String val) {
            this.key = key;
            this.val = val;
        }

        public String key() {
            return key;
        }

        public String val() {
            return val;
        }
    }

    private DebugRequestMonitor() {

    }

    /**
     * Copies the network snapshot current at the time of the call into the record, then stores it
     * and notifies listeners before releasing the write lock; a listener that calls a getter on
     * the same thread still works because ReentrantReadWriteLock lets the write-lock holder take
     * the read lock.
     */
    public void onReq(DebugReqInfo info) {
        info.network(mNetwork);
        info.networkName(mNetworkName);
        info.address(mAddress);

        mReadWriteLock.writeLock().lock();
        // Two requests both at time 1000 get keys 1000 and 1001; with the descending comparator
        // the one recorded second is listed first.
        long key = info.time();
        while (mReqMap.containsKey(key)) {
            key++;
        }
        mReqMap.put(key, info.uuid());
        mReqInfoMap.put(info.uuid(), info);

        notifyOnReq(info.uuid());
        mReadWriteLock.writeLock().unlock();
    }

    /**
     * Drops a response whose UUID is not among recorded requests, as happens when
     * cleaDebugRecordReq ran while the request was in flight or when recording began after the
     * request was sent. containsValue scans every entry, so the check grows with the number of
     * recorded requests.
     */
    public void onRes(DebugResInfo info) {
        info.network(mNetwork);
        info.networkName(mNetworkName);
        info.address(mAddress);

        // The read lock is released before the write lock is taken, since ReentrantReadWriteLock
        // cannot upgrade a held read lock and the thread would block forever.
        mReadWriteLock.readLock().lock();
        boolean containsKey = mReqMap.containsValue(info.uuid());
        if (!containsKey) {
            mReadWriteLock.readLock().unlock();
            return;
        }
        mReadWriteLock.readLock().unlock();

        mReadWriteLock.writeLock().lock();
        // A second response for the same UUID replaces the first.
        mResInfoMap.put(info.uuid(), info);

        notifyOnRes(info.uuid());
        mReadWriteLock.writeLock().unlock();
    }

    /**
     * Guarded by the instance monitor; adding the same listener twice makes it fire twice per
     * event, and one remove call drops only the first copy.
     */
    private List<DebugRequestNotify> mNotifyList = new ArrayList<>();

    public synchronized void addDebugRequestNotify(DebugRequestNotify res) {
        mNotifyList.add(res);
    }

    public synchronized void remDebugRequestNotify(DebugRequestNotify res) {
        mNotifyList.remove(res);
    }

    /**
     * Each notify method calls listeners on the thread that recorded the event, while that thread
     * still holds the write lock and this method holds the instance monitor.
     */
    private synchronized void notifyOnReq(String reqInfoUUID) {
        for (DebugRequestNotify notify : mNotifyList) {
            notify.notifyOnReq(reqInfoUUID);
        }
    }

    private synchronized void notifyOnRes(String reqInfoUUID) {
        for (DebugRequestNotify notify : mNotifyList) {
            notify.notifyOnRes(reqInfoUUID);
        }
    }

    private synchronized void notifyOnClear() {
        for (DebugRequestNotify notify : mNotifyList) {
            notify.notifyClear();
        }
    }

    /**
     * UUIDs come out newest first, following mReqMap's descending order, in a new list that later
     * recordings do not change. A null or empty filterKey keeps every request; otherwise the
     * original URL must contain filterKey as a case-sensitive substring, so "img" keeps
     * ".../img/a.jpg" but not ".../IMG/a.jpg".
     */
    public List<String> getReqList(String filterKey) {
        List<String> list = new ArrayList<>();
        mReadWriteLock.readLock().lock();
        for (Map.Entry<Long, String> item : mReqMap.entrySet()) {
            String uuid = item.getValue();
            DebugReqInfo reqInfo = mReqInfoMap.get(uuid);
            if (!TextUtils.isEmpty(filterKey)) {
                if (!reqInfo.orgUrl().contains(filterKey)) {
                    continue;
                }
            }
            list.add(uuid);
        }
        mReadWriteLock.readLock().unlock();
        return list;
    }

    /**
     * Same as getReqList, restricted to requests isRNReq accepts; the RN check runs before the URL
     * filter.
     */
    public List<String> getRNReqList(String filterKey) {
        List<String> list = new ArrayList<>();
        mReadWriteLock.readLock().lock();
        for (Map.Entry<Long, String> item : mReqMap.entrySet()) {
            String uuid = item.getValue();
            DebugReqInfo reqInfo = mReqInfoMap.get(uuid);
            if (!isRNReq(reqInfo)) {
                continue;
            }

            if (!TextUtils.isEmpty(filterKey)) {
                if (!reqInfo.orgUrl().contains(filterKey)) {
                    continue;
                }
            }
            list.add(uuid);
        }
        mReadWriteLock.readLock().unlock();
        return list;
    }

    /**
     * True when any header has key exactly "Request-Type" and value exactly "rn"; both comparisons
     * are case-sensitive, so "RN" does not match, and an empty header list gives false.
     */
    private boolean isRNReq(DebugReqInfo reqInfo) {
        for (DebugHeader headers : reqInfo.headers) {
            if ("Request-Type".equals(headers.key) && "rn".equals(headers.val)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps a request unless its response exists and its error is the text "NULL". A request still
     * awaiting its response is kept, and so is a response whose error is any other value,
     * including a real null, since "NULL".equals(null) is false.
     */
    public List<String> getErrReqList(String filterKey) {
        List<String> list = new ArrayList<>();
        mReadWriteLock.readLock().lock();
        for (Map.Entry<Long, String> item : mReqMap.entrySet()) {
            String uuid = item.getValue();
            DebugReqInfo reqInfo = mReqInfoMap.get(uuid);
            DebugResInfo resInfo = mResInfoMap.get(uuid);
            // A missing response falls through to the URL filter instead of being skipped.
            if (resInfo != null) {
                if ("NULL".equals(resInfo.error())) {
                    continue;
                }
            }

            if (!TextUtils.isEmpty(filterKey)) {
                if (!reqInfo.orgUrl().contains(filterKey)) {
                    continue;
                }
            }

            list.add(uuid);
        }
        mReadWriteLock.readLock().unlock();
        return list;
    }

    /**
     * A request must pass three checks in order: the RN header, then not having a response with
     * error "NULL", then the URL filter.
     */
    public List<String> getErrRNReqList(String filterKey) {
        List<String> list = new ArrayList<>();
        mReadWriteLock.readLock().lock();
        for (Map.Entry<Long, String> item : mReqMap.entrySet()) {
            String uuid = item.getValue();
            DebugReqInfo reqInfo = mReqInfoMap.get(uuid);
            DebugResInfo resInfo = mResInfoMap.get(uuid);
            if (!isRNReq(reqInfo)) {
                continue;
            }

            if (resInfo != null) {
                if ("NULL".equals(resInfo.error())) {
                    continue;
                }
            }

            if (!TextUtils.isEmpty(filterKey)) {
                if (!reqInfo.orgUrl().contains(filterKey)) {
                    continue;
                }
            }

            list.add(uuid);
        }
        mReadWriteLock.readLock().unlock();
        return list;
    }

    /**
     * Returns null for an unknown UUID or after cleaDebugRecordReq; the result is the stored
     * record itself, so changes to it show in later lookups.
     */
    public DebugReqInfo getReqInfoByReqUUID(String uuid) {
        mReadWriteLock.readLock().lock();
        DebugReqInfo reqInfo = mReqInfoMap.get(uuid);
        mReadWriteLock.readLock().unlock();
        return reqInfo;
    }

    /**
     * Returns null while the request is still waiting for its response.
     */
    public DebugResInfo getResInfoByReqUUID(String uuid) {
        mReadWriteLock.readLock().lock();
        DebugResInfo resInfo = mResInfoMap.get(uuid);
        mReadWriteLock.readLock().unlock();
        return resInfo;
    }

    /**
     * Sets a new DebugBusRequestMonitor through setOverallRequestMonitor on every call, even with
     * a null context. With a context it refreshes the network and address snapshot, then registers
     * the connectivity receiver once; mNetworkMonitor is shared with image recording, so whichever
     * start method runs first registers it and later calls skip that step.
     */
    public void starDebugRecordBusReq(Context context) {
        AHNetConfigs.getInstance().setOverallRequestMonitor(new DebugBusRequestMonitor());
        if (context == null) {
            return;
        }
        updateCurrentNetwork(context);
        updateCurrentAddress(context);

        if (mNetworkMonitor != null) {
            return;
        }
        mNetworkMonitor = new NetworkMonitor();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context so the receiver's lifetime does not depend on the
        // Context passed in.
        context.getApplicationContext().registerReceiver(mNetworkMonitor,
                filter);
    }

    /**
     * Only unsets the bus monitor by passing null; the connectivity receiver and the recorded
     * entries stay in place.
     */
    public void stopDebugRecordBusReq(Context context) {
        AHNetConfigs.getInstance().setOverallRequestMonitor(null);
    }

    /**
     * Returns at once when an image adapter is already installed, so a second call neither adds a
     * duplicate monitor nor refreshes the network snapshot.
     */
    public void starDebugRecordImgReq(Context context) {
        if (mImgRequestMonitor != null) {
            return;
        }

        mImgRequestMonitor = new DebugImgRequestMonitor();
        AHImgNetworkConfigs.getInstance().addOverallRequestMonitor(mImgRequestMonitor);

        if (context == null) {
            return;
        }
        updateCurrentNetwork(context);
        updateCurrentAddress(context);

        if (mNetworkMonitor != null) {
            return;
        }
        mNetworkMonitor = new NetworkMonitor();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getApplicationContext().registerReceiver(mNetworkMonitor,
                filter);

    }

    /**
     * Removes the same adapter instance that was added and clears the field so a later start
     * installs a fresh one; does nothing when image recording is not running.
     */
    public void stopDebugRecordImgReq(Context context) {
        if (mImgRequestMonitor == null) {
            return;
        }
        AHImgNetworkConfigs.getInstance().remOverallRequestMonitor(mImgRequestMonitor);
        mImgRequestMonitor = null;

    }

    /**
     * Empties all three maps under one write lock so no reader sees a UUID without its record,
     * then tells listeners while still holding the lock.
     */
    public void cleaDebugRecordReq() {
        mReadWriteLock.writeLock().lock();
        mReqMap.clear();
        mReqInfoMap.clear();
        mResInfoMap.clear();
        notifyOnClear();
        mReadWriteLock.writeLock().unlock();
    }

    private DebugImgRequestMonitor mImgRequestMonitor;

    private NetworkMonitor mNetworkMonitor;

    /**
     * Network snapshot copied into every record by onReq and onRes; stays null until an update
     * runs with a non-null context.
     */
    private String mNetwork;
    private String mNetworkName;
    private String mAddress;

    /**
     * For "WIFI" the name is the SSID with every double quote removed, so a value like "\"Home\""
     * becomes Home; for any other type the name repeats the type string.
     */
    public void updateCurrentNetwork(Context context) {
        if (context == null) {
            return;
        }
        mNetwork = NetUtil.getNetworkType(context.getApplicationContext());
        if ("WIFI".equals(mNetwork)) {
            mNetworkName = NetUtil.getWIFISSID(context);
            if (!TextUtils.isEmpty(mNetworkName)) {
                if (mNetworkName.contains("\"")) {
                    mNetworkName = mNetworkName.replace("\"", "");
                }
            }
        } else {
            mNetworkName = mNetwork;
        }
    }

    public void updateCurrentAddress(Context context) {
        if (context == null) {
            return;
        }
        mAddress = IpUtil.getLocalIPAddresses();
        if (!TextUtils.isEmpty(mAddress)) {
            if (mAddress.contains(";")) {
                mAddress = mAddress.replace(";", " ");
            }
        }
    }

    /**
     * Callbacks receive only the UUID and look up the records through getReqInfoByReqUUID or
     * getResInfoByReqUUID; they run on the thread that called onReq, onRes or cleaDebugRecordReq.
     */
    public interface DebugRequestNotify {
        void notifyOnReq(String reqInfoUUID);

        void notifyOnRes(String reqInfoUUID);

        void notifyClear();
    }

    /**
     * Copies each field of the business request and response info into the debug records and
     * passes them to the outer onReq and onRes.
     */
    class DebugBusRequestMonitor extends com.calbedor.net.OverallRequestMonitor {

        @Override
        public void onReq(ReqInfo info) {
            DebugRequestMonitor.DebugReqInfo reqInfo = new DebugRequestMonitor.DebugReqInfo();
            reqInfo.uuid(info.getRequestUUID());
            reqInfo.time(info.getRequestTime());
            reqInfo.method(info.getRequestMethod());
            reqInfo.orgUrl(info.getOriginalUrl());
            reqInfo.strategy(info.getRequestStrategy());
            reqInfo.reqUrl(info.getRequestUrl());
            List<DebugRequestMonitor.DebugHeader> debugHeaders = new ArrayList<>();
            // A null or empty header map gives an empty list, keeping headers non-null for
            // isRNReq.
            if (info.getRequestHeaders() != null && info.getRequestHeaders().size() > 0) {
                for (Map.Entry<String, String> entry : info.getRequestHeaders().entrySet()) {
                    debugHeaders.add(new DebugRequestMonitor.DebugHeader(
                            entry.getKey(), entry.getValue()));
                }
            }
            reqInfo.headers(debugHeaders);
            reqInfo.data(info.getRequestData());
            DebugRequestMonitor.this.onReq(reqInfo);
        }

        @Override
        public void onRes(ResInfo info) {
            DebugRequestMonitor.DebugResInfo resInfo = new DebugRequestMonitor.DebugResInfo();
            resInfo.uuid(info.getRequestUUID());
            resInfo.host(info.getRequestHost());
            resInfo.protocol(info.getRequestProtocol());
            resInfo.time(info.getResponseTime());
            resInfo.proxyName(info.getProxyName());
            resInfo.proxyPort(info.getProxyPort());
            resInfo.error(info.getRequestError());
            resInfo.errorDetail(info.getErrorDetail());
            resInfo.code(info.getResponseCode());
            List<DebugRequestMonitor.DebugHeader> debugHeaders = new ArrayList<>();
            if (info.getResponseHeaders() != null && info.getResponseHeaders().size() > 0) {
                for (Map.Entry<String, String> entry : info.getResponseHeaders().entrySet()) {
                    debugHeaders.add(new DebugRequestMonitor.DebugHeader(
                            entry.getKey(), entry.getValue()));
                }
            }
            resInfo.headers(debugHeaders);
            resInfo.data(info.getResponseData());
            DebugRequestMonitor.this.onRes(resInfo);
        }
    }

    /**
     * Method is always "GET" and data always an empty string for image requests; a missing
     * strategy or error is written as the text "NULL".
     */
    class DebugImgRequestMonitor extends OverallRequestMonitor {

        @Override
        public void onReq(ReqInfo info) {
            DebugRequestMonitor.DebugReqInfo reqInfo = new DebugRequestMonitor.DebugReqInfo();
            reqInfo.uuid(info.uuid());
            reqInfo.time(info.time());
            reqInfo.method("GET");
            reqInfo.orgUrl(info.orgUrl());
            reqInfo.strategy(null != info.strategy() ? info.strategy().type() : "NULL");
            reqInfo.reqUrl(info.reqUrl());
            List<DebugRequestMonitor.DebugHeader> debugHeaders = new ArrayList<>();
            List<AHImgHeader> ahImgHeaders = info.headers();
            if (ahImgHeaders != null && ahImgHeaders.size() > 0) {
                for (AHImgHeader header : ahImgHeaders) {
                    debugHeaders.add(new DebugRequestMonitor.DebugHeader(
                            header.key(), header.val()));
                }
            }
            reqInfo.headers(debugHeaders);
            reqInfo.data("");
            DebugRequestMonitor.this.onReq(reqInfo);
        }

        @Override
        public void onRes(ResInfo info) {
            DebugResInfo resInfo = new DebugResInfo();
            resInfo.uuid(info.uuid());
            resInfo.host(info.host());
            resInfo.protocol(info.protocol());
            resInfo.time(info.time());
            resInfo.proxyName(info.proxyName());
            resInfo.proxyPort(info.proxyPort());
            resInfo.error(null != info.error() ? info.error().name() : "NULL");
            // Builds the cause chain as text: the top exception adds only its message, each cause
            // adds a new line as class:message. An IOException "read failed" caused by
            // SocketTimeoutException "timeout" gives "read
            // failed\njava.net.SocketTimeoutException:timeout"; a null message appears as "null",
            // and no exception leaves "".
            String errDetailStr = "";
            if (info.exception() != null) {
                Throwable ex = info.exception();
                errDetailStr += ex.getMessage();
                while (ex.getCause() != null) {
                    ex = ex.getCause();
                    errDetailStr += "\n" + ex.getClass().getName() + ":"
                            + ex.getMessage();
                }
            }
            resInfo.errorDetail(errDetailStr);
            resInfo.code(Integer.toString(info.code()));
            List<DebugRequestMonitor.DebugHeader> debugHeaders = new ArrayList<>();
            List<AHImgHeader> ahImgHeaders = info.headers();
            if (ahImgHeaders != null && ahImgHeaders.size() > 0) {
                for (AHImgHeader header : ahImgHeaders) {
                    debugHeaders.add(new DebugRequestMonitor.DebugHeader(
                            header.key(), header.val()));
                }
            }
            resInfo.headers(debugHeaders);
            resInfo.data("");
            DebugRequestMonitor.this.onRes(resInfo);
        }
    }

    /**
     * Refreshes the snapshot on each connectivity broadcast, so records made afterwards carry the
     * new network while earlier records keep the values they were stamped with.
     */
    private class NetworkMonitor extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugRequestMonitor.this.updateCurrentNetwork(context);
            DebugRequestMonitor.this.updateCurrentAddress(context);
        }
    }
}
