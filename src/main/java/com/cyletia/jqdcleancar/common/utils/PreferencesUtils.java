/*
 * Reads and writes typed values in one SharedPreferences file opened with MODE_MULTI_PROCESS. Each
 * call also lets callers register or unregister change listeners on that file. The type is chosen
 * by a class-name string, and every method is synchronized on the class, so calls from different
 * threads in one process run one at a time.
 */
package com.cyletia.jqdcleancar.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

public class PreferencesUtils {

	private static final String NAME = "preferences.properties";

	public synchronized static void setPfValue(Context context, String pKey, Object pValue,String cls) {

		SharedPreferences mCfgPrf = context.getSharedPreferences(NAME,Context.MODE_MULTI_PROCESS);
		
		// cls is compared with full class names such as java.lang.Boolean. Any other string,
		// including "String", falls through to the string branch.
		if(cls.equals(Boolean.class.getName())){
			// pValue must match the chosen type or the cast throws ClassCastException. commit
			// writes synchronously before returning.
			mCfgPrf.edit().putBoolean(pKey, (Boolean) pValue).commit();
		}else if(cls.equals(Integer.class.getName())){
			mCfgPrf.edit().putInt(pKey, (Integer) pValue).commit();
		}else if(cls.equals(Long.class.getName())){
			mCfgPrf.edit().putLong(pKey, (Long) pValue).commit();
		}else if(cls.equals(Float.class.getName())){
			mCfgPrf.edit().putFloat(pKey, (Float) pValue).commit();
		}else{
			mCfgPrf.edit().putString(pKey, (String) pValue).commit();
		}
	}

	public synchronized static Object getPfValue(Context context, String pKey,String cls) {
		SharedPreferences mCfgPrf = context.getSharedPreferences(NAME,Context.MODE_MULTI_PROCESS);
		Object value;
		
		if(cls.equals(Boolean.class.getName())){
			// Missing keys return false, -1 or the empty string, so a stored -1 or "" cannot be
			// told apart from an absent key.
			value = mCfgPrf.getBoolean(pKey, false);
		}else if(cls.equals(Integer.class.getName())){
			value = mCfgPrf.getInt(pKey, -1);
		}else if(cls.equals(Long.class.getName())){
			value = mCfgPrf.getLong(pKey, -1);
		}else if(cls.equals(Float.class.getName())){
			value = mCfgPrf.getFloat(pKey, -1);
		}else{
			value = mCfgPrf.getString(pKey, "");
		}
		return value;
	}

	/**
	 * The same listener object must be passed when unregistering. SharedPreferences holds
	 * listeners weakly, so the caller has to keep its own reference.
	 */
	public synchronized static void handlerOnSharedPreferenceChangeListener(
			Context ctx,OnSharedPreferenceChangeListener listener, boolean regist) {
		SharedPreferences mCfgPrf = ctx.getSharedPreferences(NAME,Context.MODE_MULTI_PROCESS);
		if (regist) {
			mCfgPrf.registerOnSharedPreferenceChangeListener(listener);
		} else {
			mCfgPrf.unregisterOnSharedPreferenceChangeListener(listener);
		}
	}
}
