/*
 * Fetches a URL with a ten-second connect timeout and a ten-second read timeout and returns the
 * body as text. readAll drains any stream to UTF-8 text and is shared with UploadUtil.
 */
package com.cyletia.jqdcleancar.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Blocking GET; must not run on the main thread.
 */
public class HTTPRequestUtil {

	/**
	 * Returns the body as UTF-8 text; throws on a network error or a status other than 200.
	 * Characters outside ASCII in the address are sent percent-encoded as UTF-8, as Android's
	 * HttpURLConnection sends them.
	 */
	public static String httGet(String url) throws IOException, URISyntaxException {
		// new URI throws URISyntaxException for text that is not a valid URI, such as text
		// containing a space, before any connection is made.
		HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			// The connection is dropped in finally even when reading fails, so no socket is left
			// open.
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The caller gives up the stream: it is always closed here, even after an error. The bytes are
	 * decoded only at the end, so a multi-byte character that spans two 4096-byte reads is not
	 * split.
	 */
	static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
