/*
 * Stores bitmaps as JPEG files in the app's private file folder and hands the file back for
 * uploading or sharing.
 */
package com.cyletia.jqdcleancar.common.utils;

import android.graphics.Bitmap;

import com.cyletia.jqdcleancar.JQDApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtil {

	/**
	 * Writes the bitmap as a JPEG named name + ".jpg" in the app's files; returns null when it
	 * cannot be written.
	 */
	public static File saveBitmap(Bitmap bitmap, String name) {
		// A second call with the same name overwrites the earlier file.
		File file = new File(JQDApplication.getInstance().getFilesDir(), name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// 90 is the JPEG quality on a scale of 0 to 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// Callers must check for null, because the error is only printed here.
			return null;
		}
	}
}
