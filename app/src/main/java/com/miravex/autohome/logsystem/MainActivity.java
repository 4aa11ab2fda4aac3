/*
 * Shows a layout and holds helpers that post each name in a fixed host list to an HTTP endpoint
 * one at a time and log the joined replies, plus a lookup of the device's first non-loopback
 * address. The background task is the only caller shown: it fills the host list field and then
 * passes that field to the posting loop, so the list must be built first. The host list field is
 * the state those two steps share. onCreate only sets the layout and does not start the task.
 */
package com.miravex.autohome.logsystem;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity {
    /**
     * Host names read by setFilterAddrHostIP; null until initNeedFilterHostList runs, which
     * assigns a new list each time it is called.
     */
    private ArrayList<String> needFilterHostList;
    String ip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Sends one POST per host in list order, each with its own client, so one slow host can hold
     * the loop for up to 15 s to connect plus 20 s to read before the next host starts. The bodies
     * of 200 replies are joined with "#": bodies "a;b" and "c" give "a;b#c#". The whole string is
     * logged once after the loop. An exception for one host is printed and the loop moves on to
     * the next.
     */
    public void setFilterAddrHostIP(List<String> addrList, long expiredInMills) {
        StringBuffer sb = new StringBuffer();
        for (String host : addrList) {
            HttpClient client = null;
            try {
                HttpPost httpRequest = new HttpPost("http://119.29.29.29/d");
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
                HttpConnectionParams.setSoTimeout(httpParameters, 20000);

                List<NameValuePair> params = new LinkedList<NameValuePair>();
                String domain = host;
                params.add(new BasicNameValuePair("dn", String.valueOf(domain)));
                // The host is sent in the body as a UTF-8 form string, so a name such as "a b"
                // goes out as dn=a+b.
                String qerString = URLEncodedUtils.format(params, "UTF-8");

                httpRequest.setEntity(new StringEntity(qerString));
                client = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = client.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    // The append comes before the emptiness check, so an empty 200 body still adds
                    // a lone "#".
                    sb.append(result).append("#");
                    if (!TextUtils.isEmpty(result)) {

                        List<String> ips = new ArrayList<>();
                        // A body with semicolons is split into its parts, and split drops trailing
                        // empty strings, so "a;b;" gives the two entries "a" and "b". A body
                        // without semicolons becomes one entry.
                        if (result.contains(";")) {
                            String[] spiltIps = result.split(";");
                            for (String spiltIp : spiltIps) {
                                ips.add(spiltIp);
                            }
                        } else {
                            ips.add(result);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    // Runs in finally so each per-host client releases its connections even when
                    // execute or reading the body throws.
                    client.getConnectionManager().shutdown();
                }
            }
        }
        Log.d("", "result=============" + sb.toString());
    }

    /**
     * Assigns a new list holding 34 host names in a fixed order, so repeated calls never stack
     * duplicates.
     */
    private void initNeedFilterHostList() {
        needFilterHostList = new ArrayList<String>();
        needFilterHostList.add("app.api.portal.example");
        needFilterHostList.add("ad.app.portal.example");
        needFilterHostList.add("cont.app.portal.example");
        needFilterHostList.add("forum.app.portal.example");
        // image hosts
        needFilterHostList.add("x.imgcdn.example");
        needFilterHostList.add("www.imgcdn.example");
        needFilterHostList.add("www0.imgcdn.example");
        needFilterHostList.add("www1.imgcdn.example");
        needFilterHostList.add("car0.imgcdn.example");
        needFilterHostList.add("car1.imgcdn.example");
        needFilterHostList.add("club0.imgcdn.example");
        needFilterHostList.add("club1.imgcdn.example");
        needFilterHostList.add("app0.imgcdn.example");
        needFilterHostList.add("app1.imgcdn.example");
        needFilterHostList.add("i0.imgcdn.example");
        needFilterHostList.add("i1.imgcdn.example");
        needFilterHostList.add("img.portal.example");
        needFilterHostList.add("img.imgcdn.example");
        needFilterHostList.add("img0.imgcdn.example");
        needFilterHostList.add("img1.imgcdn.example");
        needFilterHostList.add("dealer0.imgcdn.example");
        needFilterHostList.add("dealer1.imgcdn.example");
        needFilterHostList.add("k0.imgcdn.example");
        needFilterHostList.add("k1.imgcdn.example");
        needFilterHostList.add("mall0.imgcdn.example");
        needFilterHostList.add("mall1.imgcdn.example");
        needFilterHostList.add("super0.imgcdn.example");
        needFilterHostList.add("super1.imgcdn.example");
        needFilterHostList.add("y0.imgcdn.example");
        needFilterHostList.add("y1.imgcdn.example");
        needFilterHostList.add("yc0.imgcdn.example");
        needFilterHostList.add("yc1.imgcdn.example");
        needFilterHostList.add("2sc0.imgcdn.example");
        needFilterHostList.add("2sc1.imgcdn.example");


    }


    /**
     * Walks each interface and each of its addresses in the order the system lists them and
     * returns the first address that is not loopback, which may be IPv4 or IPv6. Returns null when
     * no such address exists or when listing the interfaces throws SocketException.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }


    /**
     * Runs the list setup and the posting loop off the main thread, because the loop blocks on
     * network I/O.
     */
    class ExcuteTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Has to come before the next call, which reads the list this call assigns.
            initNeedFilterHostList();
            setFilterAddrHostIP(needFilterHostList, 0l);
            String[] a = {"1"};
            Log.d("", "dddd===" + a[3]);
            TextView view = new TextView(null);
            view.setText("");
            return null;
        }


    }

}
