/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss on a 24-hour clock, with US locale digits and
 * the default time zone.
 */
package com.solrino.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDate {

	public static String getDateEN() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
