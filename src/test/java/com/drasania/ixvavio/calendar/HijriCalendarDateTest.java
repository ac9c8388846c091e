/*
 * Checks HijriCalendarDate.getSimpleDate at month and year boundaries, with the after-Maghrib flag
 * and with the day adjustment string. GregorianCalendar counts months from 0, so 2 is March and 6
 * is July.
 */
package com.drasania.ixvavio.calendar;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/** Tabular calendar: Sha'ban has 29 days; 1445 AH (1445 mod 30 = 5) is a leap year, so its Dhu al-Hijjah has 30. */
public class HijriCalendarDateTest {

	@Test
	public void monthAndYearBoundaries() {
		assertEquals("29 Sha'ban 1445", HijriCalendarDate.getSimpleDate(new GregorianCalendar(2024, 2, 10), "0"));
		assertEquals("1 Ramadan 1445", HijriCalendarDate.getSimpleDate(new GregorianCalendar(2024, 2, 11), "0"));
		assertEquals("30 Dhu al-Hijjah 1445", HijriCalendarDate.getSimpleDate(new GregorianCalendar(2024, 6, 7), "0"));
		assertEquals("1 Muharram 1446", HijriCalendarDate.getSimpleDate(new GregorianCalendar(2024, 6, 8), "0"));
	}

	@Test
	public void afterMaghribAndDayAdjustment() {
		GregorianCalendar day = new GregorianCalendar(2024, 2, 10, 20, 0);
		// At 20:00 the date moves on only when the flag is true: false keeps 29 Sha'ban, true
		// gives 1 Ramadan, and "1" adds a further day to reach 2 Ramadan.
		assertEquals("29 Sha'ban 1445", HijriCalendarDate.getSimpleDate(day, "0", false));
		assertEquals("1 Ramadan 1445", HijriCalendarDate.getSimpleDate(day, "0", true));
		assertEquals("2 Ramadan 1445", HijriCalendarDate.getSimpleDate(day, "1", true));
		// Two days of adjustment plus one for the flag carry this day three days forward, onto the
		// day after 30 Dhu al-Hijjah.
		assertEquals("1 Muharram 1446", HijriCalendarDate.getSimpleDate(new GregorianCalendar(2024, 6, 5), "2", true));
		// "-2" takes 1 Ramadan back two days across a 29-day Sha'ban, which lands on 28 Sha'ban.
		assertEquals("28 Sha'ban 1445", HijriCalendarDate.getSimpleDate(new GregorianCalendar(2024, 2, 11), "-2"));
	}
}
