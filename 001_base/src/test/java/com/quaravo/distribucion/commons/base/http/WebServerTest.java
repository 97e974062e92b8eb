/*
 * Tests WebServer.HttpRequest by running it directly, on the test thread, on a socket accepted
 * from a local ServerSocket, with a callback that returns page content or records commands. The
 * helper writes one request line and then reads the client side to end of stream, which ends only
 * when the handler closes the connection. The mapping from file suffix to content type is checked
 * too.
 */
package com.quaravo.distribucion.commons.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;
import com.quaravo.distribucion.commons.base.http.WebServer.CONTENT_TYPE;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WebServerTest {

	/**
	 * Requests handed to the callback's process, in the order they arrive; only the command test
	 * reads it.
	 */
	private final List<String> processed = new ArrayList<String>();

	/** Answers "missing.html" with no content and any other path with a page naming it. */
	private final WebServer.HttpRequestCallback<String> callback = new WebServer.HttpRequestCallback<String>() {
		@Override
		public WebServer.HttpRequestResultI<String> getResult(final String request) {
			// A null content stands for a missing page; the 404 test relies on it.
			final String content = request.equals("missing.html") ? null : "<p>" + request + "</p>";
			return new WebServer.HttpRequestResult(content, WebServer.contentType(request));
		}

		@Override
		public void process(final String request) {
			processed.add(request);
		}
	};

	/** Sends one request line to an HttpRequest on a free port and returns the whole answer. */
	private String get(final String path) throws Exception {
		// Port 0 makes the system pick a free port; the client can connect before accept because
		// the listen backlog holds the connection.
		try (ServerSocket server = new ServerSocket(0);
				Socket client = new Socket("localhost", server.getLocalPort())) {
			final OutputStream out = client.getOutputStream();
			out.write(("GET " + path + " HTTP/1.1\r\n\r\n").getBytes());
			out.flush();
			// The path reaches the callback without its leading slash, so /page.html arrives as
			// page.html, and the whole answer is written before reading starts.
			new WebServer.HttpRequest<String>(server.accept(), callback).run();

			final ByteArrayOutputStream answer = new ByteArrayOutputStream();
			final InputStream in = client.getInputStream();
			// Reading byte by byte until -1 returns only once the handler has closed its side.
			for (int read = in.read(); read != -1; read = in.read()) {
				answer.write(read);
			}
			return answer.toString();
		}
	}

	@Test(timeout = 10000)
	public void aPageIsAnsweredWithItsContentType() throws Exception {
		final String answer = get("/page.html");

		assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\nContent-type: text/html\r\n"));
		assertTrue(answer, answer.endsWith("\r\n\r\n<p>page.html</p>"));
	}

	@Test(timeout = 10000)
	public void aNullContentIsNotFound() throws Exception {
		assertTrue(get("/missing.html").startsWith("HTTP/1.1 404 Not Found\r\n"));
	}

	@Test(timeout = 10000)
	public void aCommandIsProcessedAndGetsNoBody() throws Exception {
		// This path is handled as a command: process receives it with its query string, and the
		// client gets nothing back, not even a status line.
		assertEquals("", get("/save.do?id=1"));
		assertEquals("[save.do?id=1]", processed.toString());
	}

	@Test(timeout = 10000)
	public void aRequestLineWithoutPathFailsAndClosesTheConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(0);
				Socket client = new Socket("localhost", server.getLocalPort())) {
			client.getOutputStream().write("GET\r\n\r\n".getBytes());
			try {
				new WebServer.HttpRequest<String>(server.accept(), callback).run();
				fail();
			} catch (final InternalErrorException e) {
				// no path to answer
			}
			// A read of -1 shows the handler closed the socket even though it threw.
			assertEquals(-1, client.getInputStream().read());
		}
	}

	@Test
	public void theContentTypeFollowsTheSuffix() {
		assertEquals(CONTENT_TYPE.HTML, WebServer.contentType("a.htm"));
		assertEquals(CONTENT_TYPE.XML, WebServer.contentType("feed.rss"));
		assertEquals(CONTENT_TYPE.JPEG, WebServer.contentType("a.jpeg"));
		assertEquals(CONTENT_TYPE.GIF, WebServer.contentType("a.gif"));
		assertEquals(CONTENT_TYPE.PLAIN, WebServer.contentType("a.txt"));
		assertEquals(CONTENT_TYPE.JS, WebServer.contentType("a.js"));
		assertEquals(CONTENT_TYPE.CSS, WebServer.contentType("a.css"));
		assertEquals(CONTENT_TYPE.EXCEL, WebServer.contentType("a.xls"));
		// The match is case-sensitive, so an upper-case suffix falls to OTHER.
		assertEquals(CONTENT_TYPE.OTHER, WebServer.contentType("PAGE.HTML"));
	}
}
