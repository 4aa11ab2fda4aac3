/*
 * Carries one playback log record, which the player fills and hands through VideoInfoReporter to
 * the host app's callback. The fields fall into groups: first-load costs, stream details, device
 * environment, error details, player lifecycle timing, and decoding and buffering statistics. Each
 * field has a plain getter and setter, and the class does no validation or derivation. Some String
 * fields start as empty strings while the others, and every collection, start null, so readers
 * must handle both. toString prints only part of the record.
 */
package com.calbedor.mediaplayer.utils;

import com.calbedor.mediaplayer.widget.LimitedQueue;

import java.util.ArrayList;

public class VideoLogInfoEntity {
    //1、追打信息：load_cost、tcp_prepare_cost、seek_cost、request_url_cost、tcp_speed（单位bytes/ms）
    private long load_cost;
    private long tcp_prepare_cost;
    private long seek_cost;
    private long tcp_speed;

    //视频详情信息：bit_rate(单位bps bit/s)、video_width、video_height、duration(单位s)
    //url、request_url_cost(url异步获取时长，单位ms)、httpcode、tcpcode、videoip(视频服务器IP)
    private long bit_rate;
    /**
     * Width and height are longs here while AHCommMediaInfo keeps them as ints, so copying an int
     * size into these fields widens it without loss.
     */
    private long video_width;
    private long video_height;
    /**
     * Unlike the millisecond costs, duration is noted as seconds, so a 90,000 ms stream would be
     * stored as 90.
     */
    private long duration;
    private String url;
    private long request_url_cost;
    /**
     * httpcode, httpUrl, tcpcode and videoip start as empty strings, so their getters return
     * non-null until null is set explicitly. url has no initializer and starts null.
     */
    private String httpcode = "";
    private String httpUrl = "";
    private String tcpcode = "";
    private String videoip = "";

    //环境信息：network、networkprovider、imei、ostype(0：IOS 1:Android)、osversion、vdecoder、devicename
    private String network;
    private String networkprovider;
    private String imei;
    /**
     * Defaults to 0, which the note above maps to iOS, so an Android record reports the wrong
     * platform unless 1 is set.
     */
    private int ostype;
    private String osversion;
    private String vdecoder;
    private String devicename;

    //错误信息：errortype、errorsubtype、errormessage、timestamp(s)
    private long errortype;
    private long errorsubtype;
    /**
     * errormessage starts empty while errortype and errorsubtype start at 0.
     */
    private String errormessage = "";
    /**
     * Stored as given. A millisecond clock value must be divided by 1000 to match the seconds unit
     * noted above, for example 5,000 ms becomes 5.
     */
    private long timestamp;
    /**
     * appid, appversion and channel start null, and userid is a long starting at 0.
     */
    private String appid;
    private String appversion;
    private String channel;
    private long userid;

    //播放器信息：playercreatetime(播放器初始化时间，单位ms)、playertotalduration(播放器总时长)、loadingTime(首屏时间，播放请求到播放刚开始渲染首帧画面的时间，不含缓冲)、
    // bufferingTime（播放器播放卡住时间 单位ms）、quality(播放清晰度，无法准确获取则传0)、isInitialPlay（true：初次播放 false：续播）
    private long playercreatetime;
    private long playertotalduration;
    /**
     * loadingTime excludes buffering per the note above, so stall time belongs only in
     * bufferingTime.
     */
    private long loadingTime;
    private long bufferingTime;
    /**
     * The default of 0 already equals the "unknown" value described above, so leaving quality
     * unset reports unknown.
     */
    private long quality;
    /**
     * The accessors are isInitialPlay and setInitialPlay, so the bean property is initialPlay.
     * Because the field defaults to false, a record reports continued playback unless it is set.
     */
    private boolean isInitialPlay;
    /**
     * Preset so that every record carries a player version even if none is set. setPlayerVersion
     * overrides it.
     */
    private String playerVersion = "k0.8.4";

    /**
     * Stored by reference: the getter returns the same queue the setter received, so later
     * additions by its owner appear in this record. The field is null until set.
     */
    private LimitedQueue<String> apiHistory;//所有请求header

    private String audioDecodeInfo;//音频解码器
    private String decoderType;//视频解码器
    private float fpsDecode;//解码帧率--视频
    private float fpsOutput;//输出帧率--视频
    /**
     * Used with playercreatetime in the realPlayDuration formula, so both must come from the same
     * clock and unit.
     */
    private long playerReleaseTime;//播放器释放时间
    /**
     * Not computed here: a caller applies the formula above and stores the result, otherwise the
     * field stays 0. For example, release 60000, create 1000 and buffering 4000 give 55000.
     */
    private float realPlayDuration;//播放时长--时间段内 == 释放时间 - 初始化时间 - 缓冲时间
    private long bufferCount;//播放缓冲次数（buffering）
    /**
     * The two caton ratios are floats with no range check. Whether they hold a fraction or a
     * percentage is up to the caller: 30 dropped frames out of 1500 is 0.02 or 2. Neither ratio is
     * derived from bufferCount or decodeCatonCount inside the class.
     */
    private float bufferCatonPercent;//智能缓冲卡顿比
    private long decodeCatonCount;//解码丢帧数
    private float decodeCatonPercent;//解码卡顿率
    /**
     * Both lists start null, not empty, so readers must check before iterating. Like apiHistory,
     * they are kept by reference.
     */
    private ArrayList<Float> bufferFrozenDuration;//缓冲卡顿情况

    private ArrayList<String> decodeDelayDes;//解码延迟情况
    /**
     * Kept apart from tcp_speed, which is a long in a different unit, and nothing in the class
     * converts between the two.
     */
    private float averageTcpSpeed;//视频平均网速（Kb/s）

    public long getLoad_cost() {
        return load_cost;
    }

    public void setLoad_cost(long load_cost) {
        this.load_cost = load_cost;
    }

    public long getTcp_prepare_cost() {
        return tcp_prepare_cost;
    }

    public void setTcp_prepare_cost(long tcp_prepare_cost) {
        this.tcp_prepare_cost = tcp_prepare_cost;
    }

    public long getSeek_cost() {
        return seek_cost;
    }

    public void setSeek_cost(long seek_cost) {
        this.seek_cost = seek_cost;
    }

    public long getTcp_speed() {
        return tcp_speed;
    }

    public void setTcp_speed(long tcp_speed) {
        this.tcp_speed = tcp_speed;
    }

    public long getBit_rate() {
        return bit_rate;
    }

    public void setBit_rate(long bit_rate) {
        this.bit_rate = bit_rate;
    }

    public long getVideo_width() {
        return video_width;
    }

    public void setVideo_width(long video_width) {
        this.video_width = video_width;
    }

    public long getVideo_height() {
        return video_height;
    }

    public void setVideo_height(long video_height) {
        this.video_height = video_height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getRequest_url_cost() {
        return request_url_cost;
    }

    public void setRequest_url_cost(long request_url_cost) {
        this.request_url_cost = request_url_cost;
    }

    public String getHttpcode() {
        return httpcode;
    }

    public void setHttpcode(String httpcode) {
        this.httpcode = httpcode;
    }

    public String getTcpcode() {
        return tcpcode;
    }

    public void setTcpcode(String tcpcode) {
        this.tcpcode = tcpcode;
    }

    public String getVideoip() {
        return videoip;
    }

    public void setVideoip(String videoip) {
        this.videoip = videoip;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetworkprovider() {
        return networkprovider;
    }

    public void setNetworkprovider(String networkprovider) {
        this.networkprovider = networkprovider;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getOstype() {
        return ostype;
    }

    public void setOstype(int ostype) {
        this.ostype = ostype;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getVdecoder() {
        return vdecoder;
    }

    public void setVdecoder(String vdecoder) {
        this.vdecoder = vdecoder;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public long getErrortype() {
        return errortype;
    }

    public void setErrortype(long errortype) {
        this.errortype = errortype;
    }

    public long getErrorsubtype() {
        return errorsubtype;
    }

    public void setErrorsubtype(long errorsubtype) {
        this.errorsubtype = errorsubtype;
    }

    public String getErrormessage() {
        return errormessage;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getPlayerCreateTime() {
        return playercreatetime;
    }

    public void setPlayerCreateTime(long playercreatetime) {
        this.playercreatetime = playercreatetime;
    }

    public long getPlayerTotalDuration() {
        return playertotalduration;
    }

    public void setPlayerTotalDuration(long playertotalduration) {
        this.playertotalduration = playertotalduration;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    public long getBufferingTime() {
        return bufferingTime;
    }

    public void setBufferingTime(long bufferingTime) {
        this.bufferingTime = bufferingTime;
    }

    public long getQuality() {
        return quality;
    }

    public void setQuality(long quality) {
        this.quality = quality;
    }

    public boolean isInitialPlay() {
        return isInitialPlay;
    }

    public void setInitialPlay(boolean initialPlay) {
        isInitialPlay = initialPlay;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public LimitedQueue<String> getApiHistory() {
        return apiHistory;
    }

    public void setApiHistory(LimitedQueue<String> apiHistory) {
        this.apiHistory = apiHistory;
    }

    public String getAudioDecodeInfo() {
        return audioDecodeInfo;
    }

    public void setAudioDecodeInfo(String audioDecodeInfo) {
        this.audioDecodeInfo = audioDecodeInfo;
    }

    public String getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(String decoderType) {
        this.decoderType = decoderType;
    }

    public float getFpsOutput() {
        return fpsOutput;
    }

    public void setFpsOutput(float fpsOutput) {
        this.fpsOutput = fpsOutput;
    }

    public float getFpsDecode() {
        return fpsDecode;
    }

    public void setFpsDecode(float fpsDecode) {
        this.fpsDecode = fpsDecode;
    }

    public long getPlayerReleaseTime() {
        return playerReleaseTime;
    }

    public void setPlayerReleaseTime(long playerReleaseTime) {
        this.playerReleaseTime = playerReleaseTime;
    }

    public float getRealPlayDuration() {
        return realPlayDuration;
    }

    public void setRealPlayDuration(float realPlayDuration) {
        this.realPlayDuration = realPlayDuration;
    }

    public long getBufferCount() {
        return bufferCount;
    }

    public void setBufferCount(long bufferCount) {
        this.bufferCount = bufferCount;
    }

    public float getBufferCatonPercent() {
        return bufferCatonPercent;
    }

    public void setBufferCatonPercent(float bufferCatonPercent) {
        this.bufferCatonPercent = bufferCatonPercent;
    }

    public long getDecodeCatonCount() {
        return decodeCatonCount;
    }

    public void setDecodeCatonCount(long decodeCatonCount) {
        this.decodeCatonCount = decodeCatonCount;
    }

    public float getDecodeCatonPercent() {
        return decodeCatonPercent;
    }

    public void setDecodeCatonPercent(float decodeCatonPercent) {
        this.decodeCatonPercent = decodeCatonPercent;
    }

    public ArrayList<Float> getBufferFrozenDuration() {
        return bufferFrozenDuration;
    }

    public void setBufferFrozenDuration(ArrayList<Float> bufferFrozenDuration) {
        this.bufferFrozenDuration = bufferFrozenDuration;
    }

    public ArrayList<String> getDecodeDelayDes() {
        return decodeDelayDes;
    }

    public void setDecodeDelayDes(ArrayList<String> decodeDelayDes) {
        this.decodeDelayDes = decodeDelayDes;
    }

    public float getAverageTcpSpeed() {
        return averageTcpSpeed;
    }

    public void setAverageTcpSpeed(float averageTcpSpeed) {
        this.averageTcpSpeed = averageTcpSpeed;
    }

    /**
     * Prints the fields from load_cost through isInitialPlay, except httpUrl. playerVersion,
     * apiHistory and the decoding and buffering statistics are not printed. String values are
     * single-quoted, so unset ones show as 'null' and empty defaults show as ''.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoLogInfoEntity{");
        sb.append("load_cost=").append(load_cost);
        sb.append(", tcp_prepare_cost=").append(tcp_prepare_cost);
        sb.append(", seek_cost=").append(seek_cost);
        sb.append(", tcp_speed=").append(tcp_speed);
        sb.append(", bit_rate=").append(bit_rate);
        sb.append(", video_width=").append(video_width);
        sb.append(", video_height=").append(video_height);
        sb.append(", duration=").append(duration);
        sb.append(", url='").append(url).append('\'');
        sb.append(", request_url_cost=").append(request_url_cost);
        sb.append(", httpcode='").append(httpcode).append('\'');
        sb.append(", tcpcode='").append(tcpcode).append('\'');
        sb.append(", videoip='").append(videoip).append('\'');
        sb.append(", network='").append(network).append('\'');
        sb.append(", networkprovider='").append(networkprovider).append('\'');
        sb.append(", imei='").append(imei).append('\'');
        sb.append(", ostype=").append(ostype);
        sb.append(", osversion='").append(osversion).append('\'');
        sb.append(", vdecoder='").append(vdecoder).append('\'');
        sb.append(", devicename='").append(devicename).append('\'');
        sb.append(", errortype=").append(errortype);
        sb.append(", errorsubtype=").append(errorsubtype);
        sb.append(", errormessage='").append(errormessage).append('\'');
        sb.append(", timestamp=").append(timestamp);
        sb.append(", appid='").append(appid).append('\'');
        sb.append(", appversion='").append(appversion).append('\'');
        sb.append(", channel='").append(channel).append('\'');
        sb.append(", userid=").append(userid);
        sb.append(", playercreatetime=").append(playercreatetime);
        sb.append(", playertotalduration=").append(playertotalduration);
        sb.append(", loadingTime=").append(loadingTime);
        sb.append(", bufferingTime=").append(bufferingTime);
        sb.append(", quality=").append(quality);
        sb.append(", isInitialPlay=").append(isInitialPlay);
        sb.append('}');
        return sb.toString();
    }
}
