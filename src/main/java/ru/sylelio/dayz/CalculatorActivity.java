/*
 * Lets the user pick a start date, an operation and a count, and shows the resulting date with its
 * weekday and the years, months and days between the two dates. The date picker, the spinner and
 * the number picker all report changes to this activity, and every change runs calculate.
 * calculate reads all three widgets and writes the result into the shared calendar c. The widget
 * state is saved in a Bundle and restored on recreation. Menu items reset the widgets, close the
 * screen, or open EventActivity with either the start date or the result date.
 */
package ru.sylelio.dayz;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.sylelio.dayz.model.Event;

public class CalculatorActivity extends CustomTitleActivity implements DatePicker.OnDateChangedListener, AdapterView.OnItemSelectedListener, MultiNumberPicker.OnChangedListener {
	
	/**
	 * Ids are offsets from Menu.FIRST. The order values given in onCreateOptionsMenu, not these
	 * ids, decide where each item appears.
	 */
	private static final int MENU_CLEAR = Menu.FIRST + 1;
	private static final int MENU_CLOSE = Menu.FIRST + 2;
	private static final int MENU_ADD_EVENT_INITIAL_DATE = Menu.FIRST + 3;
	private static final int MENU_ADD_EVENT_RESULT_DATE = Menu.FIRST + 4;

	/**
	 * Bundle keys for the start date's year, month and day, the spinner position, and the number
	 * picker value.
	 */
	private static final String CALC_Y = "CALC_Y";
	private static final String CALC_M = "CALC_M";
	private static final String CALC_D = "CALC_D";
	private static final String CALC_S = "CALC_S";
	private static final String CALC_V = "CALC_V";

	private DatePicker datePicker;
	private MultiNumberPicker numberPicker;
	private Spinner spinner;
	private TextView resultView;
	private TextView periodView;
	/**
	 * Scratch calendar that is rewritten on each calculation; after calculateDate it holds the
	 * result date, and before any calculation it holds the moment the activity was created.
	 */
	private final Calendar c = Calendar.getInstance();
	private final DateFormat df = DateFormat.getDateInstance();
	/**
	 * Pattern "EEEE" gives the full weekday name in the default locale.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
	private TextView dayOfWeek;

	@Override
	protected int getLayoutId() {
		return R.layout.calculator;
	}

	@Override
	protected int getTitleId() {
		return R.string.calculator_title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		// Starts the picker at today's date and registers this activity, so each later date change
		// runs calculate through onDateChanged.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
		dayOfWeek = (TextView) findViewById(R.id.dayOfWeek);

		spinner = (Spinner) findViewById(R.id.calculatorOperationSpinner);
		spinner.setOnItemSelectedListener(this);

		numberPicker = (MultiNumberPicker) findViewById(R.id.calculatorNumberPicker);
		numberPicker.setOnChangeListener(this);

		resultView = (TextView) findViewById(R.id.calculatorResultText);
		periodView = (TextView) findViewById(R.id.calculatorPeriodText);

		final Intent intent = getIntent();
		final Bundle extras = intent != null ? intent.getExtras() : null;
		// The "date" extra holds epoch milliseconds, which CurrentEventActivity's calculator
		// button sends; only its year, month and day reach the picker.
		if (extras != null && extras.containsKey("date")) {
			final long date = extras.getLong("date");
			c.setTimeInMillis(date);
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			// Called explicitly so the result is shown for the passed date.
			calculate();
		}
		
	}

	/**
	 * Turns the widget state into on-screen text; when calculateDate returns null (no spinner
	 * selection), it falls back to onNothingSelected instead.
	 */
	private void calculate() {
		Date date = calculateDate();
		if (date == null) {
			onNothingSelected(spinner);
		} else {
			// The comparison uses the full instant, including the time-of-day fields c carries, so
			// a result on today's date can fall on either side of now.
			resultView.setTextColor(c.getTime().getTime() > new Date().getTime() ? getResources().getColor(R.color.date_in_future) : getResources().getColor(R.color.date_in_past)); 
			// The resource format receives two arguments: the medium-style date and the weekday
			// name of the result.
			final String dateText = String.format(getResources().getString(R.string.calculator_dateformat), df.format(c.getTime()), sdf.format(c.getTime()));
			resultView.setText(dateText);
			// The difference runs from the picker's start date to the result date now in c; months
			// are zero-based in both.
			final Event.DateDiff di = Event.getDiff(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			final CharSequence periodText = Html.fromHtml(String.format(getResources().getString(R.string.period_long), di.years, di.months, di.days));
			periodView.setText(periodText);
		}
	}

	/**
	 * Copies the picker's date into c and then shifts c in place. Position 0 adds days, 1
	 * subtracts days, 2 adds weeks and 3 subtracts weeks; for example, a value of 3 at position 3
	 * moves c back 21 days. Position -1 returns null and leaves c at the start date, and any other
	 * position returns the start date unchanged.
	 */
	private Date calculateDate() {
		final int d = datePicker.getDayOfMonth();
		final int m = datePicker.getMonth(); 
		final int y = datePicker.getYear();
		// set(y, m, d) changes only the date fields, so the hour and minute already in c carry
		// over into the result.
		c.set(y, m, d);
		// Runs before the shift, so this label shows the weekday of the start date, not of the
		// result.
		dayOfWeek.setText(sdf.format(c.getTime()));
		Date date = null;
		final int value = numberPicker.getCurrent();

		final int selectedItemPosition = spinner.getSelectedItemPosition();
		if (selectedItemPosition == -1) {
			date = null;
		} else {
			switch (selectedItemPosition) {
			case 0:
				c.add(Calendar.DATE, value);
				break;
			case 1:
				c.add(Calendar.DATE, -value);
				break;
			case 2:
				c.add(Calendar.DATE,value * 7);
				break;
			case 3:
				c.add(Calendar.DATE,value * (-7));
				break;
			}
			date = c.getTime();
		}
		return date;
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		calculate();
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		calculate();
	}
	
	/**
	 * Replaces only the result text with the app name; the period text keeps whatever the last
	 * calculation wrote.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		resultView.setText(R.string.app_name);
	}

	public void onChanged(MultiNumberPicker picker, int oldVal, int newVal) {
		calculate();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// A missing key reads as -1, and the value goes to updateDate as it is.
			final int y = savedInstanceState.getInt(CALC_Y, -1);
			final int m = savedInstanceState.getInt(CALC_M, -1);
			final int d = savedInstanceState.getInt(CALC_D, -1);
			datePicker.updateDate(y, m, d);
			final int val = savedInstanceState.getInt(CALC_V);
			numberPicker.setCurrent(val);
			final int pos = savedInstanceState.getInt(CALC_S);
			spinner.setSelection(pos, false);
			// Runs once after the date, the count and the operation are all restored, so the
			// result reflects the whole restored state.
			calculate();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes these fields before calling super, in the same bundle that onRestoreInstanceState
		// reads.
		outState.putInt(CALC_Y, this.datePicker.getYear());
		outState.putInt(CALC_M, this.datePicker.getMonth());
		outState.putInt(CALC_D, this.datePicker.getDayOfMonth());
		outState.putInt(CALC_S, this.spinner.getSelectedItemPosition());
		outState.putInt(CALC_V, this.numberPicker.getCurrent());

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Order values 70 to 100 place the add-result item first, then add-initial, clear and
		// close.
		menu.add(Menu.NONE, MENU_CLEAR, 90, R.string.calculator_menu_clear).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(Menu.NONE, MENU_CLOSE, 100, R.string.eventlist_menu_close).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(Menu.NONE, MENU_ADD_EVENT_INITIAL_DATE, 80, R.string.calculator_menu_add_initial).setIcon(android.R.drawable.ic_menu_month);
		menu.add(Menu.NONE, MENU_ADD_EVENT_RESULT_DATE, 70, R.string.calculator_menu_add_result).setIcon(android.R.drawable.ic_menu_month);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The method returns false for every item, including the ones it handles.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case MENU_CLEAR:
				// Resets c to now and the picker to today, then selects the first operation with a
				// count of 0, so the recalculated result equals today.
				c.setTimeInMillis(System.currentTimeMillis());
				datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				spinner.setSelection(0);
				numberPicker.setCurrent(0);
				calculate();
				break;
			case MENU_CLOSE:
				finish();
				break;
			case MENU_ADD_EVENT_INITIAL_DATE:
				showEventDialog(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				break;
			case MENU_ADD_EVENT_RESULT_DATE:
				// Recomputes the result from the current widgets and passes its year, zero-based
				// month and day to the event screen.
				final Date date = calculateDate();
				c.setTimeInMillis(date.getTime());
				showEventDialog(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				break;
		}
		return false;
	}

	/**
	 * Sends the date as three int extras, with the month zero-based as Calendar gives it; this
	 * class defines no onActivityResult, so request code 0 is never checked.
	 */
	private void showEventDialog(int y, int m, int d) {
		Intent i = new Intent(this, EventActivity.class);
		i.putExtra(EventActivity.EVENT_Y, y);
		i.putExtra(EventActivity.EVENT_M, m);
		i.putExtra(EventActivity.EVENT_D, d);
		startActivityForResult(i, 0/*we don't care*/);
	}

}
