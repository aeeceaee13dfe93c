/*
 * Formats byte counts as megabytes and ratios as percentages with one shared number format for the
 * default locale.
 */
package com.alroren.android.util.general;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberUtils {
	/**
	 * Shared and mutable, so each method sets its fraction digits before formatting.
	 */
	private static NumberFormat numberFormat = DecimalFormat.getInstance();
	
	/**
	 * 1572864 bytes gives 1.5, with at most two decimals.
	 */
	public static String bytesToMBytes(int bytes){
		numberFormat.setMaximumFractionDigits(2);
		return numberFormat.format((Integer.valueOf(bytes).doubleValue())/Integer.valueOf(1024).doubleValue()/Integer.valueOf(1024).doubleValue());	/* Bytes to MB */
	}
	
	/**
	 * Capped at 100; a total of 0 also gives 100, because both Infinity and NaN fail the <= 100
	 * test.
	 */
	public static String getPercentage(int count, int total){
		numberFormat.setMaximumFractionDigits(0);
		double percentage = (Integer.valueOf(count).doubleValue()/Integer.valueOf(total).doubleValue()) *100;
		percentage = percentage<=100?percentage:100;
		return numberFormat.format(percentage);

	}

}
