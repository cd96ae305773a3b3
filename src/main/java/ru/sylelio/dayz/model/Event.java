/*
 * Models a named event whose date is kept as epoch milliseconds at local midnight, and computes
 * calendar differences between days. getDiff builds midnight calendars from year, month and day
 * values and counts total days from zone-adjusted millis. calculateDifference then splits the gap
 * into years, months and days by borrowing from the month-length table. The Bundle methods save
 * and restore the name and date, but not the id.
 */
package ru.sylelio.dayz.model;

import android.os.Bundle;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Event {
	public static final String KEY_ID = "id";
	public static final String KEY_DATE = "date";
	public static final String KEY_NAME = "name";

	private static final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;
	/**
	 * Day counts for each zero-based month; -1 marks February, which the leap-year check turns
	 * into 28 or 29.
	 */
	private static final int[] monthDay = new int[] { 31, -1, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	public static class DateDiff {
		public int years;
		public int months;
		public int days;
		public int totalDays;
	}

	public final long id;
	public String name;
	/**
	 * Every path that sets date goes through getDateMidnight, so it always holds a local midnight.
	 */
	private long date = getDateMidnight(System.currentTimeMillis());

	public Event(long id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = getDateMidnight(date);
	}

	@Override
	public String toString() {
		return name;
	}
	
	public void fromBundle(Bundle inState) {
		name = inState.getString(KEY_NAME);
		if(name == null) {
			name = "";
		}
		setDate(inState.getLong(KEY_DATE, System.currentTimeMillis()));
	}
	
	public void toBundle(Bundle outState) {
		outState.putString(KEY_NAME, name);
		outState.putLong(KEY_DATE, date);
	}

	/**
	 * Measures from today's midnight to the given date. m is a zero-based Calendar month, so 0 is
	 * January.
	 */
	public static DateDiff getDiff(int y, int m, int d) {
		GregorianCalendar start = new GregorianCalendar();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);

		GregorianCalendar end = new GregorianCalendar();
		end.set(Calendar.YEAR, y);
		end.set(Calendar.MONTH, m);
		end.set(Calendar.DATE, d);
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);

		return getDiff(start, end);
	}

	public static DateDiff getDiff(int y1, int m1, int d1, int y2, int m2, int d2) {
		GregorianCalendar start = new GregorianCalendar();
		start.set(Calendar.YEAR, y1);
		start.set(Calendar.MONTH, m1);
		start.set(Calendar.DATE, d1);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);

		GregorianCalendar end = new GregorianCalendar();
		end.set(Calendar.YEAR, y2);
		end.set(Calendar.MONTH, m2);
		end.set(Calendar.DATE, d2);
		end.set(Calendar.HOUR_OF_DAY, 0);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);

		return getDiff(start, end);
	}

	public static DateDiff getDiff(GregorianCalendar start, GregorianCalendar end) {
		DateDiff di = new DateDiff();

		long endM = end.getTimeInMillis();
		long startM = start.getTimeInMillis();

		// Adding each zone offset compares local wall-clock times, so a daylight-saving shift
		// between the two dates does not change the day count.
		long endL = endM + end.getTimeZone().getOffset(endM);
		long startL = startM + start.getTimeZone().getOffset(startM);
		// Negative when end is before start. The years, months and days below hold only the size
		// of the gap, because calculateDifference puts the dates in order first.
		di.totalDays = (int) Math.ceil((endL - startL) / MILLISECS_PER_DAY);

		// Now to get years, months, and remaining days...
		calculateDifference(start, end, di);

		return di;
	}

	private static void calculateDifference(GregorianCalendar d1, GregorianCalendar d2, DateDiff di) {
		GregorianCalendar fromDate;
		GregorianCalendar toDate;

		if (d1.after(d2)) {
			fromDate = d2;
			toDate = d1;
		} else {
			fromDate = d1;
			toDate = d2;
		}

		int increment = 0;
		// Get days...
		final int fromD = fromDate.get(Calendar.DAY_OF_MONTH);
		final int fromM = fromDate.get(Calendar.MONTH);
		final int fromY = fromDate.get(Calendar.YEAR);
		final int toD = toDate.get(Calendar.DAY_OF_MONTH);
		final int toM = toDate.get(Calendar.MONTH);
		final int toY = toDate.get(Calendar.YEAR);
		// When the day of month would go negative, borrow the length of fromDate's month. E.g.
		// from Jan 31 to Mar 1 in a common year: days = 1 + 31 - 31 = 1, one month is borrowed,
		// months = 2 - 1 = 1, years = 0.
		if (fromD > toD) {
			increment = monthDay[fromDate.get(Calendar.MONTH)];
		}

		// if it is February month
		if (increment == -1) {
			if (fromDate.isLeapYear(fromY)) {
				increment = 29;
			} else {
				increment = 28;
			}
		}

		if (increment != 0) {
			di.days = (toD + increment) - fromD;
			increment = 1;
		} else {
			di.days = toD - fromD;
		}

		// Get months...
		if ((fromM + increment) > toM) {
			di.months = (toM + 12) - (fromM + increment);
			increment = 1;
		} else {
			di.months = (toM) - (fromM + increment);
			increment = 0;
		}

		// Get years...
		di.years = toY - (fromY + increment);
	}

	/**
	 * Keeps the calendar day of dateTime in the default time zone and zeroes the time; e.g. 15:30
	 * becomes 00:00 of the same day.
	 */
	public static long getDateMidnight(long dateTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dateTime);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
