package ru.sylelio.dayz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.time.Duration;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.sylelio.dayz.model.Event;

@RunWith(RobolectricTestRunner.class)
public class CurrentEventActivityTest {

	@Test
	public void launcherOpensMainScreenWithTitleAndToday() throws Exception {
		final Activity a = Screens.launch().get();
		assertTrue(a instanceof CurrentEventActivity);
		assertEquals("Dayz", ((TextView) a.findViewById(R.id.title)).getText().toString());
		final Calendar now = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("E").format(now.getTime()) + ", " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(now.getTime()),
				((TextView) a.findViewById(R.id.currentDate)).getText().toString());
	}

	@Test
	public void pickingADateShowsDaysPeriodAndWeekday() throws Exception {
		final Activity a = Screens.launch().get();
		final DatePicker picker = (DatePicker) a.findViewById(R.id.datePicker);
		final TextView days = (TextView) a.findViewById(R.id.textView);
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 40);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		assertEquals("40", days.getText().toString());
		assertEquals(a.getResources().getColor(R.color.date_in_future), days.getCurrentTextColor());
		assertEquals(new SimpleDateFormat("EEEE").format(c.getTime()), ((TextView) a.findViewById(R.id.dayOfWeek)).getText().toString());

		picker.updateDate(2000, Calendar.JANUARY, 1);
		assertEquals(a.getResources().getColor(R.color.date_in_past), days.getCurrentTextColor());
		final Calendar today = Calendar.getInstance();
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		assertEquals("0", days.getText().toString());
		assertEquals(Color.WHITE, days.getCurrentTextColor());
		assertEquals("0 years, 0 months, 0 days", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void labelShowsTodayOnTheMainScreen() throws Exception {
		final Label label = findLabel((ViewGroup) Screens.launch().get().getWindow().getDecorView());
		assertEquals("Today", label.getText().toString());
		assertTrue(label.isShown());
	}

	private static Label findLabel(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			final View v = group.getChildAt(i);
			final Label found = v instanceof Label ? (Label) v : v instanceof ViewGroup ? findLabel((ViewGroup) v) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void choosingAnEventMovesThePickerAndIsRemembered() throws Exception {
		Screens.addEvent("Soon", 100);
		Screens.addEvent("Then", -1000);
		ActivityController<? extends Activity> controller = Screens.launch();
		final Activity a = controller.get();
		final MySpinner spinner = (MySpinner) a.findViewById(R.id.spinner);
		assertEquals("Soon", spinner.getSelectedItem().toString());
		assertPickerOn(a, -1000, "Then", 1);

		((DatePicker) a.findViewById(R.id.datePicker)).updateDate(2001, 1, 1);
		assertPickerOn(a, -1000, "Then", 1);

		controller.recreate();
		Screens.idle();
		assertPickerOn(controller.get(), -1000, "Then", -1);

		controller.pause().stop().destroy();
		assertPickerOn(Screens.launch().get(), -1000, "Then", -1);
	}

	@Test
	public void rotatedAwayScreenStopsUpdatingItsDate() throws Exception {
		final ActivityController<? extends Activity> controller = Screens.launch();
		final TextView oldDate = (TextView) controller.get().findViewById(R.id.currentDate);
		controller.recreate();
		oldDate.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("", oldDate.getText().toString());
	}

	/** Chooses the spinner's position (none for -1), then checks the picker and the count. */
	private static void assertPickerOn(Activity a, int daysFromToday, String name, int position) {
		final MySpinner spinner = (MySpinner) a.findViewById(R.id.spinner);
		if (position != -1) {
			spinner.setSelection(position);
			Screens.idle();
		}
		assertEquals(name, spinner.getSelectedItem().toString());
		final DatePicker picker = (DatePicker) a.findViewById(R.id.datePicker);
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		assertEquals(Event.getDateMidnight(c.getTimeInMillis()), Event.getDateMidnight(new Calendar.Builder()
				.setDate(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).build().getTimeInMillis()));
		assertEquals(String.valueOf(Math.abs(daysFromToday)), ((TextView) a.findViewById(R.id.textView)).getText().toString());
	}

	@Test
	public void aboutShowsNameIconAndText() throws Exception {
		Screens.menu(Screens.launch().get(), Menu.FIRST + 1);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Dayz", shadowOf(dialog).getTitle().toString());
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		final TextView description = (TextView) ((ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getChildAt(0);
		assertEquals(description.getContext().getString(R.string.app_description), description.getText().toString());
	}

	@Test
	public void autoBackupPreferenceRunsTheBackup() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File file = new File(Environment.getExternalStorageDirectory(), "dayz/backup.json");
		final Activity main = Screens.launch().get();
		assertFalse(file.exists());

		Screens.menu(main, Menu.FIRST + 4);
		final Intent toPreferences = shadowOf(main).peekNextStartedActivity();
		final PreferenceActivity prefs = Screens.next(main, PreferencesActivity.class).get();
		final ListView list = prefs.getListView();
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertTrue(((CheckBoxPreference) prefs.findPreference("auto_backup")).isChecked());
		assertFalse(file.exists());

		shadowOf(main).receiveResult(toPreferences, Activity.RESULT_CANCELED, null);
		assertTrue(file.exists());
		file.delete();
		Screens.launch();
		assertTrue(file.exists());
	}
}
