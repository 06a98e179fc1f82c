/*
 * Formats the current time and reshapes compact yyyyMMddHHmmss strings into display text.
 * Formatting uses SimpleDateFormat with the device's default locale and time zone. distanceToNow
 * labels a compact timestamp relative to today, changeType inserts separators into one, and
 * TimeStamp2Date formats a seconds-based epoch string.
 */
package com.cyletia.jqdcleancar.common.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	// 获取当前日期时间
	public static String getCurrentDateStr(String dateTimeFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
		String currentDateTimeStr = sdf.format(new Date());
		return currentDateTimeStr;
	}
	
	//转化类型
	public static String changeType(String date){
		String timeString = "";
		try {
			// The input is expected to have at least 14 digits in yyyyMMddHHmmss order. A shorter
			// or null input throws inside the try, and the method returns the empty string.
			timeString = date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
					+ date.substring(6, 8) + " " + date.substring(8, 10) + ":"
					+ date.substring(10, 12) + ":" + date.substring(12, 14);

		} catch (Exception e) {}
		return timeString;
	}
	
	//将时间戳转化为时间
	@SuppressLint("SimpleDateFormat")
	public static String TimeStamp2Date(String timestampString, String formats){
		// The input counts seconds, so it is scaled to milliseconds; "1" becomes 1000 ms. A
		// non-numeric string throws NumberFormatException to the caller.
		Long timestamp = Long.parseLong(timestampString)*1000;
		String date = new SimpleDateFormat(formats).format(new Date(timestamp));
		return date;
	}
	
	//判断date距离当前时间，显示不同格式
	public static String distanceToNow(String data){
		// An input shorter than 12 characters is swapped for the current time, so it always comes
		// out with the "today" label.
		if(data.length() < 12){
			data = DateUtil.getCurrentDateStr("yyyyMMddHHmmss");
		}
		String dayStr =  data.substring(0, 8);
		String now = DateUtil.getCurrentDateStr("yyyyMMddHHmmss");
		String nowDay = now.substring(0, 8);
		String timeString ;
		// The yyyyMMdd prefixes are subtracted as numbers. Differences of 0, 1 and 2 pick the
		// three relative labels; any other difference shows month-day and hour:minute.
		if((Long.parseLong(nowDay) - Long.parseLong(dayStr)) == 0){
			timeString = "今天"+" "+data.substring(8, 10)+":"+data.substring(10, 12) ;
		}else if((Long.parseLong(nowDay) - Long.parseLong(dayStr)) == 1){
			timeString = "昨天"+" "+data.substring(8, 10)+":"+data.substring(10, 12) ;
		}else if((Long.parseLong(nowDay) - Long.parseLong(dayStr)) == 2){
			timeString = "前天"+" "+data.substring(8, 10)+":"+data.substring(10, 12) ;
		}else {
			timeString = data.substring(4, 6) + "-" + data.substring(6, 8)+" "+data.substring(8, 10)+":"+data.substring(10, 12) ;
		}
		return timeString;
	}
	
	public static String getCurrDate()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
	public static String getCurrDate2()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

}
