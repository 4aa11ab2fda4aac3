/*
 * Builds a multipart form body in memory. encodeUrl writes each bundle entry except "pic" as a
 * text field part, then one file part named "pic" whose content is read from the path stored under
 * "pic", then the closing boundary. getHttpBodyBytes returns those bytes, so encodeUrl must be
 * called first; before that call it returns null.
 */
package com.letv.component.core.http.impl;

import android.os.Bundle;

import com.calbedor.hotfixhack.Hack;
import com.letv.component.utils.DebugLog;
import com.letv.component.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class LetvHttpMultiParameter extends LetvHttpParameter {

    public Bundle params;
    private ByteArrayOutputStream outStream;

    public LetvHttpMultiParameter(String domain, String baseUrl,
                                  Bundle params, int type) {
        super(domain, baseUrl, params, type);
        this.params = params;
        // 引用热修复的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public byte[] getHttpBodyBytes() {
        return outStream != null ? outStream.toByteArray() : null;
    }

    @Override
    public StringBuilder encodeUrl() {
        StringBuilder sb = new StringBuilder(10);
        // Each call replaces the stream, so repeated calls rebuild the body instead of appending
        // to it; the initial capacity is 51,200 bytes.
        outStream = new ByteArrayOutputStream(50 * 1024);
        if (params != null) {
            String filePath = "";
            // 用于添加参数
            for (String key : params.keySet()) {
                sb.setLength(0);
                // The "pic" key is matched ignoring case, and its value is kept as a file path
                // rather than sent as a field.
                if ("pic".equalsIgnoreCase(key)) {
                    filePath = params.getString(key);
                } else {
                    sb.append("--7cd4a6d158c").append("\r\n");
                    sb.append("content-disposition: form-data; name=\"")
                            .append(key).append("\"\r\n\r\n");
                    sb.append(params.getString(key)).append("\r\n");
                    byte[] res = sb.toString().getBytes();
                    try {
                        outStream.write(res);
                    } catch (IOException e) {
                        e.printStackTrace();
                        DebugLog.log("multi", e.getMessage().toString());
                    }
                }
            }
            // 获取文件名;
            String fileName = "news_image.jpg";
            // 用于添加文件
            sb.setLength(0);
            // The file part is written even when no "pic" key exists; filePath is then "", which
            // does not exist, so the part is empty.
            sb.append("--7cd4a6d158c").append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"pic\"; filename=\"")
                    .append(fileName).append("\"\r\n");
            String filetype = "image/*";
            sb.append("Content-Type: ").append(filetype).append("\r\n\r\n");
            byte[] res = sb.toString().getBytes();
            try {
                outStream.write(res);
                File file = new File(filePath);
                DebugLog.log("File length--", file.length() + "");
                // A missing file leaves the part header with no content, and no error is raised.
                if (file.exists())
                    outStream.write(FileUtils.getBytesFromFile(file));
                // 字段之间的\r\n
                outStream.write("\r\n".getBytes());
                // 请求结束标志,post请求参数的最后实际多了一个'--'
                outStream.write("\r\n--7cd4a6d158c--".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.log("multi", e.getMessage().toString());
            }
        }
        // The returned builder holds only the last file-part header, not the body; the body lives
        // in outStream.
        return sb;
    }
}
