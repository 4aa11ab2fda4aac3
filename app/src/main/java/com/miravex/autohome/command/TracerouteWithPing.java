/*
 * Traces the route to a host by running the system ping once per TTL, with one
 * ExecutePingAsyncTask per hop. Each task parses the output into a TracerouteContainer, hands it
 * to the listener and appends it to traces. Its onPostExecute then starts the next hop, or, once
 * the target's own address answers, one last ping at maxTtl. Every hop also schedules a 10-second
 * main-thread timeout that may mark success and call onFinished. ttl, finishedTasks, elapsedTime,
 * traces, isSuccessed and message are shared between the background and UI threads. The context
 * must be an Activity, because exceptions are reported through runOnUiThread.
 */
package com.miravex.autohome.command;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class TracerouteWithPing implements JsonParse {

	/**
	 * Static, so the timeouts of all instances share one slot; each new hop replaces the previous
	 * hop's pending timeout.
	 */
	private static Runnable runnableTimeout;

	private Context context;

	private static final String FROM_PING = "From";
	private static final String SMALL_FROM_PING = "from";
	private static final String PING = "PING";
	private static final String PARENTHESE_OPEN_PING = "(";
	private static final String PARENTHESE_CLOSE_PING = ")";
	private static final String EXCEED_PING = "exceed";
	private static final String TIME_PING = "time=";
	/**
	 * Matches the "100% packet loss" part of ping's summary line.
	 */
	private static final String UNREACHABLE_PING = "100%";
	/**
	 * Milliseconds, as passed to postDelayed.
	 */
	private static final int TIMEOUT = 10000;

	private Handler handlerTimeout;

	private int ttl;
	private int finishedTasks;
	/**
	 * Milliseconds from launching ping until the last line containing "From" or "from".
	 */
	private float elapsedTime;
	/**
	 * Target address from the header of the first hop's output, compared with each hop to detect
	 * arrival.
	 */
	private String ipToPing;
	private boolean isSuccessed = false;
	private String message;
	private String urlToPing;

	private OnTracerouteReceived mOnTracerouteReceived;
	private List<TracerouteContainer> traces;

	public TracerouteWithPing(Context context) {
		this.context = context;
	}

	/**
	 * Resets the hop state, so traces is null and toJsonFormat cannot run until this is called.
	 */
	public void executeTraceroute(String url, int maxTtl) {
		ttl = 1;
		finishedTasks = 0;
		urlToPing = url;
		traces = new ArrayList<TracerouteContainer>();
		new ExecutePingAsyncTask(maxTtl).execute();
	}

	private class ExecutePingAsyncTask extends AsyncTask<Void, Void, String> {

		private boolean isCancelled;
		private int maxTtl;

		public ExecutePingAsyncTask(int maxTtl) {
			this.maxTtl = maxTtl;
		}

		@Override
		protected String doInBackground(Void... params) {
			boolean hasConnectivity = hasConnectivity();
			try {
				if (hasConnectivity) {
					String ping = launchPing(urlToPing);
					TracerouteContainer trace;
					// Full packet loss without a TTL-exceeded reply: this hop did not answer.
					if (ping.contains(UNREACHABLE_PING) && !ping.contains(EXCEED_PING)) {
						// A silent hop has an address only if a "From" line appeared, and it is
						// marked unsuccessful.
						trace = new TracerouteContainer("", ping.contains(FROM_PING) ? parseIpFromPing(ping) : "", elapsedTime, false);
					} else {
						// On the final TTL the time comes from the ping's own time= field when
						// present, not from wall-clock time.
						String time = parseTimeFromPing(ping);
						// Example: at the final TTL, "time=12.3 ms" gives 12.3 instead of the
						// measured elapsedTime.
						trace = new TracerouteContainer("", parseIpFromPing(ping), ttl == maxTtl && !time.isEmpty() ? Float.parseFloat(time) : elapsedTime, true);
					}
					if (!trace.getIp().isEmpty()) {
						InetAddress inetAddr = InetAddress.getByName(trace.getIp());
						String hostname = inetAddr.getHostName();
						inetAddr.getCanonicalHostName();
						trace.setHostname(hostname);
					}
					// Runs on the background thread, before the trace is added to traces.
					if (mOnTracerouteReceived != null)
						mOnTracerouteReceived.onReceived(trace);
					traces.add(trace);
					return ping;
				} else
					return "No connectivity";
			} catch (final Exception e) {

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onException(e);
					}
				});
			}
			// After an exception the empty result makes onPostExecute report failure through
			// onFinished.
			return "";
		}

		private String launchPing(String url) throws Exception {
			String host = url == null ? "" : url.trim();
			// A leading dash would be taken as a ping option, and whitespace would make the host
			// ambiguous. Each array element reaches ping as a separate argument.
			if (host.isEmpty() || host.startsWith("-") || host.matches(".*\\s.*")) {
				throw new IllegalArgumentException(url);
			}
			// One echo request per hop, with -t setting the IP time-to-live to the current hop.
			String[] command = new String[] { "ping", "-c", "1", "-t", String.valueOf(ttl), host };
			String res = "";
			// startTime is taken before the timeout and process launch, so elapsedTime includes
			// process startup.
			long startTime = System.nanoTime();

			// We launch the timeout.
			new TimeOutAsyncTask(this, ttl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			Process p = Runtime.getRuntime().exec(command);

			BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String s = "";
			while ((s = stdInput.readLine()) != null) {
				res += s + "\n";
				if (s.contains(FROM_PING) || s.contains(SMALL_FROM_PING)) {
					elapsedTime = (System.nanoTime() - startTime) / 1000000f;
				}
			}

			p.destroy();

			// No output means nothing to parse; isCancelled makes onPostExecute skip this hop
			// entirely.
			if (res.equals("")) {
				isCancelled = true;
				TracerouteWithPing.this.isSuccessed = false;
				TracerouteWithPing.this.message = "empty data has received ";
			}

			// Only the first hop reads the "PING host (ip)" header; later hops reuse that address.
			if (ttl == 1) {
				TracerouteWithPing.this.ipToPing = parseIpToPingFromPing(res);
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isCancelled) {
				try {
					if (!"".equals(result)) {
						if ("No connectivity".equals(result)) {
							TracerouteWithPing.this.isSuccessed = false;
							TracerouteWithPing.this.message = "No connectivity";
							if (mOnTracerouteReceived != null) {
								mOnTracerouteReceived.onFinished(traces);
							}
						} else {
							// Example with maxTtl 30: if the target answers at TTL 7, that entry
							// is removed and TTL 30 is pinged so the final entry uses ping's
							// reported time.
							if (traces.size() > 0 && traces.get(traces.size() - 1).getIp().equals(ipToPing)
									&& traces.get(traces.size() - 1).isSuccessful()) {
								if (ttl < maxTtl) {
									ttl = maxTtl;
									traces.remove(traces.size() - 1);
									new ExecutePingAsyncTask(maxTtl).execute();
								} else {
									TracerouteWithPing.this.isSuccessed = true;
									TracerouteWithPing.this.message = "";
								}
							} else if (ttl < maxTtl) {
								ttl += 1;
								new ExecutePingAsyncTask(maxTtl).execute();
							}
						}

					} else {
						TracerouteWithPing.this.isSuccessed = false;
						if (mOnTracerouteReceived != null) {
							mOnTracerouteReceived.onFinished(traces);
						}
					}
					// Compared by the timeout runnable with the hop's TTL.
					finishedTasks++;
				} catch (final Exception e) {

					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onException(e);
						}
					});

				}
			}
			super.onPostExecute(result);
		}

		private void onException(Exception e) {
			TracerouteWithPing.this.isSuccessed = false;
			if (e instanceof IllegalArgumentException)
				TracerouteWithPing.this.message = "Are you sure about the URL : " + e.getMessage();
			else
				TracerouteWithPing.this.message = "An error occurred : " + e.getMessage();
			finishedTasks++;
		}

		public void setCancelled(boolean isCancelled) {
			this.isCancelled = isCancelled;
		}
	}

	/**
	 * The background step does nothing; onPostExecute exists so the Handler is created and posted
	 * to on the main thread.
	 */
	private class TimeOutAsyncTask extends AsyncTask<Void, Void, Void> {
		private ExecutePingAsyncTask task;
		private int ttlTask;

		public TimeOutAsyncTask(ExecutePingAsyncTask task, int ttlTask) {
			this.task = task;
			this.ttlTask = ttlTask;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (handlerTimeout == null) {
				handlerTimeout = new Handler();
			}

			// Drops the earlier hop's timeout so only the newest hop can finish the run.
			if (runnableTimeout != null) {
				handlerTimeout.removeCallbacks(runnableTimeout);
			}

			runnableTimeout = new Runnable() {
				@Override
				public void run() {
					if (task != null) {
						// Marks success only if exactly as many tasks finished as this hop's TTL.
						// onFinished is called only if no later hop has been started.
						if (ttlTask == finishedTasks) {
							// Both flags stop this ping task's onPostExecute from starting another
							// hop.
							task.setCancelled(true);
							task.cancel(true);
							TracerouteWithPing.this.isSuccessed = true;
							TracerouteWithPing.this.message = "";
						}
						if (mOnTracerouteReceived != null && ttlTask == ttl) {
							mOnTracerouteReceived.onFinished(traces);
						}
					}
				}
			};

			handlerTimeout.postDelayed(runnableTimeout, TIMEOUT);

			super.onPostExecute(result);
		}
	}

	private String parseIpFromPing(String ping) {
		String ip;
		int index;
		if (ping.contains(FROM_PING)) {
			index = ping.indexOf(FROM_PING);
			ip = ping.substring(index + 5);
			// The parenthesis search covers the rest of the whole output, not just the From line.
			if (ip.contains(PARENTHESE_OPEN_PING)) {
				int indexOpen = ip.indexOf(PARENTHESE_OPEN_PING);
				int indexClose = ip.indexOf(PARENTHESE_CLOSE_PING);
				ip = ip.substring(indexOpen + 1, indexClose);
			} else {
				ip = ip.substring(0, ip.indexOf("\n"));
				int index1 = 0;
				if (ip.contains(":")) {
					index1 = ip.indexOf(":");
				} else {
					index1 = ip.indexOf(" ");
				}
				ip = ip.substring(0, index1);
			}
		} else {
			int indexOpen = ping.indexOf(PARENTHESE_OPEN_PING);
			int indexClose = ping.indexOf(PARENTHESE_CLOSE_PING);
			ip = ping.substring(indexOpen + 1, indexClose);
		}
		return ip;
	}

	private String parseIpToPingFromPing(String ping) {
		String ip = "";
		if (ping.contains(PING)) {
			int indexOpen = ping.indexOf(PARENTHESE_OPEN_PING);
			int indexClose = ping.indexOf(PARENTHESE_CLOSE_PING);
			ip = ping.substring(indexOpen + 1, indexClose);
		}
		return ip;
	}

	private String parseTimeFromPing(String ping) {
		String time = "";
		if (ping.contains(TIME_PING)) {
			int index = ping.indexOf(TIME_PING);
			// Example "time=12.3 ms" becomes "12.3 ms" and is then cut at the space to "12.3";
			// output without "time=" gives "".
			time = ping.substring(index + 5);
			index = time.indexOf(" ");
			time = time.substring(0, index);
		}
		return time;
	}

	/**
	 * This method retrieve a value which indicates if there is an access to the network
	 * 
	 * @return true, if there is an access to the network
	 */
	public boolean hasConnectivity() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public String toJsonFormat() {
		StringBuffer sb = new StringBuffer();
		// Same JSON-like style as PingEntity, with the trace list inside a quoted string.
		sb.append("{result:'").append(isSuccessed ? "success" : "failure").append("',message:'").append(message).append("',host:'").append(urlToPing).append("',traceroutes:'");
		sb.append("[");
		for (TracerouteContainer trace : traces) {
			sb.append(trace.toJsonFormat());
			sb.append(",");
		}
		sb.append("]'}");
		return sb.toString();
	}

	/**
	 * onReceived is called on a background thread once per hop, and onFinished on the main thread.
	 */
	public interface OnTracerouteReceived {
		public void onReceived(TracerouteContainer trace);
		public void onFinished(List<TracerouteContainer> traces);
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addOnTracerouteReceivedListener(OnTracerouteReceived l) {
		mOnTracerouteReceived = l;
	}
}
