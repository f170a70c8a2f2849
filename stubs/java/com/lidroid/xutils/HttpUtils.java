// Stand-in for the xUtils HTTP client (com.lidroid.xutils), which is not served here: each request runs on
// its own thread through Apache HttpClient 4.5 and its callback is posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Unlike xUtils, send returns no handler that could cancel the request, and the callback hears
 * only onSuccess or onFailure, never onStart or onLoading.
 */
public class HttpUtils {
	// url -> {time stored, body} of GET replies, shared by every instance
	private static final Map<String, Object[]> cache = new ConcurrentHashMap<String, Object[]>();

	private final int timeout;
	private long cacheExpiry;
	private CookieStore cookieStore;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
		cacheExpiry = currRequestExpiry;
	}

	public void configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final String uri = encode(url);
		final long expiry = method == HttpRequest.HttpMethod.GET ? cacheExpiry : 0;
		final CookieStore store = cookieStore;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String body = null;
				HttpException error = null;
				Object[] copy = expiry > 0 ? cache.get(uri) : null;
				if (copy != null && System.currentTimeMillis() - (Long) copy[0] < expiry) {
					body = (String) copy[1];
				} else {
					try {
						body = execute(method, uri, params, store);
						if (expiry > 0) {
							cache.put(uri, new Object[] { System.currentTimeMillis(), body });
						}
					} catch (HttpException e) {
						error = e;
					}
				}
				final String result = body;
				final HttpException failure = error;
				main.post(new Runnable() {
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<String>(result));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}).start();
	}

	private String execute(HttpRequest.HttpMethod method, String uri, RequestParams params, CookieStore store)
			throws HttpException {
		HttpClientContext context = HttpClientContext.create();
		if (store != null) {
			context.setCookieStore(store);
		}
		// Plain http only: the SSL classes of HttpClient 4.5 clash with the older ones the Android jar holds.
		try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build()) {
			HttpRequestBase request;
			if (method == HttpRequest.HttpMethod.GET) {
				request = new HttpGet(uri);
			} else {
				HttpPost post = new HttpPost(uri);
				if (params != null) {
					post.setEntity(params.getEntity());
				}
				request = post;
			}
			request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
			try (CloseableHttpResponse response = client.execute(request, context)) {
				int status = response.getStatusLine().getStatusCode();
				String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
				if (status < 200 || status >= 300) {
					throw new HttpException(status + " " + response.getStatusLine().getReasonPhrase(), null);
				}
				return body;
			}
		} catch (IOException | IllegalArgumentException e) {
			throw new HttpException(e.toString(), e);
		}
	}

	// Percent-encodes (UTF-8) what may not stand in a URL: spaces, non-ASCII text, a few marks and a
	// '%' that does not start an escape; escapes already there are kept.
	private static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			boolean escape = c == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0 && (c != '%' || escape)) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return Character.digit(b, 16) >= 0;
	}
}
