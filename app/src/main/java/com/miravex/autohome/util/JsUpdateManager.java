/*
 * Keeps an H5 JavaScript snippet for the app: a downloaded copy in a file when one exists,
 * otherwise the built-in DEFAULT_JS. The built-in script hooks page errors, XHR, fetch and load
 * timing, and posts JSON through a logcollector message handler. tryUpdateH5Js decides from a
 * version number and MD5 whether to fetch a new script, downloads it to a temp file, verifies its
 * MD5, then renames it into place and saves the MD5 in SharedPreferences. State lives in one
 * lazily created instance whose fields cache the script text, the file path and the stored MD5.
 */
package com.miravex.autohome.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.logsystem.web2.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Singleton whose cached fields (script text, path, MD5) are filled lazily and reused for the life
 * of the process.
 */
public class JsUpdateManager {


    /**
     * Set once by getInstance and never cleared, so the cached fields below are shared by every
     * caller.
     */
    private static JsUpdateManager sMamager;
    //默认js内容
    private static String DEFAULT_JS = "!function(root,factory){if(\"object\"==typeof exports&&\"object\"==typeof module)module.exports=factory();else if(\"function\"==typeof define&&define.amd)define([],factory);else{var a=factory();for(var i in a)(\"object\"==typeof exports?exports:root)[i]=a[i]}}(\"undefined\"!=typeof self?self:this,function(){return function(modules){function __webpack_require__(moduleId){if(installedModules[moduleId])return installedModules[moduleId].exports;var module=installedModules[moduleId]={i:moduleId,l:!1,exports:{}};return modules[moduleId].call(module.exports,module,module.exports,__webpack_require__),module.l=!0,module.exports}var installedModules={};return __webpack_require__.m=modules,__webpack_require__.c=installedModules,__webpack_require__.d=function(exports,name,getter){__webpack_require__.o(exports,name)||Object.defineProperty(exports,name,{configurable:!1,enumerable:!0,get:getter})},__webpack_require__.n=function(module){var getter=module&&module.__esModule?function(){return module.default}:function(){return module};return __webpack_require__.d(getter,\"a\",getter),getter},__webpack_require__.o=function(object,property){return Object.prototype.hasOwnProperty.call(object,property)},__webpack_require__.p=\"\",__webpack_require__(__webpack_require__.s=0)}([function(module,exports,__webpack_require__){\"use strict\";function _classCallCheck(instance,Constructor){if(!(instance instanceof Constructor))throw new TypeError(\"Cannot call a class as a function\")}var _createClass=function(){function defineProperties(target,props){for(var i=0;i<props.length;i++){var descriptor=props[i];descriptor.enumerable=descriptor.enumerable||!1,descriptor.configurable=!0,\"value\"in descriptor&&(descriptor.writable=!0),Object.defineProperty(target,descriptor.key,descriptor)}}return function(Constructor,protoProps,staticProps){return protoProps&&defineProperties(Constructor.prototype,protoProps),staticProps&&defineProperties(Constructor,staticProps),Constructor}}();window.bn_sendMessage=function(str){window.logcollector?window.logcollector.postMessage(str):window.webkit&&window.webkit.messageHandlers.logcollector.postMessage(str)},new(function(){function Monitor(){var params=arguments.length>0&&void 0!==arguments[0]?arguments[0]:{};_classCallCheck(this,Monitor);var _params$exclude=params.exclude,exclude=void 0===_params$exclude?[]:_params$exclude,_params$match=params.match,match=void 0===_params$match?[]:_params$match,_params$sampleratio=params.sampleratio,sampleratio=void 0===_params$sampleratio?100:_params$sampleratio,_params$reportDuring=params.reportDuring,reportDuring=void 0===_params$reportDuring?1e3:_params$reportDuring;this.exclude=exclude,this.sampleratio=sampleratio,this.match=match,this.reportDuring=reportDuring,this.plugins=[],this.ua=navigator.userAgent,this.visitid=(new Date).getTime(),this.perfInfos={referrer:document.referrer,title:document.title,ua:this.ua,pageurl:location.href,visitid:this.visitid,logtype:\"performance\",sampleratio:this.sampleratio,pageperf:{whitescreentime:0,domreadytime:0,loadtime:0,logtime:0},posttime:(new Date).getTime()},this.errorInfo={referrer:document.referrer,title:document.title,ua:this.ua,pageurl:location.href,visitid:this.visitid,logtype:\"error\",sampleratio:this.sampleratio,pageerrorlist:[],posttime:(new Date).getTime()}}return _createClass(Monitor,[{key:\"parseParams\",value:function(data){try{var tempArr=[];for(var i in data){var key=encodeURIComponent(i),value=encodeURIComponent(data[i]);key&&value&&tempArr.push(key+\"=\"+value)}return tempArr.join(\"&\")}catch(err){return\"\"}}},{key:\"getCookie\",value:function(name){for(var arrstr=document.cookie.split(\"; \"),i=0;i<arrstr.length;i++){var temp=arrstr[i].split(\"=\");if(temp[0]==name)return decodeURIComponent(temp[1])}return null}},{key:\"errorReporter\",value:function(errInfo){var pushErrInfo=JSON.parse(JSON.stringify(errInfo));this.errorInfo.pageerrorlist.length=0,this.isErrorInfoFilter(pushErrInfo.pageerrorlist)&&(pushErrInfo.posttime=(new Date).getTime(),bn_sendMessage(JSON.stringify(pushErrInfo)))}},{key:\"isThresholdFilter\",value:function(){return this.sampleratio>=Math.floor(100*Math.random()+1)}},{key:\"isErrorInfoFilter\",value:function(errorList){if(!this.exclude.length)return errorList;for(var i=errorList.length-1;i>=0;i--)for(var j=0;j<this.exclude.length;j++)if(errorList[i].errormsg&&errorList[i].errormsg.indexOf(this.exclude[j])>-1){errorList.splice(i,1);break}return!!errorList.length&&errorList}},{key:\"isDomainfilter\",value:function(){var href=window.location.href;return this.match.filter(function(ex){return-1!==href.indexOf(ex)}).length>0}},{key:\"initEvent\",value:function(){this.isDomainfilter()||(this.getPerformance(),this.catchCommonError(),this.catchXHLError(),this.catchFetchError())}},{key:\"getPerformance\",value:function(){var _this=this;window.performance&&window.addEventListener(\"load\",function(){var timing=window.performance.timing,whitescreentime=timing.responseStart-timing.navigationStart;_this.perfInfos.pageperf={whitescreentime:whitescreentime,domreadytime:timing.domContentLoadedEventEnd-timing.navigationStart,loadtime:timing.loadEventEnd-timing.navigationStart,logtime:(new Date).getTime()},_this.perfInfos.posttime=(new Date).getTime(),(_this.isThresholdFilter()||whitescreentime>3e3)&&bn_sendMessage(JSON.stringify(_this.perfInfos))},!1)}},{key:\"collectError\",value:function(errInfo){var _this2=this;clearTimeout(this.timer),this.errorInfo.pageerrorlist.push(errInfo),this.timer=setTimeout(function(){_this2.errorInfo.pageerrorlist.length&&_this2.errorReporter(_this2.errorInfo)},this.reportDuring)}},{key:\"addPlugin\",value:function(func){return this.plugins.push(func),this}},{key:\"install\",value:function(){for(var i=0;i<this.plugins.length;)this.plugins[i].call(this),i++;return this}},{key:\"catchFetchError\",value:function(){if(window.fetch){var nativeFetch=window.fetch,that=this;window.fetch=function(){return nativeFetch.apply(this,arguments).then(function(res){return res.ok||that.collectError({errortype:\"ajaxerror\",errormsg:\"Fetch error,url:\"+res.url+\",statusCode:\"+res.status,sourceurl:res.url,sourcetype:\"xmlhttp\",sourcehttpstatus:res.status,logtime:(new Date).getTime()}),res}).catch(function(err){throw err})}}}},{key:\"catchXHLError\",value:function(){if(window.XMLHttpRequest&&\"file:\"!==window.location.protocol&&\"static.cdn.example\"!==window.location.hostname){var that=this,nativeAjaxSend=XMLHttpRequest.prototype.send,nativeAjaxOpen=XMLHttpRequest.prototype.open;XMLHttpRequest.prototype.open=function(mothod,url){this._url=url;for(var _len=arguments.length,args=Array(_len>2?_len-2:0),_key=2;_key<_len;_key++)args[_key-2]=arguments[_key];return nativeAjaxOpen.apply(this,[mothod,url].concat(args))},XMLHttpRequest.prototype.send=function(){var xhrInstance=this;xhrInstance.addEventListener(\"error\",function(e){that.collectError({errortype:\"ajaxerror\",errormsg:e.target.statusText,sourceurl:e.target._url,sourcetype:\"xmlhttp\",sourcehttpstatus:e.target.status,logtime:(new Date).getTime()})}),xhrInstance.addEventListener(\"abort\",function(e){\"abort\"===e.type&&(xhrInstance._isAbort=!0)}),xhrInstance.addEventListener(\"readystatechange\",function(e){4===xhrInstance.readyState&&(xhrInstance._isAbort||xhrInstance.status>=200&&xhrInstance.status<300||304===xhrInstance.status||that.collectError({errortype:\"ajaxerror\",errormsg:xhrInstance.statusText,sourceurl:xhrInstance._url,sourcetype:\"xmlhttp\",sourcehttpstatus:xhrInstance.status,logtime:(new Date).getTime()}))});for(var _len2=arguments.length,args=Array(_len2),_key2=0;_key2<_len2;_key2++)args[_key2]=arguments[_key2];return nativeAjaxSend.apply(this,args)}}}},{key:\"catchCommonError\",value:function(){var _this3=this,that=this;window.onerror=function(msg,url,lineNo,columnNo,error){return _this3.collectError({errortype:\"runtimeerror\",errormsg:\"error:\"+msg+\"，line：\"+lineNo+\"，column：\"+columnNo+\",error:\"+error,sourceurl:url,sourcetype:\"script\",sourcehttpstatus:0,logtime:(new Date).getTime()}),!0},window.addEventListener(\"error\",function(event){var target=event.target||event.srcElement;if(!(target instanceof HTMLScriptElement||target instanceof HTMLLinkElement||target instanceof HTMLImageElement))return!1;var url=target.src||target.href;that.collectError({errortype:\"loaderror\",errormsg:\"TagName:\"+target.nodeName.toLowerCase()+\",URL:\"+url+\",Error:load error\",sourceurl:url,sourcetype:target.nodeName.toLowerCase(),sourcehttpstatus:\"404 or other\",logtime:(new Date).getTime()})},!0)}}]),Monitor}())({sampleratio:10,exclude:[\"AHbrowserHide\",\"AHbrowserDisplay\",\"setSpecialVersion\"]}).initEvent()}])});";

    /**
     * Text read from the h5js file by readLocalJs; null or empty means getLocalJsScript falls back
     * to DEFAULT_JS.
     */
    private String localJs;

    //默认文件的MD5值
    private String DEFAULT_JS_MD5="c22c32c444f7fcf1081e75fe65ac95c3";

    //默认文件的版本号
    private int DEFAULT_JS_VERSION=107;

    /**
     * MD5 of the script last accepted by a download, mirrored from the "md5" preference; null
     * until readLocalJsMd5 or saveLocalJsMd5 sets it.
     */
    private String localJsMD5;
    /**
     * Memoized by getLocalJsFilePath; it is both the read source for readLocalJs and the rename
     * target for renameFile.
     */
    private String localJsFilePath;

    /**
     * Private so the only instance comes from getInstance.
     */
    private JsUpdateManager() {

    }

    /**
     * Lazily builds the instance and loads the local script file once; later calls return the same
     * object without re-reading the file.
     */
    public static JsUpdateManager getInstance() {
        if (sMamager == null) {
            sMamager = new JsUpdateManager();
            // Runs only when the instance is first built, so a file renamed into place later is
            // read only by a newly created instance.
            sMamager.readLocalJs();
        }
        return sMamager;
    }

    /**
     * 获取本地js内容
     *
     * @return
     */
    public String getLocalJsScript() {
        // Covers both null (file missing or read failed) and an empty file, so callers always get
        // some script.
        if (TextUtils.isEmpty(localJs)) {
            return DEFAULT_JS;
        }
        return localJs;
    }

    /**
     * 更新js库
     *
     * @param h5jsversion
     * @param h5jsurl
     * @param h5jsmd5
     */
    public void tryUpdateH5Js(int h5jsversion, final String h5jsurl, final String h5jsmd5) {
        // An empty expected MD5 stops the update, since without it the download could not be
        // verified.
        if (TextUtils.isEmpty(h5jsmd5))
            return;
        // Only versions newer than the built-in one are fetched; e.g. h5jsversion 107 returns
        // here, 108 continues.
        if (h5jsversion<=DEFAULT_JS_VERSION)
            return;
        // A remote script identical to DEFAULT_JS needs no file; the comparison is case-sensitive
        // here, unlike the later checks.
        if(DEFAULT_JS_MD5.equals(h5jsmd5)){
            LogUtil.d("js同默认，不更新");
            return;
        }
        // Loads the stored MD5 from preferences only if it is not cached yet.
        readLocalJsMd5();

        // Guarding on sLogEnable skips building the long message when logging is off.
        if(LogUtil.sLogEnable)
        LogUtil.d("js更新：localJsMD5="+localJsMD5+",localJsFilePath="+localJsFilePath+",h5jsmd5="+h5jsmd5+",h5jsversion="+h5jsversion);

        if (!TextUtils.isEmpty(localJsMD5)) {
            // Same script already on disk, so no download; equalsIgnoreCase lets upper- and
            // lower-case hex digests match.
            if (localJsMD5.equalsIgnoreCase(h5jsmd5)) {
                return;
            }
        }
        // Checked after the MD5 tests, so a matching MD5 returns even when no URL is given.
        if (TextUtils.isEmpty(h5jsurl)) {
            return;
        }
        // Downloads to a separate temp file so the current h5js file is replaced only after
        // verification.
        String filePath = getLocalTempFilePath();
        HttpDownloader httpDownloader = new HttpDownloader();
        // asyncDownload returns at once; the listener below does the verify-and-install step
        // later, with an empty header map sent.
        httpDownloader.asyncDownload(h5jsurl, filePath, new HashMap<String, String>(), new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onSucceed(String url) {
                LogUtil.d("js 下载成功" + url);
                try {
                    // The callback's string argument is treated as the path of the downloaded
                    // file.
                    File file = new File(url);
                    // getInstance returns the same singleton, so this uses the manager's helper
                    // methods.
                    String md5 = getInstance().getFileMd5(file);
                    // getFileMd5 returns "" for a missing file, which can never equal h5jsmd5
                    // because empty values were rejected earlier, so that case falls to the delete
                    // branch.
                    if (h5jsmd5.equalsIgnoreCase(md5)) {
                        LogUtil.d("js 校验成功" + md5);
                        // Rename first, then record the MD5, so the stored MD5 describes the file
                        // now at the h5js path.
                        getInstance().renameFile(file);
                        getInstance().saveLocalJsMd5(h5jsmd5);
                    } else {
                        LogUtil.d("js 校验失败" + md5);
                        // Removes the unverified temp file so it is not kept.
                        file.delete();
                    }
                } catch (Exception e) {
                    // Any failure while hashing, renaming or saving is only printed, leaving the
                    // earlier script and MD5 as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String url, int status) {
                LogUtil.d("js 下载失败" + url);
            }

            @Override
            public void onProgress(String fileName, int progress, float fileSize, float speed) {

            }
        });

    }

    /**
     * Returns the MD5 hex string of the file, or "" when the file is null, missing or unreadable.
     */
    private String getFileMd5(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try {
            return MD5Utils.getFileMD5String(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reads the file only while localJs is empty; a read error leaves localJs unset so
     * getLocalJsScript keeps returning DEFAULT_JS.
     */
    private String readLocalJs() {
        if (TextUtils.isEmpty(localJs)) {
            String path = getLocalJsFilePath();
            try {
                localJs = FileUtils.getFileContent(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.d("读取local js="+localJs);
        }
        return localJs;
    }

     /**
      * Builds "<dir>/h5js" from StorageUtils.getFileDirectory once and caches the result.
      */
     String getLocalJsFilePath() {
        if (TextUtils.isEmpty(localJsFilePath)) {
            localJsFilePath = StorageUtils.getFileDirectory(AHBaseApplication.getContext()) + "/h5js";
        }
        return localJsFilePath;
    }

     /**
      * Not cached: the temp path is rebuilt on every call and sits next to the h5js file in the
      * same directory.
      */
     String getLocalTempFilePath() {
        return StorageUtils.getFileDirectory(AHBaseApplication.getContext()) + "/h5js.temp";
    }

     /**
      * Moves the verified temp file onto the h5js path; File.renameTo reports failure with false,
      * and any thrown exception is caught, so the method returns false on both.
      */
     boolean renameFile(File file) {
        if (file == null)
            return false;
        try {
            return file.renameTo(new File(getLocalJsFilePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the "md5" preference, which is null when no verified download was ever saved.
     */
    private void readLocalJsMd5(){
        if(TextUtils.isEmpty(localJsMD5)){
            SharedPreferences sp=getSp();
            // This local variable shadows the field; the next line copies it into the field.
            String localJsMD5=sp.getString("md5",null);
            this.localJsMD5=localJsMD5;
        }
    }

     /**
      * Updates the in-memory MD5 at once; apply writes the preference to disk in the background.
      */
     void saveLocalJsMd5(String md5){
        localJsMD5=md5;
        getSp().edit().putString("md5",md5).apply();
    }

    /**
     * Private preferences file "js-v", holding only the "md5" key used above.
     */
    private SharedPreferences getSp(){
        return AHBaseApplication.getContext().getSharedPreferences("js-v",Context.MODE_PRIVATE);
    }
}
