/*
 * Runs a Volley-style Request as a blocking OkHttp call and converts the reply into an
 * HttpResponse. performRequest derives a per-call client from the shared static client, copies the
 * headers, chooses the HTTP method and body, executes the call, and copies the status, headers,
 * body stream and connection details back. createRequestBody picks the body in a fixed order: a
 * JSON string, then a multipart form whose upload progress is reported, then raw bytes.
 * performRequest dereferences the static client, so at least one OkHttpStack must have been
 * constructed first.
 */
package com.android.volley.toolbox;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.calbedor.hotfixhack.Hack;
import com.calbedor.net.core.FilePart;

import java.io.File;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.IPostProgressHandler;
import okhttp3.LogUtil;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class OkHttpStack implements HttpStack {

	private static final String TAG = "okhttp";

	/**
	 * This base client is shared by all instances. Each call replaces its timeouts, cache,
	 * redirect and retry settings on a derived builder.
	 */
	private static OkHttpClient sOkHttpClient = null;
	
	static {
        // The logging flag is copied once, when the class loads. Later changes to the dns LogUtil
        // flag do not reach the okhttp3 or okio flags.
        LogUtil.sLogEnable = com.calbedor.net.dns.util.LogUtil.sLogEnable;
        okio.LogUtil.sLogEnable = com.calbedor.net.dns.util.LogUtil.sLogEnable;
    }

	public OkHttpStack() {

		// The client is static, so each new stack replaces the shared base client for every
		// existing instance too. The served okhttp's client takes no context.
		sOkHttpClient = new OkHttpClient();

		Class<Hack> hackClass = Hack.class;

	}
	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
		// Both timeouts are read as seconds. For example, a connection timeout of 10 waits ten
		// seconds for the connect, and a socket timeout of 30 bounds each read and write at thirty
		// seconds.
		int connTimeout = request.getConnectionTimeout();
		int sockTimeout = request.getSocketTimeout();
		// Redirects are not followed, so a 3xx status comes back to the caller as is. Retries are
		// off, so a failed connection surfaces at once as an IOException.
		OkHttpClient okHttpClient = sOkHttpClient.newBuilder()
				.connectTimeout(connTimeout, TimeUnit.SECONDS)
				.readTimeout(sockTimeout, TimeUnit.SECONDS)
				.writeTimeout(sockTimeout, TimeUnit.SECONDS)
				.cache(null)
				.followRedirects(false)
				.followSslRedirects(false)
				.retryOnConnectionFailure(false)
				.build();
		okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
		builder.url(request.getUrl());
		// Request headers are added before the additional headers. addHeader appends rather than
		// replaces, so a name present in both maps is sent twice.
		Map<String, String> headers = request.getHeaders();
		if (headers != null && headers.size() > 0) {
			Set<String> headersKey = headers.keySet();
			for (String headerKey : headersKey) {
				builder.addHeader(headerKey, headers.get(headerKey));
			}
		}
		if (additionalHeaders != null && additionalHeaders.size() > 0) {
			Set<String> headersKey = additionalHeaders.keySet();
			for (String headerKey : headersKey) {
				builder.addHeader(headerKey, additionalHeaders.get(headerKey));
			}
		}
		
		// OkHttp rejects a null body for POST, PUT and PATCH, so those methods always receive at
		// least an empty body. DELETE sends a body only when one exists.
		switch (request.getMethod()) {
		case Request.Method.GET:
			builder.get();
			break;
		case Request.Method.POST:
			builder.post(createNonNullRequestBody(request));
			break;
		case Request.Method.PUT:
			builder.put(createNonNullRequestBody(request));
			break;
		case Request.Method.DELETE:
			RequestBody requestBody = createRequestBody(request);
			if (requestBody != null) {
				builder.delete(requestBody);
			} else {
				builder.delete();
			}
			break;
		case Request.Method.HEAD:
			builder.head();
			break;
		case Request.Method.OPTIONS:
			builder.method("OPTIONS", null);
			break;
		case Request.Method.TRACE:
			builder.method("TRACE", null);
			break;
		case Request.Method.PATCH:
			builder.patch(createNonNullRequestBody(request));
			break;
		default:
			// Any other method code fails here, before a client call is made.
			throw new IllegalArgumentException("Unknown method type");
		}
		okhttp3.Request okRequest = builder.build();
		com.calbedor.net.dns.util.LogUtil.i(TAG,
				"request:" + okRequest.url() + " request method:" + okRequest.method()
				+ " request headers:" + okRequest.headers()
		);
		// startTime is used only for the cost time in the response log.
		long startTime = System.currentTimeMillis();
		okhttp3.Response okResponse;
		try {
			// execute blocks the calling thread until response headers arrive or a timeout or
			// connection failure occurs.
			okResponse = okHttpClient.newCall(okRequest).execute();
		} catch (IOException e) {
		    Log.e(TAG, "okhttpstack " + okRequest.url(), e);
			com.calbedor.net.dns.util.LogUtil.i(TAG, "request apm:"
					+ okRequest.getAPMRecord() + " request:" + okRequest.url());
            // On failure, any connection details gathered so far are stored on the request before
            // the exception is rethrown. Each field becomes "" when the request carries no APM
            // record.
            APMRecord record = new APMRecord();
            record.setHostName(okRequest.getAPMRecord() != null ? okRequest.getAPMRecord().hostName() : "");
            record.setHostPort(okRequest.getAPMRecord() != null ? okRequest.getAPMRecord().hostPort() : "");
            record.setHostIP(okRequest.getAPMRecord() != null ? okRequest.getAPMRecord().hostIP() : "");
            record.setDirectHostIP(okRequest.getAPMRecord() != null ? okRequest.getAPMRecord().directHostIP() : "");
            record.setProxyName(okRequest.getAPMRecord() != null ? okRequest.getAPMRecord().proxyName() : "");
            record.setProxyPort(okRequest.getAPMRecord() != null ? okRequest.getAPMRecord().proxyPort() : "");
            request.setAPMRecord(record);
			throw e;
		}
		com.calbedor.net.dns.util.LogUtil.i(TAG,
				"response code:" + okResponse.code() + " response message:" + okResponse.message() 
				+ " response headers:" + okResponse.headers()
				+ " request:" + okRequest.url() 
				+ " request protocol:" + okResponse.protocol()
				+ " request cost time:" + (System.currentTimeMillis() - startTime)
		);
		HttpResponse response = new HttpResponse();
		response.setCode(okResponse.code());
		response.setMessage(okResponse.message());
		String responseContentEncoding = null;
		// An identity map keeps repeated header names as separate entries. For example, two
		// Set-Cookie lines yield two entries, but get with an equal string literal finds neither.
		Map<String, String> responseHeaders = new IdentityHashMap<String, String>();
		Headers okResponseHeaders = okResponse.headers();
		if (okResponseHeaders != null) {
			int size = okResponseHeaders.size();
			for(int i=0; i<size; i++) {
				String headerkey = okResponseHeaders.name(i);
				String headerValue = okResponseHeaders.value(i);
				// new String gives every key a distinct reference. Without it, identical names
				// could share one reference and overwrite each other in the identity map.
				responseHeaders.put(new String(headerkey), headerValue);
				// The name is matched case-insensitively. If several Content-Encoding headers
				// appear, the last value wins.
				if ("Content-Encoding".equalsIgnoreCase(headerkey)) {
					responseContentEncoding = headerValue;
				}
			}
		}
		response.setHeaders(responseHeaders);
		ResponseBody okResponseBody = okResponse.body();
		if (okResponseBody != null) {
			// The body stream is handed over unread rather than buffered. contentLength is -1 when
			// the server sent no length.
			response.setContent(okResponseBody.byteStream());
			response.setContentLength(okResponseBody.contentLength());
			if (!TextUtils.isEmpty(responseContentEncoding)) {
				response.setContentEncoding(responseContentEncoding);
			}
			MediaType okResponseContentType = okResponseBody.contentType();
			if (okResponseContentType != null) {
				// Only the top-level type is kept. For example, "application/json; charset=utf-8"
				// becomes "application".
				response.setContentType(okResponseContentType.type());
			}
		}
		com.calbedor.net.dns.util.LogUtil.i(TAG,
				"response apm:" + okResponse.getAPMRecord() + "  request apm:"
						+ okRequest.getAPMRecord() + " request:"
						+ okRequest.url());
		// This mirrors the failure path but reads from the response's record. The same APMRecord
		// instance is set on both the response and the request.
		APMRecord apmRecord = new APMRecord();
		apmRecord.setHostName(okResponse.getAPMRecord() != null ? okResponse.getAPMRecord().hostName() : "");
		apmRecord.setHostPort(okResponse.getAPMRecord() != null ? okResponse.getAPMRecord().hostPort() : "");
		apmRecord.setHostIP(okResponse.getAPMRecord() != null ? okResponse.getAPMRecord().hostIP() : "");
		apmRecord.setDirectHostIP(okResponse.getAPMRecord() != null ? okResponse.getAPMRecord()
						.directHostIP() : "");
		apmRecord.setProxyName(okResponse.getAPMRecord() != null ? okResponse.getAPMRecord().proxyName() : "");
		apmRecord.setProxyPort(okResponse.getAPMRecord() != null ? okResponse.getAPMRecord().proxyPort() : "");
		response.setApmRecord(apmRecord);
		request.setAPMRecord(apmRecord);

		return response;
	}
    
	/** The body, telling the handler the bytes written so far and the total as it is sent. */
	private static RequestBody withProgress(final RequestBody body, final IPostProgressHandler handler) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() throws IOException {
				return body.contentLength();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				// The total is read once before writing. It is -1 if the wrapped body cannot tell
				// its length.
				final long total = contentLength();
				// The forwarding sink counts bytes on their way to the real sink. Because the
				// buffer sits above it, progress arrives per flushed segment; for example, a
				// 20000-byte body reports 8192, 16384, then 20000.
				BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
					private long written;

					@Override
					public void write(Buffer source, long byteCount) throws IOException {
						super.write(source, byteCount);
						written += byteCount;
						handler.sendProgressMessage(written, total);
					}
				});
				body.writeTo(counting);
				// emit pushes the bytes still held in the counting buffer to the real sink, so the
				// last progress call reaches the total. emit is used rather than close so the
				// outer sink stays open for OkHttp.
				counting.emit();
			}
		};
	}

	/**
	 * This media type labels the bodies built from postJson strings.
	 */
	private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

	/** The request body, or an empty body when the request has none. */
	private RequestBody createNonNullRequestBody(final Request<?> request) throws AuthFailureError {
		RequestBody requestBody = createRequestBody(request);
		// The empty body is zero bytes long and has no content type.
		return requestBody != null ? requestBody : RequestBody.create(null, new byte[0]);
	}

	@SuppressWarnings("unchecked")
    private RequestBody createRequestBody(final Request request) throws AuthFailureError {
		// A final copy lets the anonymous progress handler capture the request.
		final Request currentRequest = request;
		RequestBody requestBody = null;
		String postJson = currentRequest.getPostJson();
		Map<String, FilePart> fileParts = currentRequest.getPostFileParts();

        // A JSON body takes precedence, and params are ignored in that case. A non-null but empty
        // file map still selects multipart, and then OkHttp's builder throws unless at least one
        // param exists.
        if (postJson != null) {
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, postJson);
		} else if (fileParts != null) {
			IPostProgressHandler handler = new IPostProgressHandler() {

				{
					Class<Hack> hackClass = Hack.class;
				}

				@Override
				public void sendProgressMessage(long current, long total) {
					com.calbedor.net.dns.util.LogUtil.d(TAG,
							"post body write:" + current
									+ " total:" + total
									+ " request:"
									+ currentRequest.getUrl()
					);
					// Progress is forwarded on whichever thread writes the body, not on a UI
					// thread.
					currentRequest.onProgress(current, total);
				}

			};
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            // The FORM type makes the body multipart/form-data.
            bodyBuilder.setType(MultipartBody.FORM);
			// Text params are added before the file parts, so they appear first in the body.
			Map<String, String> paramsParts = currentRequest.getParams();
            if (paramsParts != null) {
                Set<Map.Entry<String, String>> paramsPartsEntitys = paramsParts.entrySet();
                for (Map.Entry<String, String> paramsPartsEntity :paramsPartsEntitys) {
                    bodyBuilder.addFormDataPart(paramsPartsEntity.getKey(),
                            paramsPartsEntity.getValue());
                }
            }
			Set<Map.Entry<String, FilePart>> filePartsEntitys = fileParts.entrySet();
			for (Map.Entry<String, FilePart> filePartsEntity :filePartsEntitys) {
			    FilePart filePart = filePartsEntity.getValue();
                // Each file is read from its path only when the body is written. MediaType.parse
                // returns null for a malformed mimetype, so that part is sent without a content
                // type.
                bodyBuilder.addFormDataPart(filePartsEntity.getKey(), filePart.getFileName(),
                        RequestBody.create(MediaType.parse(filePart.getMimetype())
                                , new File(filePart.getFilePath())));
			}
            // Only multipart uploads are wrapped. JSON and byte bodies report no progress.
            requestBody = withProgress(bodyBuilder.build(), handler);
		} else {
			byte[] body = currentRequest.getBody();
			if (body != null) {
			    requestBody = RequestBody.create(MediaType.parse(currentRequest.getBodyContentType()), body);
			} else {
				// Returning null makes POST, PUT and PATCH fall back to an empty body, while
				// DELETE is sent with no body.
				com.calbedor.net.dns.util.LogUtil.w(TAG, "post request has no body");
			}
		}
		return requestBody;
	}

}
