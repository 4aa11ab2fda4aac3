/*
 * HTTP and encoding helpers for the speed diagnosis; each request method builds its own
 * DefaultHttpClient and shuts it down in a finally block. postRequest URL-encodes one name/value
 * pair, gzips it through compress and POSTs it, while getServerData GETs a URL and returns the
 * body as text. getDomain and getIP turn a URL into its host and then into a resolved IP string.
 * Caught failures give empty strings rather than exceptions.
 */
package com.miravex.autohome.business.netspeed;

import com.miravex.autohome.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetSpeedUtil
{

    private static final String TAG = "NetSpeedUtil";


    public NetSpeedUtil()
    {
        super();
    }


    /**
     * Post请求
     */
    public static String postRequest(String url, BasicNameValuePair valuePair)
    {

        // Stays empty unless the server answers 200, so callers get "" both for errors and for
        // non-200 replies.
        String strResult = "";
        // 创建DefaultHttpClient对象
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try
        {
            HttpPost httpPost = new HttpPost(url);
            // Declares the body as gzip; the entity built below carries the compressed bytes as a
            // Latin-1 string.
            httpPost.setHeader("Content-Encoding", "gzip");
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpPost.setParams(httpParameters);
            ArrayList<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
            nameValuePairList.add(valuePair);

            // Produces a form body such as speedjson=%5B...%5D, with the value percent-encoded as
            // UTF-8.
            String semQerString = URLEncodedUtils.format(nameValuePairList, "UTF-8");

            String semQerlStringencode = null;
            semQerlStringencode = compress(semQerString);

            // StringEntity's default charset is ISO-8859-1, matching compress, so each char turns
            // back into the original gzip byte.
            httpPost.setEntity(new StringEntity(semQerlStringencode));

            HttpResponse response = httpClient.execute(httpPost);

            int stateCode = response.getStatusLine().getStatusCode();
            LogUtil.d(TAG, "postRequest() code：" + stateCode);
            // 验证响应码是否为200
            if (stateCode == 200)
            {
                strResult = EntityUtils.toString(response.getEntity());
                return strResult;
            }
        }
        catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }

        return strResult;

    }


    /**
     * Gzips the string and returns the compressed bytes as an ISO-8859-1 string, where each byte
     * 0–255 maps to one char, so no byte is lost. Null or empty input comes back unchanged, and an
     * exception yields null.
     */
    public static String compress(String str)
    {
        if (str == null || str.length() <= 0)
        {
            return str;
        }
        String result = null;
        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream byteOut = null;
        // 创建一个 GZIPOutputStream 输出流
        GZIPOutputStream gzip = null;

        try
        {
            // 使用默认缓冲区大小创建新的输出流
            byteOut = new ByteArrayOutputStream();

            gzip = new GZIPOutputStream(byteOut);
            // getBytes uses the platform default charset; input from postRequest is URL-encoded
            // ASCII, so every char becomes one byte.
            gzip.write(str.getBytes());
            // 使输出流完成输出
            gzip.close();
            // 将字节数组编码一个字符串
            result = byteOut.toString("ISO-8859-1");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 向服务器请求数据
     * 
     * @param url 服务器响应数据的URL
     * @return String 服务器响应数据
     */
    public static String getServerData(String url)
    {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        StringBuilder data = new StringBuilder();
        InputStream input = null;
        try
        {
            HttpResponse response = httpClient.execute(httpGet);
            int stateCode = response.getStatusLine().getStatusCode();
            LogUtil.d(TAG, "getServerData() code：" + stateCode);
            // A non-200 status returns "" before the body is opened; the finally block still shuts
            // the client down.
            if (stateCode != 200)
            {
                return "";
            }
            input = response.getEntity().getContent();
            data.append(readDataFromInputStream(input));
            return data.toString();
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            httpClient.getConnectionManager().shutdown();
        }

        return "";
    }


    /**
     * 从输入流中读取数据
     * 
     * @param input 数据流
     * @return 字符串形式的数据流
     * @throws IOException
     */
    private static String readDataFromInputStream(InputStream input) throws IOException
    {
        StringBuilder result = new StringBuilder();
        String line = "";
        BufferedReader dataBuf = null;
        // Decodes with the platform default charset.
        dataBuf = new BufferedReader(new InputStreamReader(input));
        // readLine drops line terminators, so a multi-line body is joined with no separator.
        while ((line = dataBuf.readLine()) != null)
        {
            result.append(line);
        }

        return result.toString();
    }


    /**
     * 获取域名IP
     * 
     * @param host
     * @return String
     */
    public static String getIP(String host)
    {
        String ip = "";
        try
        {
            // Blocks while DNS resolves the host and returns the textual form of the address it
            // gets back.
            InetAddress ipAddress = InetAddress.getByName(host);
            ip = ipAddress.getHostAddress().toString(); // 获得该主机的IP地址
        }
        catch (Exception ex)
        {
            // 解析失败时返回空字符串
        }
        return ip;
    }


    /**
     * 获取域名
     * 
     * @param url
     * @return String
     */
    public static String getDomain(String url)
    {
        String host = "";
        try
        {
            URL urlDomain = new URL(url);
            host = urlDomain.getHost(); // 获得主机地址
        }
        catch (Exception ex)
        {
            // 解析失败时返回空字符串
        }
        return host;
    }

}
