/*
 * Builds a multipart/form-data body by hand and writes it straight into the connection. Text
 * fields come first, then files, then the closing boundary. The reply is read with
 * HTTPRequestUtil.readAll.
 */
package com.cyletia.jqdcleancar.common.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart form POST; blocking, so it must not run on the main thread.
 */
public class UploadUtil {
	private static final String LINE_END = "\r\n";

	/**
	 * Either map may be null. Returns the body on status 200 and "" otherwise.
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		// A random UUID serves as the boundary, so it is very unlikely to appear inside a field or
		// a file.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text field becomes its own part: the boundary line, its
					// Content-Disposition header, a blank line, then the value. The value is sent
					// as written, without encoding.
					out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + LINE_END + LINE_END + entry.getValue() + LINE_END)
							.getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					writeFile(out, boundary, entry.getKey(), entry.getValue());
				}
			}
			// The trailing "--" marks the end of the last part. Without it the server could not
			// tell where the body ends.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			// On any status other than 200 the reply body is not read and "" is returned, so
			// callers cannot tell a server error from an empty answer.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return HTTPRequestUtil.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Streams the file in 4096-byte chunks instead of loading it whole. The CRLF written after the
	 * file separates it from the next boundary.
	 */
	static void writeFile(DataOutputStream out, String boundary, String name, File file)
			throws IOException {
		out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		out.write(LINE_END.getBytes("UTF-8"));
	}
}
