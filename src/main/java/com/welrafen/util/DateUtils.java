/*
 * Static helpers that convert between yyyy-MM-dd dates, second-based Unix timestamps held as
 * strings, and relative-time labels. Each method catches its own parse errors and returns a
 * fallback (an empty string or the unknown-time label) instead of throwing.
 */
package com.welrafen.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {	
	/**
	 * 非闰年每月份所占天数
	 */
	public static String[] daysInMonth = {"31","28","31","30","31","30","31","31","30","31","30","31"};
	
	@SuppressLint("SimpleDateFormat")
	/**
	 * 将时间转换为时间戳
	 * 时间格式“yyyy-MM-dd”,如 2013-08-20
	 * @param timeStr
	 */
	public static String toUnixTime(String timeStr){
		// A parse failure leaves this empty string as the result. Parsing uses the default time
		// zone, so "2013-08-20" becomes local midnight, and its milliseconds divided by 1000 are
		// returned as decimal seconds.
		String unixTime = "";
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(timeStr);
			unixTime = date.getTime()/1000 + "";
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return unixTime;
	}
	
	@SuppressLint("SimpleDateFormat")
	/**
	 * 将时间戳转换为指定格式的时间
	 * @param timeStamp 时间戳
	 * @param timeStrFormat 时间格式
	 * @return String timeStr
	 */
	public static String formatTimestamp(String timeStamp, String timeStrFormat){
		String timeStr = ""; 
	    try{
			SimpleDateFormat sdf = new SimpleDateFormat(timeStrFormat);
			// The timestamp is in seconds, so it is scaled to milliseconds. Non-numeric input
			// yields an empty string.
			Date date = new Date(Long.parseLong(timeStamp) * 1000L);
			timeStr = sdf.format(date);
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }
		return timeStr;
	}
	
	
	/**
	 * 判断是否为闰年
	 * @param year
	 */
	public static boolean isLeapYear(int year){
		// For example, 2024 is a leap year, 1900 is not, and 2000 is.
		return (year%4==0&&year%100!=0)||(year%400==0);
	}
	
	/**
	 * 根据两个时间戳转换为日期显示格式
	 * @param initTimeStamp 起始时间戳
	 * @param endTimeStamp 结束时间戳
	 * @return string currentTimeStr
	 */
	public static String timeAgo(String initTimeStamp, String endTimeStamp){
		String dateStr = "未知时间";
		try{
			// Gives init minus end in whole seconds. For example, init 7200 and end 3600 differ by
			// 3600, which falls in the hour band and gives 1 hour. A difference of 90000 gives 1
			// day, zero or negative gives the just-now label, and non-numeric input keeps the
			// unknown-time label.
			final long interval_seconds = (Long.parseLong(initTimeStamp) * 1000L - Long.parseLong(endTimeStamp) * 1000L) / 1000;
			if(interval_seconds <= 0){
				dateStr = "刚刚";
			}else if(interval_seconds < 60 && interval_seconds > 0){
				dateStr = interval_seconds + "秒前";
			}else if(interval_seconds >= 60 && interval_seconds < 60 * 60){
				dateStr = (interval_seconds / 60) + "分钟前";
			}else if(interval_seconds >= 60 * 60 && interval_seconds < 60 * 60 * 24){
				dateStr = (interval_seconds / (60 * 60)) + "小时前";
			}else{
				dateStr = (interval_seconds / (60 * 60 * 24)) + "天前";
			}
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    }
		return dateStr;
	}
}
