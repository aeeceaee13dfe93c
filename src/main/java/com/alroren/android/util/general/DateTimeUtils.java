/*
 * Formats times for display: how long ago a timestamp was, whether it fell yesterday, and date
 * strings in fixed or caller-given patterns. getTimeAgo is the only method that needs the context
 * stored by getInstance, for its localized suffixes; the others are static or need only the clock.
 */
package com.alroren.android.util.general;

import android.content.Context;
import android.text.format.DateUtils;

import com.alroren.android.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils extends DateUtils {
	private static DateTimeUtils instance = null;
	/**
	 * Stores the context on every call; getTimeAgo reads it, so call this before getTimeAgo.
	 */
	public static DateTimeUtils getInstance(Context context){
		mCtx = context;
		if(instance==null){
			instance = new DateTimeUtils();
		}
		
		return instance;
	}

	private static Context mCtx;
	/**
	 * Weekday names for the default locale at class load; as with DateFormatSymbols, index 0 is
	 * empty and Calendar.SUNDAY indexes the first name.
	 */
	public static String[] weekdays = new DateFormatSymbols().getWeekdays();
	public static final long millisInADay = 86400000; // 24*60*60*1000

	// For dates such as 'yesterday' based on what users see.
	public static boolean isYesterday(long timestamp){
		// Compares year and day of year against today minus one day in the default time zone; on
		// the first day of a year, Calendar.add also rolls the year back.
		Calendar theDate = Calendar.getInstance();
		theDate.setTimeInMillis(timestamp);
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DAY_OF_MONTH, - 1);

		return ((today.get(Calendar.YEAR) == theDate.get(Calendar.YEAR))
				&& (today.get(Calendar.DAY_OF_YEAR) == theDate.get(Calendar.DAY_OF_YEAR)));
	}

	/**
	 * Counts whole 24-hour periods, not calendar days, truncated: 47 hours ago gives 1, and a
	 * future timestamp gives 0 or less.
	 */
	public int getDiffDays(long timestamp){
		int diffDays =0;
		
		Date nowDate = new Date();
		long nowDateLong = nowDate.getTime();
		long diff = nowDateLong-timestamp;

		diffDays = Long.valueOf(diff/millisInADay).intValue();//get it in days
		
		return diffDays;
	}


	public String getTimeAgo(long timestamp){
		Date nowDate = new Date();
		long nowDateLong = nowDate.getTime();
		long diff = nowDateLong-timestamp;

		// For 90 minutes ago: minutes 90, hours 1, days 0, weeks 0, so the result is "1" plus the
		// hours suffix.
		int diffMinutes = Long.valueOf(diff/MINUTE_IN_MILLIS).intValue();//get it in minutes
		int diffHours =   Long.valueOf(diff/HOUR_IN_MILLIS).intValue();//get it in hours
		int diffDays =    Long.valueOf(diff/millisInADay).intValue();//get it in days
		int diffWeeks =   Long.valueOf(diff/WEEK_IN_MILLIS).intValue();//get it in weeks

		StringBuffer elapsedTime = new StringBuffer();

		// The largest unit that is at least one wins; a timestamp under a minute old or in the
		// future falls through to the "justin" text.
		if(diffWeeks>0){
			elapsedTime.append(diffWeeks);
			elapsedTime.append(mCtx.getString(R.string.weeks_sufix));
		}else if (diffDays>0){
			elapsedTime.append(diffDays);
			elapsedTime.append(mCtx.getString(R.string.days_sufix));

		}else if(diffHours>0){
			elapsedTime.append(diffHours);
			elapsedTime.append(mCtx.getString(R.string.hours_sufix));
		}else if(diffMinutes>0){
			elapsedTime.append(diffMinutes);
			elapsedTime.append(mCtx.getString(R.string.minutes_sufix));
		}else{
			elapsedTime.append(mCtx.getString(R.string.justin));
		}

		return elapsedTime.toString();
	}
	
	/**
	 * Returns null for a null calendar; the pattern is fixed and the formatter uses the default
	 * time zone, not the calendar's.
	 */
	public static String getDateFormated(Calendar calendar){
		if (calendar==null)
			return null;
		
		Date date = calendar.getTime();
		
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		return formatter.format(date);
		
	}
	
	/**
	 * Both patterns use the English locale, so month and day names parse and print the same on any
	 * device; returns null for any null argument or when parsing fails.
	 */
	public static String convertDateFormat(String dateParam, String convertFromParam, String convertToParam){
		String convertedDate = null;
		
		if(dateParam==null || convertFromParam==null ||convertToParam==null)
			return null;
		
		DateFormat formatterSource = new SimpleDateFormat(convertFromParam,Locale.ENGLISH);
		DateFormat formatterTarget = new SimpleDateFormat(convertToParam,Locale.ENGLISH);
		Date tempDate;
		try {
			tempDate = formatterSource.parse(dateParam);
			convertedDate = formatterTarget.format(tempDate);
		} catch (ParseException e) {
			Log.e(e.getMessage());
		}
		
		return convertedDate;
		
	}

}
