package com.seltatix.org;

/**
 * One day of the date strip. Month is zero-based as Calendar.MONTH gives it; dayOfWeek is
 * Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday).
 */
public class Dates {
	public int Month;
	public int date;
	public int dayOfWeek;
	public int Year;

	public Dates(int Month, int date, int dayOfWeek, int Year) {
		this.Month = Month;
		this.date = date;
		this.dayOfWeek = dayOfWeek;
		this.Year = Year;
	}
}
