/*
 * Pins the behaviour of the time, string, number and HTTP utilities. Each HTTP test first calls
 * serve, which opens a server on a free loopback port that answers one request. serve also sets
 * the shared url field to that server's /Path address and returns a future holding the raw request
 * text. The test then calls the tool against url and waits on the future to inspect what was sent.
 * Every serve call overwrites url, so each serve must come right before the request it answers.
 */
package com.daltalin.lingjuli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Rules of the plain utilities; HttpTools against a one-shot server on 127.0.0.1. */
public class UtilsTest {

	@Test
	public void weiboTimeIsRelativeToNow() {
		String now = "2012-03-01 12:00:00";
		// 30 s back reads as 刚刚, 5 minutes back as minutes, and 3 h 1 min back as whole hours (3).
		// A time on another day shows month-day and clock time, and text that does not parse comes
		// back unchanged.
		assertEquals("刚刚", TimeTools.getWeiboTime(now, "2012-03-01 11:59:30"));
		assertEquals("5分钟前", TimeTools.getWeiboTime(now, "2012-03-01 11:55:00"));
		assertEquals("3小时前", TimeTools.getWeiboTime(now, "2012-03-01 08:59:00"));
		assertEquals("02-28 09:05", TimeTools.getWeiboTime(now, "2012-02-28 09:05:00"));
		assertEquals("abc", TimeTools.getWeiboTime(now, "abc"));
		// getDates has the same yyyy-MM-dd HH:mm:ss shape that getWeiboTime parses; getDateStr
		// gives 14 digits with no separators.
		assertTrue(TimeTools.getDates().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(TimeTools.getDateStr().matches("\\d{14}"));
	}

	@Test
	public void loginInputChecks() {
		// Per these cases, an address with no dot in its domain or with a space fails. A password
		// of letters, digits and underscore passes, while a space or Chinese characters make it
		// fail.
		assertTrue(StrTools.emailFormat("li.lei@mail.example.com"));
		assertFalse(StrTools.emailFormat("lilei@mail"));
		assertFalse(StrTools.emailFormat("li lei@mail.com"));
		assertTrue(StrTools.checkPassword("abc_123"));
		assertFalse(StrTools.checkPassword("abc 123"));
		assertFalse(StrTools.checkPassword("密码123456"));
	}

	@Test
	public void distanceRoundsToTwoDecimals() {
		// 1234.5678 rounds at the second decimal to 1234.57, and delta 0 demands that exact
		// double.
		assertEquals(1234.57, NumTools.getDoubleByInt(1234.5678), 0);
	}

	@Test
	public void formPostIsUtf8AndReturnsBody() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UI_NICKNAME", "张三 &x");
		// A null value is still sent, as an empty field (cid=).
		params.put("cid", null);
		CompletableFuture<String> request = serve("200 OK", "<r>好</r>");
		assertEquals("<r>好</r>", HttpTools.getMsgByServer(url, params));
		String sent = request.get();
		assertTrue(sent, sent.startsWith("POST /Path "));
		// The form body is URL-encoded UTF-8: 张 becomes %E5%BC%A0, the space becomes + and &
		// becomes %26.
		assertTrue(sent, sent.contains("UI_NICKNAME=%E5%BC%A0%E4%B8%89+%26x"));
		assertTrue(sent, sent.contains("cid="));

		request = serve("200 OK", "1");
		// This 200 reply with body 1 gives true; failuresAreFalseOrThrow shows that a 500 gives
		// false.
		assertTrue(HttpTools.sendMsgToServer(url, params));
		request = serve("200 OK", "<r/>");
		// The overload without parameters sends a GET to the same url.
		HttpTools.getMsgByServer(url);
		assertTrue(request.get().startsWith("GET /Path "));
	}

	@Test
	public void multipartSendsFieldsAndFilesSkippingNull() throws Exception {
		File img = File.createTempFile("img", ".jpg");
		FileOutputStream out = new FileOutputStream(img);
		out.write("JPEGDATA".getBytes("UTF-8"));
		out.close();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("WI_CONTENT", "你好");
		Map<String, File> files = new LinkedHashMap<String, File>();
		files.put("WI_IMAGEPATH", img);
		// A null File is left out of the body entirely, field name included.
		files.put("WI_VIDEOPATH", null);
		CompletableFuture<String> request = serve("200 OK", "1");
		assertEquals("1", HttpTools.sendAllMsgToServer(url, params, files));
		String sent = request.get();
		assertTrue(sent, sent.contains("multipart/form-data; boundary="));
		assertTrue(sent, sent.contains("name=\"WI_CONTENT\"\r\n\r\n你好\r\n"));
		// Each file part carries its field name and the file's own name as filename, then a blank
		// line and the raw bytes.
		assertTrue(sent, sent.contains("name=\"WI_IMAGEPATH\"; filename=\"" + img.getName() + "\""));
		assertTrue(sent, sent.contains("\r\n\r\nJPEGDATA\r\n"));
		assertFalse(sent, sent.contains("WI_VIDEOPATH"));
		img.delete();
	}

	@Test
	public void failuresAreFalseOrThrow() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// Each failure case needs its own server because serve answers a single request; these
		// futures are never awaited.
		serve("500 Internal Server Error", "0");
		assertFalse(HttpTools.sendMsgToServer(url, params));
		serve("500 Internal Server Error", "0");
		try {
			// Unlike sendMsgToServer, sendAllMsgToServer reports a 500 by throwing IOException.
			HttpTools.sendAllMsgToServer(url, params, new HashMap<String, File>());
			fail();
		} catch (IOException expected) {
		}
		serve("404 Not Found", "");
		try {
			HttpTools.getMsgByServer(url, params);
			fail();
		} catch (Exception expected) {
		}
		// Binding port 0 and then closing the socket yields a port with no listener, so
		// connections to it should be refused. Both calls must then return false rather than
		// throw.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int closedPort = closed.getLocalPort();
		closed.close();
		assertFalse(HttpTools.sendMsgToServer("http://127.0.0.1:" + closedPort + "/x", params));
		assertFalse(HttpTools.downFile("http://127.0.0.1:" + closedPort + "/x", "/tmp/", "x.apk"));
	}

	/**
	 * Written by each serve call with that server's address and read by the request that follows.
	 */
	private String url;

	/** Answers one request with the given status and body; completes with the raw request. */
	private CompletableFuture<String> serve(String status, String body) throws IOException {
		// Port 0 lets the system choose a free port; the backlog of 1 is enough for the single
		// request.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		url = "http://127.0.0.1:" + server.getLocalPort() + "/Path";
		return CompletableFuture.supplyAsync(() -> {
			try (ServerSocket s = server; Socket socket = s.accept()) {
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream got = new ByteArrayOutputStream();
				int length = -1;
				int b;
				// Reads byte by byte until the headers end, then until Content-Length more bytes
				// arrive. Waiting for end of stream instead would hang, because the client keeps
				// the connection open while it waits for the reply.
				while ((length < 0 || got.size() < length) && (b = in.read()) != -1) {
					got.write(b);
					String head = got.toString("UTF-8");
					int end = head.indexOf("\r\n\r\n");
					if (length < 0 && end >= 0) {
						java.util.regex.Matcher m = java.util.regex.Pattern
								.compile("(?i)content-length: *(\\d+)").matcher(head);
						// The expected total is the headers, plus the four-byte blank line, plus
						// the body. Headers ending at index 100 with Content-Length 30 give 134. A
						// request without Content-Length, such as the GET, stops at the blank
						// line.
						length = end + 4 + (m.find() ? Integer.parseInt(m.group(1)) : 0);
					}
				}
				byte[] reply = body.getBytes("UTF-8");
				OutputStream out = socket.getOutputStream();
				// The exact Content-Length and Connection: close let the client read the whole
				// body and then finish.
				out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + reply.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(reply);
				out.flush();
				return got.toString("UTF-8");
			} catch (IOException e) {
				// The wrapped exception reaches the test when it calls get() on the future.
				throw new RuntimeException(e);
			}
		});
	}
}
