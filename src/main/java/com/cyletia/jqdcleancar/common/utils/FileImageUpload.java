/*
 * Sends one file to a URL through UploadUtil and returns its reply. It blocks, so it must be
 * called off the main thread.
 */
package com.cyletia.jqdcleancar.common.utils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * Uploads one picture as the multipart part "file"; blocking.
 */
public class FileImageUpload {

	/** Returns the server's answer, or "" when the status is not 200. */
	public static String uploadFile1(File file, String url) throws IOException {
		return UploadUtil.post(url, null, Collections.singletonMap("file", file));
	}
}
