/*
 * Builds a HAR-style JSON export from the request and response records that DebugRequestMonitor
 * holds under request UUIDs, then writes it to a timestamped .har file and reports the outcome
 * with a toast. Either createHarFile (many UUIDs) or createHarFile2 (one UUID) first sets
 * mDateFormat, then turns each UUID into an entry through createEntriesItem, which calls
 * setRequestInfo and setResponseInfo. The entries are wrapped in a HarLog inside a HarBean,
 * serialized by harbeanToJson with Gson, and saved by writeHarFile. mDateFormat, mHarBean and
 * mReqList are instance fields replaced on every export, and createEntriesItem depends on
 * mDateFormat having been set by the caller.
 */
package com.miravex.autohome.debug.har;

import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.debug.DebugRequestMonitor;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HarUtil {
    private final String TAG = HarUtil.class.getSimpleName();

    /**
     * Header names are matched exactly in these two spellings only, so a response header sent as
     * "Content-length" or "CONTENT-TYPE" is not picked up by getHarResponseContent.
     */
    public final String CONTENT_LENGTH_LOWERCASE = "content-length";
    public final String CONTENT_LENGTH_UPPERCASE = "Content-Length";
    public final String CONTENT_TYPE_LOWERCASE ="content-type";
    public final String CONTENT_TYPE_UPPERCASE ="Content-Type";

    /**
     * Single shared instance, created eagerly in the static block below; the private constructor
     * leaves getInstance as the only way to obtain it.
     */
    private static HarUtil sDebugHarUtil;

    static {
        sDebugHarUtil = new HarUtil();
    }

    private HarUtil() {

    }

    public static HarUtil getInstance() {
        return sDebugHarUtil;
    }

    /**
     * Assigned at the start of each export and read by createEntriesItem; the pattern keeps
     * milliseconds after a colon, giving times such as 12:30:05:123.
     */
    private SimpleDateFormat mDateFormat;
    private HarBean mHarBean;

    /**
     * Keeps the most recent list passed to createHarFile; it is only read within that call.
     */
    private List<String> mReqList;


    /**
     * 生成Har文件
     */
    public void createHarFile(final List<String> list) {
        // A null or empty list only shows a toast, and no file is written.
        if (list == null || list.size() < 1) {
            ToastUtils.showMessage(MyApplication.getContext(), "传入请求List数据为空，不能保存");
        } else {
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            LogUtil.d(TAG,"createHarFile");
            mReqList = list;
            if (mReqList != null && mReqList.size() > 0) {
                mHarBean = new HarBean();
                // Capacity is the UUID count, but a UUID with no recorded response is skipped, so
                // the entry list can be shorter than the input list.
                ArrayList<HarEntrieBean> entrieBeanArrayList = new ArrayList<HarEntrieBean>(mReqList.size());
                for (int i = 0; i < mReqList.size(); i++) {
                    String reqUUID = mReqList.get(i);
                    DebugRequestMonitor.DebugResInfo resInfo = DebugRequestMonitor.getInstance().getResInfoByReqUUID(reqUUID);
                    DebugRequestMonitor.DebugReqInfo reqInfo = DebugRequestMonitor.getInstance().getReqInfoByReqUUID(reqUUID);
                    if (resInfo != null) {
                        entrieBeanArrayList.add(createEntriesItem(resInfo,reqInfo));
                    }
                }
                HarLog harLog = new HarLog();
                harLog.setEntrieBeanArrayList(entrieBeanArrayList);
                mHarBean.setHarLog(harLog);

                String harJson = harbeanToJson(mHarBean);

                writeHarFile(harJson);
            }
        }
    }

    /**
     * Single-UUID variant; unlike createHarFile, it still writes a file when no response exists
     * for the UUID, with an empty entry list.
     */
    public void createHarFile2(String reqUUID) {
        if (TextUtils.isEmpty(reqUUID)) {
            ToastUtils.showMessage(MyApplication.getContext(), "传入reqUUID为空，不能保存");
        } else {
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            LogUtil.d(TAG,"createHarFile2");
            mHarBean = new HarBean();
            ArrayList<HarEntrieBean> entrieBeanArrayList = new ArrayList<HarEntrieBean>();
            DebugRequestMonitor.DebugResInfo resInfo = DebugRequestMonitor.getInstance().getResInfoByReqUUID(reqUUID);
            DebugRequestMonitor.DebugReqInfo reqInfo = DebugRequestMonitor.getInstance().getReqInfoByReqUUID(reqUUID);
            if (resInfo != null) {
                entrieBeanArrayList.add(createEntriesItem(resInfo,reqInfo));
            }
            HarLog harLog = new HarLog();
            harLog.setEntrieBeanArrayList(entrieBeanArrayList);
            mHarBean.setHarLog(harLog);

            String harJson = harbeanToJson(mHarBean);

            writeHarFile(harJson);
        }
    }
    /**
     * Builds one entry from a request/response pair; the duration is the difference of the two
     * timestamps, e.g. request at 1000 and response at 1250 gives time "250".
     */
    private HarEntrieBean createEntriesItem(DebugRequestMonitor.DebugResInfo resInfo,DebugRequestMonitor.DebugReqInfo reqInfo) {
        LogUtil.d(TAG,"createEntriesItem");
        HarEntrieBean harEntrieBean = new HarEntrieBean();
        String time = "";
        // If formatting fails, the exception is printed and startedDateTime stays as the empty
        // string.
        try {
            time = mDateFormat.format(new Date(reqInfo.time()));
        }catch (Exception e){
            e.printStackTrace();
        }
        harEntrieBean.setStartedDateTime(time);
        harEntrieBean.setTime(String.valueOf(resInfo.time() -reqInfo.time()));
        harEntrieBean.setRequrst(setRequestInfo(reqInfo));
        harEntrieBean.setResponse(setResponseInfo(resInfo));
        harEntrieBean.setServerIPAddress(TextUtils.isEmpty(resInfo.host()) ? "" : resInfo.host());

        return harEntrieBean;
    }

    /**
     * httpVersion and cookies are always empty strings here, and a null method or URL becomes "".
     */
    private HarRequestBean setRequestInfo(DebugRequestMonitor.DebugReqInfo reqInfo) {
        HarRequestBean harRequestBean = new HarRequestBean();
        harRequestBean.setMethod(TextUtils.isEmpty(reqInfo.method()) ? "" : reqInfo.method());
        harRequestBean.setUrl(TextUtils.isEmpty(reqInfo.reqUrl()) ? "" : reqInfo.reqUrl());
        harRequestBean.setHttpVersion("");
        harRequestBean.setHeaders(getHarHeaders(reqInfo.headers()));
        harRequestBean.setQueryString(getHarRequestQueryString(reqInfo));
        harRequestBean.setCookies("");
        harRequestBean.setPostData(getHarPostData(reqInfo));
        return harRequestBean;
    }

    /**
     * Maps monitor headers to name/value pairs in the same order; a null or empty input returns
     * null rather than an empty list, so Gson's default null skipping leaves the headers key out
     * of the JSON.
     */
    private List<HarHeader> getHarHeaders(List<DebugRequestMonitor.DebugHeader> reqList) {
        List<HarHeader> list = null;
        if (reqList != null && reqList.size() > 0) {
            list = new ArrayList<HarHeader>(reqList.size());
            for (int i = 0; i < reqList.size(); i++) {
                String name = reqList.get(i).key();
                String value = reqList.get(i).val();
                list.add(new HarHeader(name, value));
            }
        }
        return list;
    }

    /**
     * Only GET URLs containing '?' produce query parameters; everything else returns null.
     */
    private List<HarHeader> getHarRequestQueryString(DebugRequestMonitor.DebugReqInfo reqInfo) {
        List<HarHeader> list = null;
        if (!TextUtils.isEmpty(reqInfo.method()) && ("GET".equals(reqInfo.method()))
                && !TextUtils.isEmpty(reqInfo.reqUrl()) && reqInfo.reqUrl().contains("?")) {
            String param;
            int index = reqInfo.reqUrl().indexOf("?");
            try {
                // Takes everything after the first '?'; when the '?' is the last character the
                // result is empty and the method returns null.
                param = reqInfo.reqUrl().substring(index+1);
            }catch (Exception e){
                e.printStackTrace();
                return list;
            }
            if (!TextUtils.isEmpty(param)) {
                // Each pair is split at its first '=', with no URL decoding; for
                // "?a=1&b=&=x&c&d=2=3" this yields a="1", b="", d="2=3", while "=x" is dropped for
                // its empty key and "c" for lacking '='.
                String[] strings = param.split("&");
                if (strings != null && strings.length > 0) {
                    list = new ArrayList<HarHeader>(strings.length);
                    for (int i = 0; i < strings.length; i++) {
                        String s = strings[i];
                        if (!TextUtils.isEmpty(s) && s.contains("=")) {
                            int index2 = s.indexOf("=");
                            String key = s.substring(0, index2);
                            String val = s.substring(index2 + 1);
                            if (!TextUtils.isEmpty(key)) {
                                HarHeader queryString = new HarHeader(key, val);
                                list.add(queryString);
                            }
                        }
                    }
                    // A parameter list with no valid pairs collapses to null, matching the non-GET
                    // case.
                    if (list.size() <= 0) {
                        list = null;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns null unless the method is exactly "POST" and the body is non-empty; text keeps the
     * raw body, and params parse it as &-separated key=value pairs by the same rules as
     * getHarRequestQueryString, whatever the content type.
     */
    private HarPostData getHarPostData(DebugRequestMonitor.DebugReqInfo reqInfo) {
        HarPostData data = new HarPostData();
        if (!TextUtils.isEmpty(reqInfo.method()) && ("POST".equals(reqInfo.method()))
                && !TextUtils.isEmpty(reqInfo.data())) {
            String param = reqInfo.data();
            List<HarHeader> list = null;
            data.setMimeType("");
            data.setText(param);
            String[] strings = param.split("&");
            // String.split always returns at least one element, so every qualifying POST body
            // reaches the return below and yields non-null post data, possibly with null params.
            if (strings != null && strings.length > 0) {
                list = new ArrayList<HarHeader>(strings.length);
                for (int i = 0; i < strings.length; i++) {
                    String s = strings[i];
                    if (!TextUtils.isEmpty(s) && s.contains("=")) {
                        int index2 = s.indexOf("=");
                        String key = s.substring(0, index2);
                        String val = s.substring(index2 + 1);
                        if (!TextUtils.isEmpty(key)) {
                            HarHeader queryString = new HarHeader(key, val);
                            list.add(queryString);
                        }
                    }
                }
                if (list.size() <= 0) {
                    list = null;
                }
                data.setParams(list);
                return data;
            }
        }
        return null;
    }

    /**
     * Status code and protocol are copied as they are; an error value of the literal "NULL"
     * becomes an empty _errorType.
     */
    private HarResponseBean setResponseInfo(DebugRequestMonitor.DebugResInfo resInfo) {
        HarResponseBean harResponseBean = new HarResponseBean();
        harResponseBean.setStatus(resInfo.code());
        harResponseBean.setHttpVersion(TextUtils.isEmpty(resInfo.protocol()) ? "" : resInfo.protocol());
        harResponseBean.setHeaders(getHarHeaders(resInfo.headers()));
        harResponseBean.setContent(getHarResponseContent(resInfo));
        harResponseBean.set_errorType(!"NULL".equals(resInfo.error()) ? resInfo.error() : "");
        // Error details are indented four spaces per line and end with a newline, e.g. "a\nb"
        // becomes "    a\n    b\n".
        harResponseBean.set_errorInfo(!TextUtils.isEmpty(resInfo.errorDetail()) ? "    "+resInfo.errorDetail().replace("\n","\n    ") +"\n" : "");
        return harResponseBean;
    }

    private HarResponseContent getHarResponseContent(DebugRequestMonitor.DebugResInfo resInfo) {
        HarResponseContent data = new HarResponseContent();
        String contentLength = null;
        String contentType = null;
        // Scans every response header, so when a header repeats, the last matching value wins.
        if(resInfo.headers()!=null&&resInfo.headers().size()>0){
            for(int i = 0; i< resInfo.headers().size(); i++){
                if(CONTENT_LENGTH_LOWERCASE.equals(resInfo.headers().get(i).key())
                        ||CONTENT_LENGTH_UPPERCASE.equals(resInfo.headers().get(i).key())
                        ){
                    contentLength = resInfo.headers().get(i).val();
                }
                if(CONTENT_TYPE_LOWERCASE.equals(resInfo.headers().get(i).key())
                        ||CONTENT_TYPE_UPPERCASE.equals(resInfo.headers().get(i).key())
                        ){
                    contentType = resInfo.headers().get(i).val();
                }
            }
        }

        // Size is the raw Content-Length string, or "0" when none is found; it is not checked
        // against the body length.
        data.setSize(TextUtils.isEmpty(contentLength)?"0":contentLength);
        data.setMimeType(TextUtils.isEmpty(contentType)?"":contentType);
        data.setText(TextUtils.isEmpty(resInfo.data()) ? "" : resInfo.data() );
        return data;
    }

    /**
     * Logs the complete JSON at error level before returning it, so large exports produce large
     * log output.
     */
    public String harbeanToJson(HarBean harBean) {
        Gson gson = new Gson();
        String json = gson.toJson(harBean);
        LogUtil.e(TAG,json);
        return json;
    }

    private void writeHarFile(String m_json) {
        if (TextUtils.isEmpty(m_json)) {
            ToastUtils.showMessage(MyApplication.getContext(), "生成json数据为空，不能保存");
        }else{
            // This local formatter shadows the field and uses hyphens in the time part of the file
            // name; two exports within the same second produce the same file name.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String fileName = mDateFormat.format(new Date(System.currentTimeMillis()));
            File file = DiskUtil.createFile("autohomemain/debug/har", fileName+".har");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // The JSON is encoded as UTF-8; the success toast below is reached only when no
                // IOException was thrown.
                Writer out = new OutputStreamWriter(fos, "UTF-8");
                out.write(m_json);
                out.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showMessage(MyApplication.getContext(),"保存失败:" + e.getMessage());
                return;
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showMessage(MyApplication.getContext(), "保存失败:" + e.getMessage());
                return;
            }
            ToastUtils.showMessage(MyApplication.getContext(),"保存成功");
        }
    }

    /**
     * Plain name/value pair used for request and response headers as well as query and POST
     * parameters; Gson writes its fields as "name" and "value".
     */
    public static class HarHeader {
        private String name;
        private String value ;

        public HarHeader(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String name(){
            return name;
        }

        public String value(){
            return value;
        }
    }


}
