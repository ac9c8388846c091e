package com.drasania.ixvavio;

import java.util.TimeZone;

public class ScheduleUtils {

	/**
	 * The device's current offset from GMT in hours (daylight saving included), e.g. 5.5 for
	 * India.
	 */
	public static double getGMTOffset() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
	}
}
