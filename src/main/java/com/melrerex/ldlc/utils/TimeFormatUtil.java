package com.melrerex.ldlc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil {

	// the current time, for the network timing logs
	public static String formatTime() {
		// SimpleDateFormat is not thread-safe, so a new one per call shares no state between
		// threads. It uses the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}
}
