package com.quaravo.distribucion.commons.base.http;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class WebServer {

	private static final Log LOG = LogFactory.getLog(WebServer.class);

	/**
	 * Each constant holds the literal Content-type header value written in the response.
	 */
	public enum CONTENT_TYPE {
		HTML("text/html"), XML("text/xml"), JPEG("image/jpeg"), GIF(
				"image/gif"), PLAIN("text/plain"),
				
		EXCEL("application/vnd.ms-excel"), OTHER(
				"application/octet-stream"), JS("application/x-javascript"), CSS(
				"text/css");

		private final String text;

		private CONTENT_TYPE(final String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	/**
	 * Simple WEB Server. It needs an {@link HttpRequestCallback} that will take
	 * the request and it will return the desired result (text or input stream)
	 * 
	 * Params
	 * 
	 * @param args
	 * @throws java.lang.Exception
	 */
	public static void main(final String[] args) throws Exception {
		// Set the port number.
		int PORT = 5306;

		// Establish the listen socket.
		ServerSocket listenSocket = new ServerSocket(PORT);

		// Process HTTP service requests in an infinite loop.
		while (true) {
			// Listen for a TCP connection request.
			final HttpRequest<String> httpRequest = new HttpRequest<String>(
					listenSocket.accept(), new HttpRequestCallback<String>() {

						// Paths containing ".do" go here. This demo ignores them, and no response
						// is written for them.
						@Override
						public void process(final String request) {
						}

						@Override
						public HttpRequestResult getResult(String request) {
							// Content is never null, so every non-command path gets a 200
							// plain-text echo.
							return new HttpRequestResult(
									"The request was " + request,
									CONTENT_TYPE.PLAIN);
						}

					});

			// Create a new thread to process the request.
			Thread thread = new Thread(httpRequest);

			// Start the thread.
			thread.start();
		}
	}

	/**
	 * Obtain the content type for an specific file
	 * 
	 * @param fileName
	 * @return
	 */
	public static CONTENT_TYPE contentType(final String fileName) {
		// Matches a case-sensitive suffix only, so "PAGE.HTML" or "a.html?x=1" fall through to
		// OTHER. A null fileName throws NullPointerException.
		if (fileName.endsWith(".htm") || fileName.endsWith(".html")) {
			return CONTENT_TYPE.HTML;
		}
		if (fileName.endsWith(".xml") || fileName.endsWith(".rss")) {
			return CONTENT_TYPE.XML;
		}
		if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
			return CONTENT_TYPE.JPEG;
		}
		if (fileName.endsWith(".gif")) {
			return CONTENT_TYPE.GIF;
		}
		if (fileName.endsWith(".txt")) {
			return CONTENT_TYPE.PLAIN;
		}
		if (fileName.endsWith(".js")) {
			return CONTENT_TYPE.JS;
		}
		if (fileName.endsWith(".css")) {
			return CONTENT_TYPE.CSS;
		}
		if (fileName.endsWith(".xls")) {
			return CONTENT_TYPE.EXCEL;
		}
		return CONTENT_TYPE.OTHER;
	}

	public static class HttpRequestResult implements
			HttpRequestResultI<String> {

		private final String content;

		private final CONTENT_TYPE contentType;

		public HttpRequestResult(String content, CONTENT_TYPE contentType) {
			this.content = content;
			this.contentType = contentType;
		}

		@Override
		public String getContent() {
			return content;
		}

		public CONTENT_TYPE getContentType() {
			return contentType;
		}

		@Override
		public InputStream resultIs() {
			// getBytes() uses the platform default charset, so non-ASCII output depends on the JVM
			// settings.
			return new ByteArrayInputStream(content.getBytes());

		}

	}

	public static class HttpRequestStream implements
			HttpRequestResultI<InputStream> {

		private final InputStream content;

		private final CONTENT_TYPE contentType;

		public HttpRequestStream(InputStream content, CONTENT_TYPE contentType) {
			this.content = content;
			this.contentType = contentType;
		}

		@Override
		public InputStream getContent() {
			return content;
		}

		public CONTENT_TYPE getContentType() {
			return contentType;
		}

		@Override
		public InputStream resultIs() {
			// Returns the same stream every time. processRequest closes it after sending, so a
			// stream result can be served only once.
			return content;
		}

	}

	public static interface HttpRequestResultI<T> {
		T getContent();

		InputStream resultIs();

		CONTENT_TYPE getContentType();
	}

	/**
	 * Callback to obtain the requested content
	 * 
	 * @param <T>
	 *            String or InputStream
	 * 
	 */
	public static interface HttpRequestCallback<T> {
		/**
		 * 
		 * @param request
		 * @return HttpRequestResultI<T>
		 */
		HttpRequestResultI<T> getResult(String request);

		/**
		 * Process the request and do what you want (not usually return a
		 * content)
		 */
		void process(String request);
	}

	/**
	 * Handle the request using the specified callback input stream
	 * 
	 */
	public static class HttpRequest<T> implements Runnable {
		/**
		 * HTTP requires CRLF after each header line and once more to end the headers.
		 */
		final static String CRLF = "\r\n";
		Socket socket;
		HttpRequestCallback<T> callback;

		// Constructor
		public HttpRequest(Socket socket, HttpRequestCallback<T> callback)
				throws Exception {
			this.socket = socket;
			this.callback = callback;
		}

		// Implement the run() method of the Runnable interface.
		public void run() {
			try {
				processRequest();
			} catch (Exception e) {
				// Checked failures are rethrown unchecked on the worker thread. Nothing there
				// catches them, so the thread ends.
				throw new InternalErrorException(e);
			} finally {
				// A failed request, such as a request line without a path, closes its connection
				// too. Closing a socket that processRequest already closed does nothing.
				try {
					socket.close();
				} catch (IOException e) {
					LOG.trace(e.getMessage());
				}
			}
		}

		private void processRequest() throws Exception {

			// Get a reference to the socket's input and output streams.
			InputStream is = socket.getInputStream();

			// Set up input stream filters.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			// Only the request line is read; headers and body are ignored.
			String requestLine = br.readLine();

			// A client that closes without sending a line gets no response, but the streams and
			// the socket are still closed.
			if (requestLine != null) {

				// Extract the filename from the request line.
				StringTokenizer tokens = new StringTokenizer(requestLine);
				// skip over the method, which should be "GET"
				tokens.nextToken();
				// get file requested
				String requestString = tokens.nextToken();

				if (requestString.startsWith("/")) {
					// "/index.html" becomes "index.html". A query string stays attached, so
					// "/a.do?x=1" becomes "a.do?x=1".
					requestString = requestString.substring(1,
							requestString.length());
				}

				// detect if it is command or a web file

				if (requestString.contains(".do"))

				{
					// The test is contains, not endsWith, so any path with ".do" anywhere, e.g.
					// "x.doc", is treated as a command and gets no response.
					callback.process(requestString);

				} else {
					// return the requested file
					// Obtain result
					HttpRequestResultI<T> result = callback
							.getResult(requestString);

					String statusLine = null;
					String contentTypeLine = null;
					String entityBody = null;

					// A null content is the only thing that produces a 404.
					boolean found = result.getContent() != null;

					if (found) {
						statusLine = "HTTP/1.1 200 OK" + CRLF;
						contentTypeLine = "Content-type: "
								+ result.getContentType().getText() + CRLF;
					} else {
						statusLine = "HTTP/1.1 404 Not Found" + CRLF;
						contentTypeLine = "Content-type: " + CONTENT_TYPE.PLAIN.getText() + CRLF;
						entityBody = "\n\n Not Found";
					}

					// Send the status line.
					DataOutputStream os = new DataOutputStream(
							socket.getOutputStream());
					// writeBytes keeps only the low byte of each char, so header text must be
					// ASCII.
					os.writeBytes(statusLine);

					// Send the content type line.
					os.writeBytes(contentTypeLine);
					// no cache

					os.writeBytes("Cache-Control: no-cache\r\n");
					os.writeBytes("Pragma: no-cache\r\n");
					os.writeBytes("Expires: 0\r\n");

					// Send a blank line to indicate the end of the header
					// lines.
					os.writeBytes(CRLF);

					// Send the entity body.
					if (found) {
						InputStream resultIs = result.resultIs();
						sendBytes(resultIs, os);
						resultIs.close();
					} else {
						os.writeBytes(entityBody);
					}

					// close stream
					os.close();
				}

			}
			// close in stream
			is.close();
			br.close();
			// close estream
			socket.close();
		}

	}

	private static void sendBytes(InputStream fis, OutputStream os)
			throws Exception {
		// Construct a 1K buffer to hold bytes on their way to the
		// socket.
		byte[] buffer = new byte[1024];
		int bytes = 0;

		// Copy requested file into the socket's output stream.
		while ((bytes = fis.read(buffer)) != -1) {
			// read may fill less than the 1024-byte buffer, so only the count read is written. The
			// loop stops at -1, end of stream.
			os.write(buffer, 0, bytes);
		}
	}

}
