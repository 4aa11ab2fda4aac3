/*
 * Builds a rough traceroute by running the system ping once per TTL value and parsing the hop
 * address and timing from its text output. printTrace resets ttl and the hop list, then startTrace
 * recursively calls launchPing with ttl 1, 2, 3 … until the reply comes from the target or
 * maxDepth is reached, and showResultInLog formats the hops. The single instance keeps ttl,
 * elapsedTime, ipToPing and traces between these calls, so each step relies on the others' side
 * effects; printPing pings with whatever ttl the last trace left.
 */
package com.miravex.autohome.business.platform.common.util;

import android.text.TextUtils;

import com.miravex.autohome.business.platform.common.bean.TracerouteContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TraceInfoUtil {
	private static TraceInfoUtil traceInfoUtil;
	private float elapsedTime;
	private String ipToPing;
	private List<TracerouteContainer> traces;

	private final int MAX_TTL = 30;
	private int ttl = 1;

	private TraceInfoUtil() {
	}

	public static TraceInfoUtil getInstance() {
		if (traceInfoUtil == null) {
			traceInfoUtil = new TraceInfoUtil();
		}
		return traceInfoUtil;
	}

	private String showResultInLog(String traceInfo) {
		StringBuilder traceBuilder = new StringBuilder();
		traceBuilder.append("Trace ").append("（").append(traceInfo).append("）").append("\n");
		int i = 1;
		if (traces != null && traces.size() > 0) {
			for (TracerouteContainer trace : traces) {
				traceBuilder
						.append(i)
						.append("、")
						.append(trace.getIp())
						.append("  ")
						.append(trace.getElapsedTime())
						.append("ms")
						.append("\n");
				i++;
			}
		}
		return traceBuilder.toString();
	}

	public String printTrace(int maxDepth, String host) {
		ttl = 1;
		traces = new ArrayList<TracerouteContainer>();
		startTrace(maxDepth, host);
	  String result = showResultInLog(host);
		traces = null;
		return result;
	}
	
	public String printPing(String host) {
		String result = "";
		try {
			result = launchPing(host);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	private void startTrace(int maxDepth, String host) {
		String result = "";
		try {
			result = launchPing(host);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(result)) {
			TracerouteContainer trace = new TracerouteContainer();
			// elapsedTime is replaced by ping's own "time=" value only when ttl equals maxDepth
			// and the reply is not a total loss or reports an exceeded TTL; otherwise it keeps
			// whatever launchPing last measured, which can come from an earlier hop.
			if (!result.contains("100%") || result.contains("exceed")) {
				elapsedTime = ttl == maxDepth && result.contains("time=") ? Float.parseFloat(parseTimeFromPing(result)) : elapsedTime;
			}
			
			trace.setIp(parseIpFromPing(result));
			trace.setElapsedTime(String.valueOf(elapsedTime));
			traces.add(trace);
			// When the target answers before maxDepth, its entry is dropped and it is pinged again
			// with ttl set to maxDepth, so its time comes from "time=". For example, maxDepth 30
			// with the target at hop 3 gives three entries, the last from the ttl-30 ping. An
			// empty ping result ends the recursion early.
			if (traces.get(traces.size()-1).getIp().equals(ipToPing)) {
				if (ttl < maxDepth) {
					ttl = maxDepth;
					traces.remove(traces.size()-1);
					startTrace(maxDepth, host);
				}
			} else {
				if (ttl< maxDepth) {
					ttl++;
					startTrace(maxDepth, host);
				}
			}
		}
	}

	private String launchPing(String host) throws IOException {
		String result = "";
		Process p = null;
		try {
			String[] command = { "ping", "-c", "1", "-t", String.valueOf(ttl), host.trim() };
			long startTime = System.currentTimeMillis();
			p = Runtime.getRuntime().exec(command);
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line);
				if (line.contains("From") || line.contains("from")) {
					// Wall-clock time from process start to each line mentioning From or from,
					// with the last such line winning, so process startup is included.
					elapsedTime = System.currentTimeMillis() - startTime;
				}
			}
			result = buffer.toString();
			// The target address is read from the header only on the first hop, and later hops are
			// compared against it.
			if (ttl == 1) {
				ipToPing = parseIpToPingFromPing(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (p != null) {
				p.destroy();
			}
		}

		return result;
	}

	private String parseIpFromPing(String ping) {
		String ip = "";
		if (ping.contains("From")) {
			int index = ping.indexOf("From");
			// Skips "From " and keeps either the parenthesised address or the text up to ':' or
			// the next space.
			ip = ping.substring(index + 5);
			if (ip.contains("(")) {
				int indexOpen = ip.indexOf("(");
				int indexClose = ip.indexOf(")");
				ip = ip.substring(indexOpen + 1, indexClose);
			} else {
				if (ip.contains(":")) {
					index = ip.indexOf(":");
				} else {
					index = ip.indexOf(" ");
				}
				ip = ip.substring(0, index);
			}
		} else if (ping.contains("from")) {
			// Takes the first parenthesised text anywhere in the joined output.
			int indexOpen = ping.indexOf("(");
			int indexClose = ping.indexOf(")");
			ip = ping.substring(indexOpen + 1, indexClose);
		}
		return ip;
	}

	private String parseIpToPingFromPing(String ping) {
		String ip = "";
		if (ping.contains("PING")) {
			int indexOpen = ping.indexOf("(");
			int indexClose = ping.indexOf(")");
			ip = ping.substring(indexOpen + 1, indexClose);
		}
		return ip;
	}

	private String parseTimeFromPing(String ping) {
		String time = "";
		if (ping.contains("time=")) {
			int index = ping.indexOf("time=");
			// For example, "time=12.3 ms" yields "12.3".
			time = ping.substring(index + 5);
			index = time.indexOf(" ");
			time = time.substring(0, index);
		}
		return time;
	}

}
