package com.peltaTor.yifc;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the push registration id to the app server at CommonUtilitiesClass.SERVER_URL.
 */
public final class ServerUtilities {

	static void register(Context context, String name, String email, String regId) {
		String body = "regId=" + enc(regId) + "&name=" + enc(name) + "&email=" + enc(email);
		if (post(CommonUtilitiesClass.SERVER_URL, body)) {
			CommonUtilitiesClass.displayMessage(context, "Your device is registered with the server");
		} else {
			CommonUtilitiesClass.displayMessage(context, "Could not register with the server");
		}
	}

	static void unregister(Context context, String regId) {
		if (post(CommonUtilitiesClass.SERVER_URL, "regId=" + enc(regId) + "&unregister=1")) {
			CommonUtilitiesClass.displayMessage(context, "Your device is unregistered from the server");
		} else {
			CommonUtilitiesClass.displayMessage(context, "Could not unregister from the server");
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Posts the form; true when the server answers 200
	private static boolean post(String endpoint, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(endpoint).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
