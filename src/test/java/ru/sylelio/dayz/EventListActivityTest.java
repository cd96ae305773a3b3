package ru.sylelio.dayz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventListActivityTest {

	/** Opens the list with the main screen's Events button. */
	private static EventListActivity open() throws Exception {
		final Activity main = Screens.launch().get();
		main.findViewById(R.id.bEvents).performClick();
		return Screens.next(main, EventListActivity.class).get();
	}

	private static List<String> rows(EventListActivity list) {
		final ListView view = list.getListView();
		final List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			rows.add(((TextView) view.getChildAt(i).findViewById(R.id.row)).getText().toString());
		}
		return rows;
	}

	/** Hands the event screen's result back to the list, as returning to it does. */
	private static void finishInto(EventListActivity list, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(list).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		Screens.idle();
	}

	/** Long-presses the row and picks the context menu's item at index. */
	private static void contextMenu(EventListActivity list, int row, int index) {
		list.getListView().getChildAt(row).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		Screens.idle();
	}

	@Test
	public void listsUpcomingThenPastAndOpensTheMainScreen() throws Exception {
		Screens.addEvent("Past", -30);
		Screens.addEvent("Future", 5);
		Screens.addEvent("Today", 0);
		final EventListActivity list = open();
		assertEquals("Events", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals("[Today, Future, Past, New Year 2012]", rows(list).toString());
		final TextView days = (TextView) list.getListView().getChildAt(1).findViewById(R.id.rowDays);
		assertEquals("5", days.getText().toString());
		assertEquals("0y 0m 5d", ((TextView) list.getListView().getChildAt(1).findViewById(R.id.rowPeriod)).getText().toString());
		assertFalse(((TextView) list.getListView().getChildAt(1).findViewById(R.id.rowDate)).getText().toString().isEmpty());

		final ListView view = list.getListView();
		view.performItemClick(view.getChildAt(2), 2, view.getItemIdAtPosition(2));
		final Activity main = Screens.next(list, CurrentEventActivity.class).get();
		assertEquals("Past", ((MySpinner) main.findViewById(R.id.spinner)).getSelectedItem().toString());
		assertEquals("30", ((TextView) main.findViewById(R.id.textView)).getText().toString());
		main.findViewById(R.id.bEvents).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void addsAnEventAndRefusesAnEmptyName() throws Exception {
		final EventListActivity list = open();
		list.findViewById(R.id.bAdd).performClick();
		final Activity event = Screens.next(list, EventActivity.class).get();
		assertEquals("New event", ((TextView) event.findViewById(R.id.title)).getText().toString());
		((TextView) event.findViewById(R.id.eventName)).setText("  ");
		event.findViewById(R.id.eventButtonSave).performClick();
		assertEquals(event.getString(R.string.eventdialog_name_is_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(event.isFinishing());

		((TextView) event.findViewById(R.id.eventName)).setText("Trip");
		((DatePicker) event.findViewById(R.id.datePicker)).updateDate(2040, 0, 1);
		event.findViewById(R.id.eventButtonSave).performClick();
		assertEquals(event.getString(R.string.eventdialog_event_insert), ShadowToast.getTextOfLatestToast());
		finishInto(list, event);
		assertEquals("[Trip, New Year 2012]", rows(list).toString());
	}

	@Test
	public void editsAnEventFromItsContextMenu() throws Exception {
		Screens.addEvent("Party", 10);
		final EventListActivity list = open();
		contextMenu(list, 0, 0);
		final Activity event = Screens.next(list, EventActivity.class).get();
		assertEquals("Edit event", ((TextView) event.findViewById(R.id.title)).getText().toString());
		final TextView name = (TextView) event.findViewById(R.id.eventName);
		assertEquals("Party", name.getText().toString());
		name.setText("Big party");
		event.findViewById(R.id.eventButtonSave).performClick();
		assertEquals(event.getString(R.string.eventdialog_event_update), ShadowToast.getTextOfLatestToast());
		finishInto(list, event);
		assertEquals("[Big party, New Year 2012]", rows(list).toString());
		assertEquals("10", ((TextView) list.getListView().getChildAt(0).findViewById(R.id.rowDays)).getText().toString());
	}

	@Test
	public void deletesAnEventFromItsContextMenu() throws Exception {
		Screens.addEvent("Party", 10);
		final EventListActivity list = open();
		contextMenu(list, 0, 1);
		assertEquals(list.getString(R.string.eventdialog_event_delete), ShadowToast.getTextOfLatestToast());
		assertEquals("[New Year 2012]", rows(list).toString());
		Screens.menu(list, Menu.FIRST + 2);
		assertTrue(list.isFinishing());
		assertEquals("[New Year 2012]", rows(open()).toString());
	}
}
