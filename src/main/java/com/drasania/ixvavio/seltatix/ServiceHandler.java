package com.drasania.ixvavio.seltatix;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes a web service request and returns its body as text, or null when the request fails.
 */
public class ServiceHandler {

	public final static int GET = 1;

	private static final String TAG = "ServiceHandler";

	public ServiceHandler() {
	}

	/**
	 * @param url    the address to request
	 * @param method the request method; GET (1) is the one supported
	 * @return the body of a 2xx answer, or null on any other answer, an unsupported method or
	 *         a network error
	 */
	public String makeServiceCall(String url, int method) {
		if (method != GET) {
			Log.e(TAG, "Unsupported method " + method);
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				Log.e(TAG, "HTTP " + code + " from " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Request failed: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
