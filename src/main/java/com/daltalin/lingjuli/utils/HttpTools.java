/*
 * Talks to the server with HttpURLConnection and reads response bodies as UTF-8. A null parameter
 * map sends a GET, a map sends a URL-encoded form POST, and maps plus files go as a multipart body
 * split by BOUNDARY. Every request ends in readResponse, which throws IOException for any status
 * other than 200. The boolean helpers catch these exceptions and report false instead.
 */
package com.daltalin.lingjuli.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 与服务器通信
 */
public class HttpTools {
	/**
	 * Each multipart part starts with "--" plus this value, and the body ends with "--" plus this
	 * value plus "--".
	 */
	private static final String BOUNDARY = "----lingjuliFormBoundary";

	/**
	 * 无参数请求(GET),返回服务器响应的XML
	 */
	public static String getMsgByServer(String url) throws Exception {
		return getMsgByServer(url, null);
	}

	/**
	 * 以表单(UTF-8)提交参数,返回服务器响应的XML
	 */
	public static String getMsgByServer(String url, Map<String, String> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// With params null nothing is written and the request stays a GET. setDoOutput(true)
		// switches it to POST, so even an empty map sends a POST with an empty body.
		if (params != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(formBody(params).getBytes("UTF-8"));
			out.close();
		}
		return readResponse(conn);
	}

	/**
	 * 提交参数,服务器返回200即成功
	 */
	public static boolean sendMsgToServer(String url, Map<String, String> params) {
		try {
			// The response body is discarded; only finishing without an exception counts as
			// success.
			getMsgByServer(url, params);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 下载文件到dirPath+fileName
	 */
	public static boolean downFile(String url, String dirPath, String fileName) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A non-200 reply returns false before any folder or file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			new File(dirPath).mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(dirPath, fileName));
			copy(in, out);
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 以multipart表单提交参数和文件(值为null的文件不提交)
	 */
	public static String requestServer(String url, Map<String, String> params, Map<String, File> files) throws Exception {
		return sendAllMsgToServer(url, params, files);
	}

	/**
	 * 以multipart表单提交参数和文件(值为null的文件不提交),返回服务器的响应
	 */
	public static String sendAllMsgToServer(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Both params and files must be non-null because entrySet is called on each; pass empty
		// maps when there is nothing to send.
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Each text part is a boundary line, a Content-Disposition line with the name, a blank
			// line, the value and CRLF. A null value is sent as empty.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
					+ "\"\r\n\r\n" + (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> file : files.entrySet()) {
			if (file.getValue() == null) {
				continue;
			}
			// A file part also carries the file's own name and a generic binary content type,
			// followed by the raw bytes streamed from disk.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
					+ "\"; filename=\"" + file.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file.getValue());
			copy(in, out);
			in.close();
			// CRLF ends the file's bytes before the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		return readResponse(conn);
	}

	// 参数编码为 key=value&key=value
	private static String formBody(Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// '&' goes only between pairs, and the order follows the map's iteration. For example,
			// {a=1, b=x y} gives "a=1&b=x+y", because URLEncoder turns a space into '+'.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		return body.toString();
	}

	// 响应码不是200时抛出IOException
	private static String readResponse(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request first if it has not been sent yet.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * Neither stream is closed here; the callers close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
