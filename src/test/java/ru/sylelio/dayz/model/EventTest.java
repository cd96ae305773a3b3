package ru.sylelio.dayz.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class EventTest {

	private static void assertDiff(int y1, int m1, int d1, int y2, int m2, int d2, int years, int months, int days, int totalDays) {
		final Event.DateDiff di = Event.getDiff(y1, m1, d1, y2, m2, d2);
		assertEquals("years", years, di.years);
		assertEquals("months", months, di.months);
		assertEquals("days", days, di.days);
		assertEquals("total", totalDays, di.totalDays);
	}

	@Test
	public void countIsSignedAndPeriodIsItsSize() {
		assertDiff(2024, Calendar.MARCH, 10, 2025, Calendar.MAY, 20, 1, 2, 10, 436);
		assertDiff(2025, Calendar.MAY, 20, 2024, Calendar.MARCH, 10, 1, 2, 10, -436);
		assertDiff(2024, Calendar.MARCH, 10, 2024, Calendar.MARCH, 10, 0, 0, 0, 0);
	}

	@Test
	public void borrowsDaysAndMonthsFromTheStartMonth() {
		assertDiff(2023, Calendar.JANUARY, 31, 2023, Calendar.MARCH, 1, 0, 1, 1, 29);
		assertDiff(2023, Calendar.DECEMBER, 15, 2024, Calendar.JANUARY, 10, 0, 0, 26, 26);
		assertDiff(2023, Calendar.APRIL, 30, 2024, Calendar.MARCH, 1, 0, 10, 1, 306);
	}

	@Test
	public void februaryHas29DaysInLeapYears() {
		assertDiff(2024, Calendar.FEBRUARY, 20, 2024, Calendar.MARCH, 5, 0, 0, 14, 14);
		assertDiff(2023, Calendar.FEBRUARY, 20, 2023, Calendar.MARCH, 5, 0, 0, 13, 13);
	}
}
