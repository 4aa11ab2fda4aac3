/*
 * Builds a traceroute-style hop list by running single-packet pings with a rising TTL and parsing
 * the replying address from each output. printTrace resets the shared list and TTL. startTrace
 * then adds one hop per call and recurses until the replying address equals the target address
 * taken from the first ping, or until maxTtl is reached, and buildTraceLog formats the hops. All
 * state lives in the one shared instance, so the public methods are synchronized to keep
 * concurrent traces from mixing hops. printPing uses the current ttl, so after a trace it pings
 * with whatever TTL the trace ended on.
 */
package com.miravex.autohome.command;

import com.calbedor.mainlib.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * traceroute 数据结果
 * 
 */
public class TraceInfoUtil {

    private static final String TAG = "TraceInfoUtil";

    /**
     * Created eagerly, and with the private constructor this is the only instance.
     */
    private static TraceInfoUtil sTraceInfoUtil = new TraceInfoUtil();

    /**
     * IP地址
     */
    private String ipToPing;

    /**
     * 集合
     */
    private List<TracerouteContainer> traces;

    /**
     * 经过的时间
     */
    private float elapsedTime;

    /**
     * 最大TTL
     */
    private final int MAX_TTL = 30;

    /**
     * 记录TTL
     */
    private int ttl = 1;

    private TraceInfoUtil() {
    }

    public static TraceInfoUtil getInstance() {
        return sTraceInfoUtil;
    }

    /**
     * 构造Trace日志
     * 
     * @param serviceName
     * @return
     */
    private String buildTraceLog(String serviceName) {
        StringBuilder builder = new StringBuilder();
        builder.append("trace");
        builder.append("  ");
        builder.append(serviceName);
        builder.append("\n");
        // With no hops recorded, only the header line is returned.
        if (traces == null || traces.size() <= 0) {
			return builder.toString();
		}
		int count = 1;
		for (TracerouteContainer trace2 : traces) {
			builder.append(count);
			builder.append("、");
			builder.append(trace2.getIp());
			builder.append("  ");
			builder.append(trace2.getElapsedTime());
			builder.append("ms");
			builder.append("\n");
			count++;
        }
        return builder.toString();
    }

    public synchronized String printTrace(int maxTtl, String serviceName) {
        // A fresh list for each trace, which is set back to null after formatting so hops do not
        // carry into the next call.
        traces = new ArrayList<TracerouteContainer>();
        // 每次追踪都从第一跳开始
        ttl = 1;
        startTrace(maxTtl, serviceName);
        String result = buildTraceLog(serviceName);
        traces = null;
        return result;
    }

    public synchronized String printPing(String serviceName) {
        String result = "";
        try {
			result = launchPing(serviceName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 启动Trace
     * 
     * @param maxTtl
     * @param serviceName
     */
    private void startTrace(int maxTtl, String serviceName) {
        String result = "";
        try {
			result = launchPing(serviceName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each call adds exactly one hop, even when the ping failed and result is empty; in that
        // case the parser records "*".
        TracerouteContainer trace = new TracerouteContainer();
        trace.setIp(parseIpFromPing(result));
        trace.setElapsedTime(String.valueOf(elapsedTime));
        traces.add(trace);
        
        if (traces.get(traces.size() - 1).getIp().equals(ipToPing)) {
			if (ttl < maxTtl) {
				return;
			}
		} else {
			if (ttl < maxTtl) {
				++ttl;
				// Later hops ping the address resolved on the first hop rather than the original
				// name.
				startTrace(maxTtl, ipToPing);
			}
        }

    }

    /**
     * 执行ping命令
     * 
     * @param serviceName
     * @return
     * @throws IOException
     */
    private String launchPing(String serviceName) throws IOException {
        LogUtil.i(TAG, "launch ping ttl:" + ttl);
        // -c 1 sends one packet, and -t limits its TTL so that the router at that hop answers
        // instead of the target.
        String[] cmd = new String[] { "ping", "-c", "1", "-t", String.valueOf(ttl), serviceName };
        StringBuffer buffer = null;
        Process process = null;
        try {
			buffer = new StringBuffer();
			// elapsedTime covers the whole process run in milliseconds, including process
			// start-up, not the time ping itself reports.
			long startTime = System.currentTimeMillis();
			process = Runtime.getRuntime().exec(cmd);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				buffer.append(temp);
			}
			long currentTime = System.currentTimeMillis();
            elapsedTime = currentTime - startTime;
            String result = buffer.toString();
            // Only the first hop's output sets the target address, which is read from ping's "PING
            // host (address)" header line.
            if (ttl == 1) {
                ipToPing = parseIpToPingFromPing(result);
                LogUtil.i(TAG, "ip 2 ping:" + ipToPing);
            }

            return result;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The process is destroyed on every path, including after an IOException.
			if (process != null) {
				process.destroy();
				process = null;
            }
        }
        // Reached only after an IOException, so the caller gets "" and records the hop as "*".
        return "";
    }

    private String parseIpFromPing(String result) {
		LogUtil.i(TAG, "parse ip from ping:ping:" + result);
        String ip = "";
        if (result.contains("From")) {
            int start = result.indexOf("From");
            ip = result.substring(start + "From".length() + 1, result.indexOf(":"));
        } else if (result.contains("from")) {
            int start = result.indexOf("from");
            ip = result.substring(start + "from".length() + 1, result.indexOf(":"));
        } else {
            // A hop with no reply becomes "*", which never equals the target, so the trace moves
            // on to the next TTL.
            ip = "*";
        }
		LogUtil.i(TAG, "ip:" + ip);
        return ip;
    }

    /**
     * 解析Ping出来的结果
     * 
     * @param result
     * @return
     */
	private String parseIpToPingFromPing(String result) {
		if (result.contains("PING")) {
			int start = result.indexOf("(");
			return result.substring(start + 1, result.indexOf(")"));
		}
        return "";
    }

	@SuppressWarnings("unused")
	private String parseTimeFromPing(String result) {
        String result2 = "";
        if (result.contains("time=")) {
			int start = result.indexOf("time=");
			result2 = result.substring(start + "time=".length());
			result2 = result2.substring(0, result2.indexOf(" "));
        }
        return result2;
    }

}
