// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): a working replacement doing the real HTTP
// request with HttpURLConnection off the main thread and calling the RequestCallBack back on the main looper.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	/**
	 * This pool has no upper limit, so every request starts at once, whereas xUtils 2 queues
	 * requests on a bounded pool.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, so a started request cannot be cancelled, unlike xUtils 2, where send
	 * returns an HttpHandler.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		start(callBack, () -> {
			HttpURLConnection c = open(url, method);
			if (params != null && method != HttpMethod.GET) {
				params.writeTo(c);
			}
			int code = c.getResponseCode();
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out, null, 0);
			String charset = params != null ? params.getCharset() : "UTF-8";
			finish(callBack, code, c.getResponseMessage(), (T) new String(out.toByteArray(), charset));
		});
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		start(callBack, () -> {
			HttpURLConnection c = open(url, HttpMethod.GET);
			int code = c.getResponseCode();
			File file = new File(target);
			if (code < 300) {
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					copy(in, out, callBack, c.getContentLengthLong());
				}
			}
			finish(callBack, code, c.getResponseMessage(), file);
		});
	}

	private static Handler main() {
		return new Handler(Looper.getMainLooper());
	}

	private interface Job {
		void run() throws Exception;
	}

	private static <T> void start(final RequestCallBack<T> callBack, final Job job) {
		main().post(callBack::onStart);
		EXECUTOR.execute(() -> {
			try {
				job.run();
			} catch (final Exception e) {
				main().post(() -> callBack.onFailure(new HttpException(e), e.toString()));
			}
		});
	}

	private static <T> void finish(final RequestCallBack<T> callBack, final int code, final String reason,
			final T result) {
		main().post(() -> {
			if (code < 300) {
				callBack.onSuccess(new ResponseInfo<T>(code, reason, result));
			} else {
				callBack.onFailure(new HttpException(code, reason), reason);
			}
		});
	}

	private HttpURLConnection open(String url, HttpMethod method) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(encode(url)).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(Math.max(timeout, 15 * 1000));
		c.setRequestMethod(method.name());
		c.setUseCaches(false);
		return c;
	}

	// The callers put Chinese and spaces into query values unescaped: percent-encode them here.
	static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.trim().getBytes(StandardCharsets.UTF_8)) {
			int ch = b & 0xff;
			if (ch <= 0x20 || ch >= 0x7f || "\"<>\\^`{|}".indexOf(ch) >= 0) {
				sb.append('%').append(String.format("%02X", ch));
			} else {
				sb.append((char) ch);
			}
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out, final RequestCallBack<?> callBack,
			final long total) throws Exception {
		if (in == null) {
			return;
		}
		byte[] buf = new byte[8192];
		long done = 0;
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
			done += n;
			if (callBack != null) {
				final long current = done;
				// Posts onLoading after every read of up to 8192 bytes, whereas xUtils 2 throttles
				// progress calls to the callback's rate.
				main().post(() -> callBack.onLoading(total, current, false));
			}
		}
		in.close();
	}
}
