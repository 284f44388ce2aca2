/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as UTF-8 text. Each
 * public entry point builds a body, URL-encoded form or multipart, then goes through post(), which
 * opens a connection with 10-second timeouts, writes the body and hands the connection to read();
 * read() turns any status other than 200 into a ResponseCodeException. The entry points differ in
 * how they report failure: coded strings, a thrown IOException, or a callback.
 */
package com.solrino.utils;

import android.content.Context;
import android.os.Looper;

import com.solrino.global.HttpStatusCode;
import com.solrino.network.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 10 * 1000;
	/**
	 * Created eagerly; the class holds no state, and the instance only serves SendPost and get.
	 */
	private static HttpUtils instance = new HttpUtils();

	public static HttpUtils getInstance() {
		return instance;
	}

	/**
	 * 表单POST，返回响应内容；超时或响应码不是200时返回"500"，其他失败返回"error"
	 */
	public String SendPost(String url, Map<String, Object> params) {
		try {
			return post(url, form(params), "application/x-www-form-urlencoded; charset=UTF-8");
		} catch (SocketTimeoutException e) {
			return "500";
		} catch (ResponseCodeException e) {
			return "500";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * Sends a GET with no body; a non-200 status throws an IOException.
	 */
	public String get(String url) throws IOException {
		return read(open(url));
	}

	public static String sendLoginPostRequest(Context context, String url, Map<String, Object> params) throws IOException {
		// Unlike SendPost, every failure, including a non-200 status, is thrown to the caller.
		return post(url, form(params), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/**
	 * multipart/form-data：先是各个文本参数，最后是文件
	 */
	public static String sendMultipartPostRequest(String url, Map<String, Object> params, FormFile formFile) throws IOException {
		// The boundary is built from the current time in milliseconds and is assumed not to occur
		// in the body.
		String boundary = "----solrino" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Each parameter becomes one part; the value is concatenated as text, so a null value
			// is sent as the word null.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + formFile.getParameterName()
				+ "\"; filename=\"" + formFile.getFile().getName() + "\"\r\nContent-Type: "
				+ formFile.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
		// The whole file is copied into memory before anything is sent.
		InputStream in = new FileInputStream(formFile.getFile());
		copy(in, body);
		in.close();
		// The closing delimiter ends with two dashes, as multipart requires.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return post(url, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
	}

	/**
	 * 在调用线程已准备好的Looper上发送，结果交给callback，然后让Looper退出，loop()随即返回
	 */
	public static String sendPostRequest(Context context, String url, Map<String, Object> params, HttpCallback callback) {
		// Stays null when the request fails, so the callback then gets CODE_FAILD with null.
		String result = null;
		try {
			result = post(url, form(params), "application/x-www-form-urlencoded; charset=UTF-8");
			callback.finished(HttpStatusCode.CODE_SUCCESS, result);
		} catch (IOException e) {
			e.printStackTrace();
			callback.finished(HttpStatusCode.CODE_FAILD, result);
		} finally {
			// Runs in every case, after the callback; Looper.myLooper() is null on a thread
			// without a Looper, so the caller's thread must have one.
			Looper.myLooper().quit();
		}
		return result;
	}

	private static byte[] form(Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Keys and values are URL-encoded as UTF-8 and joined with &, in the map's iteration
		// order; an empty map gives an empty body. Example: name "a b" and page 1 become
		// name=a+b&page=1.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static String post(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection conn = open(url);
		// Output must be enabled before getOutputStream(), which also opens the connection.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200, including other 2xx codes, becomes a
			// ResponseCodeException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ResponseCodeException(conn.getResponseCode());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, out);
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and failure, so each connection serves one request.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4 KB chunks until end of stream; neither stream is closed here.
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	private static class ResponseCodeException extends IOException {
		ResponseCodeException(int code) {
			// Example message: HTTP 404.
			super("HTTP " + code);
		}
	}
}
