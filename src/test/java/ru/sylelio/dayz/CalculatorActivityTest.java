package ru.sylelio.dayz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

	/** Opens the calculator from the main screen's button, with the main screen's picker on the date. */
	private static ActivityController<CalculatorActivity> open(int y, int m, int d) throws Exception {
		final Activity main = Screens.launch().get();
		((DatePicker) main.findViewById(R.id.datePicker)).updateDate(y, m, d);
		main.findViewById(R.id.bCalculator).performClick();
		return Screens.next(main, CalculatorActivity.class);
	}

	private static void assertResult(Activity a, int y, int m, int d, String period) {
		final Calendar c = new GregorianCalendar(y, m, d);
		final String text = DateFormat.getDateInstance().format(c.getTime()) + ", " + new SimpleDateFormat("EEEE").format(c.getTime());
		assertEquals(text, ((TextView) a.findViewById(R.id.calculatorResultText)).getText().toString());
		assertEquals(period, ((TextView) a.findViewById(R.id.calculatorPeriodText)).getText().toString());
	}

	@Test
	public void addsAndTakesDaysAndWeeks() throws Exception {
		final ActivityController<CalculatorActivity> controller = open(2030, Calendar.MARCH, 10);
		final Activity a = controller.get();
		assertResult(a, 2030, Calendar.MARCH, 10, "0 years, 0 months, 0 days");

		final MultiNumberPicker number = (MultiNumberPicker) a.findViewById(R.id.calculatorNumberPicker);
		number.findViewById(R.id.increment).performClick();
		number.findViewById(R.id.increment).performClick();
		assertResult(a, 2030, Calendar.MARCH, 12, "0 years, 0 months, 2 days");
		((EditText) number.findViewById(R.id.timepicker_input)).setText("25");
		assertResult(a, 2030, Calendar.APRIL, 4, "0 years, 0 months, 25 days");
		assertEquals(a.getResources().getColor(R.color.date_in_future), ((TextView) a.findViewById(R.id.calculatorResultText)).getCurrentTextColor());

		((Spinner) a.findViewById(R.id.calculatorOperationSpinner)).setSelection(3);
		Screens.idle();
		assertResult(a, 2029, Calendar.SEPTEMBER, 16, "0 years, 5 months, 24 days");
		((DatePicker) a.findViewById(R.id.datePicker)).updateDate(2000, Calendar.JANUARY, 1);
		assertResult(a, 1999, Calendar.JULY, 10, "0 years, 5 months, 22 days");
		assertEquals(a.getResources().getColor(R.color.date_in_past), ((TextView) a.findViewById(R.id.calculatorResultText)).getCurrentTextColor());

		controller.recreate();
		Screens.idle();
		assertResult(controller.get(), 1999, Calendar.JULY, 10, "0 years, 5 months, 22 days");
		assertEquals(25, ((MultiNumberPicker) controller.get().findViewById(R.id.calculatorNumberPicker)).getCurrent());
	}

	@Test
	public void menuClearsClosesAndAddsEvents() throws Exception {
		final Activity a = open(2030, Calendar.MARCH, 10).get();
		final MultiNumberPicker number = (MultiNumberPicker) a.findViewById(R.id.calculatorNumberPicker);
		number.setCurrent(1);
		((Spinner) a.findViewById(R.id.calculatorOperationSpinner)).setSelection(2);
		Screens.idle();

		Screens.menu(a, Menu.FIRST + 3);
		final DatePicker start = (DatePicker) Screens.next(a, EventActivity.class).get().findViewById(R.id.datePicker);
		assertEquals(10, start.getDayOfMonth());
		Screens.menu(a, Menu.FIRST + 4);
		final DatePicker result = (DatePicker) Screens.next(a, EventActivity.class).get().findViewById(R.id.datePicker);
		assertEquals(17, result.getDayOfMonth());

		Screens.menu(a, Menu.FIRST + 1);
		final Calendar today = Calendar.getInstance();
		assertResult(a, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), "0 years, 0 months, 0 days");
		assertEquals(0, ((Spinner) a.findViewById(R.id.calculatorOperationSpinner)).getSelectedItemPosition());
		assertEquals(0, number.getCurrent());

		Screens.menu(a, Menu.FIRST + 2);
		assertTrue(a.isFinishing());
	}
}
