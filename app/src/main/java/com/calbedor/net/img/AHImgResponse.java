/*
 * Carries the result of one image request: the status code, headers, body stream and its length,
 * plus diagnostics such as a caught IOException, the host, port and protocol used, proxy name and
 * port, an APM record and a signal strength item. Public getters expose the code, headers, stream,
 * length, APM record and signal strength. Most setters are package-private and return this, so
 * only code in this package fills the object, by chaining. The code and stream length start at 0.
 */
package com.calbedor.net.img;

import android.text.TextUtils;

import com.calbedor.net.core.SignalStrengthControl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.APMRecord;

/**
 * 网络请求响应对象
 */
public class AHImgResponse {

    private int code = 0;
    private List<AHImgHeader> headers = new ArrayList<>();
    private InputStream stream;
    private long streamLength = 0;
    private APMRecord apmRecord;
    private IOException exception;
    private String host;
    private String port;
    private String protocol;
    private String proxyName;
    private String proxyPort;
    private SignalStrengthControl.Item signalStrength;

    AHImgResponse(){

    }

    /**
     * The given list is stored as-is; if it is null, header(key) and header(AHImgHeader) later
     * throw NullPointerException.
     */
    AHImgResponse(int code, List<AHImgHeader> headers, InputStream stream){
        this.code = code;
        this.headers = headers;
        this.stream = stream;
    }

    public int code(){
        return code;
    }

    AHImgResponse code(int code){
        this.code = code;
        return this;
    }

    /**
     * Returns null for a null or empty key, otherwise a new list, possibly empty, of headers whose
     * key equals the key exactly and case-sensitively, so "content-type" does not match
     * "Content-Type".
     */
    public List<AHImgHeader> header(String key){
        if(TextUtils.isEmpty(key)){
            return null;
        }
        List<AHImgHeader> subList = new ArrayList<>();
        for(AHImgHeader header : headers){
            if(header.key().equals(key)){
                subList.add(header);
            }
        }
        return subList;
    }

    public List<AHImgHeader> headers(){
        return headers;
    }

    AHImgResponse header(AHImgHeader header){
        headers.add(header);
        return this;
    }

    /**
     * Replaces the list reference instead of merging, so headers added earlier through
     * header(AHImgHeader) are dropped.
     */
    AHImgResponse headers(List<AHImgHeader> headerList){
        this.headers = headerList;
        return this;
    }

    public InputStream stream(){
        return stream;
    }

    AHImgResponse stream(InputStream stream){
        this.stream = stream;
        return this;
    }

    public long streamLength() {
        return streamLength;
    }

    AHImgResponse streamLength(long streamLength) {
        this.streamLength = streamLength;
        return this;
    }

    IOException exception() {
        return exception;
    }

    AHImgResponse exception(IOException exception) {
        this.exception = exception;
        return this;
    }

    String host() {
        return host;
    }

    AHImgResponse host(String host) {
        this.host = host;
        return this;
    }

    String port() {
        return port;
    }

    AHImgResponse port(String port) {
        this.port = port;
        return this;
    }

    String protocol() {
        return protocol;
    }

    AHImgResponse protocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    String proxyName() {
        return proxyName;
    }

    AHImgResponse proxyName(String proxyName) {
        this.proxyName = proxyName;
        return this;
    }

    String proxyPort() {
        return proxyPort;
    }

    AHImgResponse proxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
        return this;
    }

    public AHImgResponse setApmRecord(APMRecord apmRecord){
        this.apmRecord = apmRecord;
        return this;
    }

    public APMRecord getApmRecord(){
        return apmRecord;
    }

    public AHImgResponse setSignalStrength(SignalStrengthControl.Item signalStrength) {
        this.signalStrength = signalStrength;
        return this;
    }

    public SignalStrengthControl.Item getSignalStrength() {
        return signalStrength;
    }
}
