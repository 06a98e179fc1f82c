/*
 * Reports true only while external storage is in the MEDIA_MOUNTED state, so read-only mounts give
 * false.
 */
package com.cyletia.jqdcleancar.common.utils;

import android.os.Environment;

public class SDCardUtil {
	
	public static boolean SDCardExist(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true ;
		}else {
			return false;
		}
	}

}
