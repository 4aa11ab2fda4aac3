/*
 * Holds everything needed to send one image request: the URL, extra headers, connect, read and
 * call timeouts, tag strings and an APMRecord. It also keeps per-instance bookkeeping: a random
 * uuid, a retry count, a Type and the strategy attached by package code. Setters return this, so
 * calls can be chained. clone copies the URL, headers, tags, APM record and the three timeouts
 * into a new request, while uuid, retry count, type and strategy start fresh. canRetry and
 * markRetried together cap the retries at MAX_RETRY_COUNT.
 */
package com.calbedor.net.img;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.APMRecord;

/**
 * 请求封装
 */
public class AHImgRequest {

    /**
     * With a value of 2, canRetry is true at counts 0 and 1 and false once markRetried has run
     * twice.
     */
    public static final int MAX_RETRY_COUNT = 2;

    private String url;
    /**
     * Only header() filters entries; headers() hands out this live list, so anything a caller adds
     * to it directly skips the empty-key and empty-value check.
     */
    private List<AHImgHeader> headers = new ArrayList<>();
    private long connectTimeoutMills;
    private long readTimeoutMills;
    private AHImgRequestStrategy strategy;
    private int retryCount = 0;
    /**
     * Each instance, clones included, gets its own random UUID, so a clone never shares the
     * original's id.
     */
    private String uuid;
    private Type type = Type.NORMAL;
    private String module;
    private String component;
    private String extrainfo;
    private String sdkname;
    private String sourceurl;
    private APMRecord apmRecord;
    /**
     * No constructor sets this, so it stays 0 unless setCallTimeOutMills is called.
     */
    private long callTimeOutMills;

    /**
     * Defaults are a 5000 ms connect timeout and a 20000 ms read timeout; the URL stays null until
     * url(String) is called.
     */
    public AHImgRequest(){
        this.connectTimeoutMills = 5000;
        this.readTimeoutMills = 20000;
        uuid = UUID.randomUUID().toString();
    }

    public AHImgRequest(String url){
        this.url = url;
        this.connectTimeoutMills = 5000;
        this.readTimeoutMills = 20000;
        uuid = UUID.randomUUID().toString();
    }

    public String url(){
        return url;
    }

    public AHImgRequest url(String url){
        this.url = url;
        return this;
    }

    public List<AHImgHeader> headers(){
        return headers;
    }

    /**
     * A null header, or one whose key or value is null or empty, is silently skipped; duplicates
     * are kept, so the same key can appear more than once.
     */
    public AHImgRequest header(AHImgHeader header){
        if(header == null){
            return this;
        }
        if(!TextUtils.isEmpty(header.key()) && !TextUtils.isEmpty(header.val())){
            headers.add(header);
        }
        return this;
    }

    String uuid(){
        return uuid;
    }

    AHImgRequestStrategy strategy(){
        return strategy;
    }

    void strategy(AHImgRequestStrategy strategy){
        this.strategy = strategy;
    }

    @Override
    protected AHImgRequest clone(){
        // The no-arg constructor gives the copy a new uuid, retryCount 0, type NORMAL and a null
        // strategy.
        AHImgRequest request = new AHImgRequest();
        request.url(url);
        for(AHImgHeader header : headers){
            // Headers go back through header(), so the same filter runs again; the header objects
            // themselves are shared with the original, not copied.
            request.header(header);
        }
        request.module(this.module());
        request.component(this.component());
        request.extrainfo(this.extrainfo());
        request.sdkname(this.sdkname());
        request.sourceurl(this.sourceurl());
        // The same APMRecord reference is shared by the original and the clone.
        request.setApmRecord(getApmRecord());
        request.setConnectTimeoutMills(getConnectTimeoutMills());
        request.setReadTimeoutMills(getReadTimeoutMills());
        request.setCallTimeOutMills(getCallTimeOutMills());
        return request;
    }

    public AHImgRequest setConnectTimeoutMills(long timeoutMills){
        this.connectTimeoutMills = timeoutMills;
        return this;
    }

    public long getConnectTimeoutMills() {
        return connectTimeoutMills;
    }

    public AHImgRequest setReadTimeoutMills(long timeoutMills){
        this.readTimeoutMills = timeoutMills;
        return this;
    }

    public long getReadTimeoutMills() {
        return readTimeoutMills;
    }

    public long getCallTimeOutMills() {
        return callTimeOutMills;
    }

    public AHImgRequest setCallTimeOutMills(long callTimeOutMills) {
        this.callTimeOutMills = callTimeOutMills;
        return this;
    }

    /**
     * retryCount only rises through markRetried, and nothing here resets it.
     */
    boolean canRetry(){
        return retryCount < MAX_RETRY_COUNT;
    }

    void markRetried(){
        retryCount = retryCount + 1;
    }

    Type type(){
        return type;
    }

    AHImgRequest type(Type type){
        this.type = type;
        return this;
    }

    String module() {
        return module;
    }

    public AHImgRequest module(String module) {
        this.module = module;
        return this;
    }

    String component() {
        return component;
    }

    public AHImgRequest component(String component) {
        this.component = component;
        return this;
    }

    String extrainfo() {
        return extrainfo;
    }

    public AHImgRequest extrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
        return this;
    }

    public String sdkname() {
        return sdkname;
    }

    public AHImgRequest sdkname(String sdkname) {
        this.sdkname = sdkname;
        return this;
    }

    public String sourceurl() {
        return sourceurl;
    }

    public AHImgRequest sourceurl(String sourceurl) {
        this.sourceurl = sourceurl;
        return this;
    }

    public AHImgRequest setApmRecord(APMRecord apmRecord){
        this.apmRecord = apmRecord;
        return this;
    }

    public APMRecord getApmRecord(){
        return apmRecord;
    }

    public enum Type{
        NORMAL,
        RETRY,
        NULL
    }
}
