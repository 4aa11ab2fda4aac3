/*
 * Holds the outcome of a ping run and builds it from ping's text output: the constructor sets the
 * host, the result and an array sized to the expected reply count. addPackage parses one reply
 * line into a Package and stores it in that array, and parseTransmitted reads the statistics line.
 * toJsonFormat then writes everything as a JSON-like string.
 */
package com.miravex.autohome.command;

public class PingEntity implements JsonParse {

	private String hostUrl;
	private String result;
	private int pingTimes;
	private int receivedNum;
	private String lose;
	private String rtt;
	private String message;
	/**
	 * Next free slot in packages, so addPackage can be called at most pingTimes times.
	 */
	private int index = 0;
	
	private final Package[] packages;

	public PingEntity(int pingTimes,String host, int status) {
		this.pingTimes = pingTimes;
		this.hostUrl = host;
		// Only status 0 yields "success"; the no-argument and single-argument constructors pass
		// -1, so they start as "failure".
		setResult(status);
		packages = new Package[pingTimes];
	}
	
	public PingEntity() {
		this(1);
	}
	
	public PingEntity(int pingTimes) {
		this(pingTimes, "", -1);
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	public String getResult() {
		return result;
	}

	public void setResult(int status) {
		this.result = status == 0 ? "success" : "failure";
	}

	public int getPingTimes() {
		return pingTimes;
	}

	public void setPingTimes(int pingTimes) {
		this.pingTimes = pingTimes;
	}

	
	public String getRtt() {
		return rtt;
	}

	public void setRtt(String rtt) {
		this.rtt = rtt;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	
	public void addPackage(String data) {
		if (data == null || "".equals(data)) {
			return;
		}
		int start = 0;
		int end = data.indexOf("bytes");
		Package pcg = new Package();
		pcg.bytes = data.substring(start, end).trim();
		
		// The address ends at the first colon in the line.
		start = data.indexOf("from") + 4;
		end = data.indexOf(":");
		pcg.from = data.substring(start, end).trim();
		
		start = data.indexOf("icmp_seq") + 9;
		end =  data.indexOf(" ", start);
		pcg.icmp_seq = data.substring(start, end).trim();
		
		start = data.indexOf("ttl") + 4;
		end =  data.indexOf(" ", start);
		pcg.ttl = data.substring(start, end).trim();
		
		start = data.indexOf("time") + 5;
		end =  data.indexOf(" ", start);
		pcg.time = data.substring(start, end).trim();
		
		packages[index] = pcg;
		index++;
	}
	
	
	/**
	 * For "1 packets transmitted, 1 received, 0% packet loss", the extra +1 skips the comma,
	 * giving receivedNum 1 and lose "0". The percent sign is left out.
	 */
	public void parseTransmitted(String data) {
		if (data == null || "".equals(data)) {
			return;
		}
		int end = data.indexOf("received");
		int start = data.indexOf("transmitted") + "transmitted".length() + 1;
	    receivedNum = Integer.valueOf(data.substring(start, end).trim(), 10);
		
	    end = data.indexOf("%");
		start = data.indexOf("received") + "received".length() + 1;
		lose = data.substring(start, end).trim();
	}
	
	@Override
	public String  toJsonFormat() {
		StringBuffer sb = new StringBuffer();
		// Keys are unquoted and values are single-quoted. The packages list goes inside a quoted
		// string, and a comma follows each entry.
		sb.append("{result:'").append(result).append("',message:'").append(message)
		.append("',host:'").append(hostUrl).append("',pingTimes:'")
		.append(pingTimes).append("',receivedNum:");
		sb.append(receivedNum).append(",lose:'").append(lose).append("',packages:'");
		sb.append("[");
		for(Package pcg : packages) {
			// Slots never filled by addPackage stay null and are skipped.
			if (pcg != null) {
				sb.append(pcg.toJsonFormat());
				sb.append(",");
			}
		}
		sb.append("]'");
		sb.append(", rtt:'").append(rtt).append("'");
		sb.append("}");
		return sb.toString();
	}
	
	
	private class Package implements JsonParse {
		private String bytes;
		private String from;
		private String icmp_seq;
		private String ttl;
		private String time;

		@Override
		public String toJsonFormat() {
			return String.format("{byte: '%s', from : '%s', icmp_seq: '%s', ttl: '%s', time: '%s'}",bytes, from, icmp_seq, ttl, time);
		}
	
	}

}
