/*
 * Sends one HTTP GET or form POST with client-describing headers and returns the response only
 * when its status is 200. Each execute call sets the mode and parameters, starts this object as a
 * worker thread whose run builds the request and stores the response, then waits up to 15 seconds
 * for it. A null result covers failed requests, non-200 statuses and requests still running after
 * the wait.
 */
package com.sylerix.diy;

import android.os.Build;

import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Runs an HTTP GET or POST on a separate thread and waits at most 15 seconds for it.
 * Responses other than 200 are returned as null.
 */
public final class HttpRequestTask implements Runnable {
	/**
	 * Written by the worker thread and read by the caller once the join returns; cleared to null
	 * before each request.
	 */
	private HttpResponse response;
	private String url;
	private List params;
	private int mode; // 0=get, 1=post
	private long timeout;

	public HttpRequestTask(String url) {
		// lwp.server (e.g. http://127.0.0.1:PORT) replaces the scheme and host when set
		String server = System.getProperty("lwp.server");
		this.url = server == null ? url : url.replaceFirst("^[A-Za-z]+://[^/]*", server);
	}

	public final HttpResponse execute() {
		response = null;
		mode = 0;
		timeout = 15000;
		// execute in separate thread
		Thread thread = new Thread(this);
		thread.start();
		try {
			// If the worker is still running after 15 seconds, response may still be null, and
			// then null is returned.
			thread.join(15000);
		} catch (Exception e) {}
		// return null if failed
		if (response != null) {
			if (response.getStatusLine().getStatusCode() != 200) {
				// Reading out the body of a rejected response releases its connection before null
				// is returned.
				try { response.getEntity().consumeContent(); } catch (Exception e) {}
				response = null;
			}
		}
		return response;
	}

	public final HttpResponse executeWithParams(List nameValuePairs) {
		response = null;
		mode = 1;
		params = nameValuePairs;
		timeout = 15000;
		// execute in separate thread
		Thread thread = new Thread(this);
		thread.start();
		try {
			thread.join(15000);
		} catch (Exception e) {}
		// return null if failed
		if (response != null) {
			if (response.getStatusLine().getStatusCode() != 200) {
				try { response.getEntity().consumeContent(); } catch (Exception e) {}
				response = null;
			}
		}
		return response;
	}

	@Override
	public final void run() {
		// Any exception or OutOfMemoryError is swallowed, leaving response null for the caller.
		try {
			BasicHttpParams basicHttpParams = new BasicHttpParams();
			// The same 15000 ms limit applies to connecting and to each socket read.
			HttpConnectionParams.setConnectionTimeout(basicHttpParams, (int) timeout);
			HttpConnectionParams.setSoTimeout(basicHttpParams, (int) timeout);
			HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
			if (mode == 0) {
				HttpGet httpGet = new HttpGet(url);
				httpGet.addHeader("X-LWP-VERSION", "2.5.3");
				httpGet.addHeader("X-LWP-BUILD", "Build 060.7111.147");
				httpGet.addHeader("X-LWP-LANGUAGE", Locale.getDefault().getLanguage());
				httpGet.addHeader("X-LWP-COUNTRY", Locale.getDefault().getCountry());
				// Index 0 sends the real screen size; other indices pick fixed sizes from the
				// tables, for example index 2 sends 480 by 800.
				if (OSLWTabs.fakeResolutionIndex == 0) {
					httpGet.addHeader("X-LWP-WIDTH", String.valueOf(WallpaperEngine.deviceWidth));
					httpGet.addHeader("X-LWP-HEIGHT", String.valueOf(WallpaperEngine.deviceHeight));
				} else {
					int[] resX = {0, 320, 480, 480};
					int[] resY = {0, 480, 800, 854};
					httpGet.addHeader("X-LWP-WIDTH", String.valueOf(resX[OSLWTabs.fakeResolutionIndex]));
					httpGet.addHeader("X-LWP-HEIGHT", String.valueOf(resY[OSLWTabs.fakeResolutionIndex]));
				}
				httpGet.addHeader("X-LWP-BRAND", Build.BRAND);
				httpGet.addHeader("X-LWP-MODEL", Build.MODEL);
				httpGet.addHeader("X-LWP-SDK", String.valueOf(Build.VERSION.SDK_INT));
				response = httpClient.execute(httpGet);
			} else {
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("X-LWP-VERSION", "2.5.3");
				httpPost.addHeader("X-LWP-BUILD", "Build 060.7111.147");
				httpPost.addHeader("X-LWP-LANGUAGE", Locale.getDefault().getLanguage());
				httpPost.addHeader("X-LWP-COUNTRY", Locale.getDefault().getCountry());
				if (OSLWTabs.fakeResolutionIndex == 0) {
					httpPost.addHeader("X-LWP-WIDTH", String.valueOf(WallpaperEngine.deviceWidth));
					httpPost.addHeader("X-LWP-HEIGHT", String.valueOf(WallpaperEngine.deviceHeight));
				} else {
					int[] resX = {0, 320, 480, 480};
					int[] resY = {0, 480, 800, 854};
					httpPost.addHeader("X-LWP-WIDTH", String.valueOf(resX[OSLWTabs.fakeResolutionIndex]));
					httpPost.addHeader("X-LWP-HEIGHT", String.valueOf(resY[OSLWTabs.fakeResolutionIndex]));
					}
				httpPost.addHeader("X-LWP-BRAND", Build.BRAND);
				httpPost.addHeader("X-LWP-MODEL", Build.MODEL);
				httpPost.addHeader("X-LWP-SDK", String.valueOf(Build.VERSION.SDK_INT));
				httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
				// The name-value pairs are sent as a URL-encoded form body matching the content
				// type set above.
				httpPost.setEntity(new UrlEncodedFormEntity(params));
				response = httpClient.execute(httpPost);
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {}
	}
}
