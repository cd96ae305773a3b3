/*
 * Main screen: a spinner of events loaded from the database, a date picker, and labels for the
 * signed day count, a years/months/days breakdown and the weekday of the picked date. Selecting an
 * event, or reselecting the same one, moves the picker to the event's date and recomputes the
 * labels. The database is opened in onCreate and closed in onDestroy. The event list is reloaded
 * after returning from the event list screen and after a restore. The selected position is kept in
 * the activity's preferences across pauses, and the picker date is kept in instance state. If the
 * auto_backup preference is on, a backup runs at creation and after the preferences screen
 * returns.
 */
package ru.sylelio.dayz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.sylelio.dayz.db.Backup;
import ru.sylelio.dayz.db.DatabaseAdapter;
import ru.sylelio.dayz.db.Restore;
import ru.sylelio.dayz.model.Event;

public class CurrentEventActivity extends CustomTitleActivity {

	/**
	 * Keys used both in the activity's preferences (position only) and in the instance-state
	 * Bundle.
	 */
	private static final String CURRENT_EVENT_I = "CURRENT_EVENT_I";
	private static final String CURRENT_EVENT_Y = "CURRENT_EVENT_Y";
	private static final String CURRENT_EVENT_M = "CURRENT_EVENT_M";
	private static final String CURRENT_EVENT_D = "CURRENT_EVENT_D";
	/**
	 * Request codes told apart in onActivityResult.
	 */
	private static final int CREATE_EVENT = 100;
	private static final int PREFERENCES = 101;
	private MySpinner spinner;
	private DatePicker datePicker;
	private int colorDateInFuture;
	private int colorDateInPast;
	private DatabaseAdapter db;
	private List<Event> events;
	private TextView daysView;
	private TextView periodView;
	private final SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
	private Event selectedEvent;
	private TextView dayOfWeek;
	/**
	 * Set when the screen was opened with an "id" extra; the Events button then finishes this
	 * screen instead of opening another event list.
	 */
	private boolean isStartedFromEventList;

	@Override
	protected int getLayoutId() {
		return R.layout.current_event;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = new DatabaseAdapter(this);
		// The database must be open before queryEvents, which runs a few lines below.
		db.open();
		
		spinner = (MySpinner) findViewById(R.id.spinner);
		spinner.setPromptId(R.string.currentevent_select_event);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because the adapter built in queryEvents is an
				// ArrayAdapter<Event>.
				selectedEvent = (Event) parent.getItemAtPosition(position);
				updateDateFromCurrentEvent();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Android's Spinner does not report picking the already selected item, so this MySpinner
		// callback is what reapplies the event's date after the user has moved the picker.
		spinner.setOnSameSelectedListener(new MySpinner.OnSameSelectedListener() {
			public void onSameSelected(Spinner spinner) {
				updateDateFromCurrentEvent();
			}
		});
		queryEvents();

		colorDateInFuture = getResources().getColor(R.color.date_in_future); 
		colorDateInPast = getResources().getColor(R.color.date_in_past);
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 1);

		final Button bCalculator = (Button) findViewById(R.id.bCalculator);
		bCalculator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent i = new Intent(CurrentEventActivity.this, CalculatorActivity.class);
				// The picked year, month and day are sent with the current time of day as epoch
				// milliseconds; CalculatorActivity reads back only the date fields.
				Calendar c = Calendar.getInstance();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				i.putExtra("date", c.getTimeInMillis());
				startActivity(i);
			}
		});
		
		final Button bEvents = (Button) findViewById(R.id.bEvents);
		bEvents.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isStartedFromEventList) {
					finish();
				} else {
					final Intent i = new Intent(CurrentEventActivity.this, EventListActivity.class);
					// Whatever result code comes back, CREATE_EVENT makes onActivityResult reload
					// the spinner's events.
					startActivityForResult(i, CREATE_EVENT);
				}
			}
		});
		
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calculateDays();
			}
		});

		daysView = (TextView) findViewById(R.id.textView);
		periodView = (TextView) findViewById(R.id.textView2);
		dayOfWeek = (TextView) findViewById(R.id.dayOfWeek);
		
		// Runs after queryEvents so the adapter exists, and before the intent check so an explicit
		// event id replaces the saved position.
		restoreState();
		doBackup();

		final Intent intent = getIntent();
		if (intent != null) {
			// -1 means no id was passed. A linear search selects the event with that id; if none
			// matches, the selection stays as it was, but the flag below is still set.
			final long id = intent.getLongExtra("id", -1);
			if (id != -1) {
				int count = events.size();
				for (int i = 0; i < count; i++) {
					if (events.get(i).id == id) {
						spinner.setSelection(i);
						break;
					}
				}
				isStartedFromEventList = true;
			}
		}
	}

	private void queryEvents() {
		events = db.getAllEvents();
		// ArrayAdapter shows each Event through its toString in text1.
		final ArrayAdapter<Event> adapter = new ArrayAdapter<Event>(this, android.R.layout.simple_spinner_item, android.R.id.text1, events);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * The event's stored milliseconds are split into year, month and day in the default time zone.
	 * calculateDays is also called directly, so the labels are refreshed even if the picker
	 * already shows that date.
	 */
	protected void updateDateFromCurrentEvent() {
		if (selectedEvent != null) {
			final long date = selectedEvent.getDate();
			final Calendar c = Calendar.getInstance();
			c.setTime(new Date(date));
			final int year = c.get(Calendar.YEAR);
			final int month = c.get(Calendar.MONTH);
			final int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			datePicker.updateDate(year, month, dayOfMonth);
			calculateDays();
		}
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	private void calculateDays() {
		int y = datePicker.getYear();
		int m = datePicker.getMonth();
		int d = datePicker.getDayOfMonth();
		// This overload takes only the picked date; the sign of totalDays decides the colour
		// below.
		final Event.DateDiff di = Event.getDiff(y, m, d);		
		final int days = di.totalDays;
		// Zero shows white, a positive count uses the future colour and a negative one the past
		// colour; the text drops the sign, so -5 shows as "5" in the past colour.
		daysView.setTextColor(0 == days ? Color.WHITE : days > 0 ? colorDateInFuture : colorDateInPast);
		daysView.setText(String.valueOf(Math.abs(days)));

		final CharSequence periodText = Html.fromHtml(String.format(getResources().getString(R.string.period_long), di.years, di.months, di.days));
		periodView.setText(periodText);

		final Calendar c = Calendar.getInstance();
		// Only the date fields change here; the weekday depends on nothing else.
		c.set(y, m, d);
		dayOfWeek.setText(sdf.format(c.getTime()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; either request code triggers its refresh.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CREATE_EVENT:
			queryEvents();
			break;
		case PREFERENCES:
			doBackup();
			break;
		}
	}

	/**
	 * Runs the menu's backup when the auto-backup preference is on.
	 */
	private void doBackup() {
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_backup", false)) {
			backup();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids run from Menu.FIRST + 1 to + 4, all with order 0, and onOptionsItemSelected maps
		// them back by subtracting 1.
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.menu_about).setIcon(android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, Menu.FIRST + 2, 0, R.string.menu_backup).setIcon(android.R.drawable.ic_menu_save);
		menu.add(Menu.NONE, Menu.FIRST + 3, 0, R.string.menu_restore).setIcon(android.R.drawable.ic_menu_revert);
		menu.add(Menu.NONE, Menu.FIRST + 4, 0, R.string.menu_preferences).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Item ids are Menu.FIRST + n, so subtracting 1 gives n (about 1, backup 2, restore 3,
		// preferences 4) when Menu.FIRST is 1.
		switch (item.getItemId() - 1) {
		case 1:
			// Dialog id 1 is the about dialog built in onCreateDialog.
			showDialog(1);
			break;
		case 2:
			backup();
			break;
		case 3:
			restore();
			break;
		case 4:
			startActivityForResult(new Intent(this, PreferencesActivity.class), PREFERENCES);
			break;
		}
		return true;
	}

	private void backup() {
		new Backup(this, db).execute();
	}

	private void restore() {
		new Restore(this, db).execute();
		queryEvents();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// The about layout is inflated into a fresh LinearLayout, which becomes the dialog's
		// content view.
		if (id == 1) {
			final LayoutInflater inflater = getLayoutInflater();
			final LinearLayout layout = new LinearLayout(this);
			inflater.inflate(R.layout.about, layout);
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.app_name)
			.setView(layout)
			.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}	

	@Override
	protected void onPause() {
		// Saved on every pause, so the selected position is the one restoreState reads the next
		// time the activity is created.
		saveState();
		super.onPause();
	}

	private void saveState() {
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		final SharedPreferences.Editor e = prefs.edit();
		// commit writes synchronously; its boolean result is ignored.
		e.putInt(CURRENT_EVENT_I, spinner.getSelectedItemPosition());
		e.commit();
	}

	private void restoreState() {
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// -1 means nothing has been saved yet, and the spinner then keeps its default selection.
		int selected = prefs.getInt(CURRENT_EVENT_I, -1);
		if (-1 != selected) {
			spinner.setSelection(selected);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(CURRENT_EVENT_I, spinner.getSelectedItemPosition());
		outState.putInt(CURRENT_EVENT_Y, datePicker.getYear());
		outState.putInt(CURRENT_EVENT_M, datePicker.getMonth());
		outState.putInt(CURRENT_EVENT_D, datePicker.getDayOfMonth());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			int selected = savedInstanceState.getInt(CURRENT_EVENT_I, -1);
			if (-1 != selected) {
				// false turns off the selection animation; -1 (nothing selected when the state was
				// saved) is skipped.
				spinner.setSelection(selected, false);
			}

			int y = savedInstanceState.getInt(CURRENT_EVENT_Y, -1);
			int m = savedInstanceState.getInt(CURRENT_EVENT_M, -1);
			int d = savedInstanceState.getInt(CURRENT_EVENT_D, -1);
			// The saved date is applied only when all three parts are present.
			if (y != -1 && m != -1 && d != -1) {
				datePicker.updateDate(y, m, d);
			}
		}
		// Runs even without a bundle, so the labels always match the picker after restoration.
		calculateDays();
	}
	
}
