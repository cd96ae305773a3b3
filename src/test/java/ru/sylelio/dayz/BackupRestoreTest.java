package ru.sylelio.dayz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.Menu;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ru.sylelio.dayz.db.DatabaseAdapter;
import ru.sylelio.dayz.model.Event;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	private static final int BACKUP = Menu.FIRST + 2;
	private static final int RESTORE = Menu.FIRST + 3;

	private final File file = new File(Environment.getExternalStorageDirectory(), "dayz/backup.json");

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void backupWritesEveryEventAsJson() throws Exception {
		Screens.addEvent("Soon", 3);
		final Activity main = Screens.launch().get();
		Screens.menu(main, BACKUP);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.backup_done)));

		final JSONArray json = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		final List<Event> events = events();
		assertEquals(events.size(), json.length());
		for (int i = 0; i < json.length(); i++) {
			final JSONObject o = json.getJSONObject(i);
			assertEquals(events.get(i).id, o.getLong("id"));
			assertEquals(events.get(i).name, o.getString("name"));
			assertEquals(events.get(i).getDate(), o.getLong("date"));
		}
	}

	@Test
	public void restorePutsBackTheFilesEvents() throws Exception {
		Screens.addEvent("Soon", 3);
		final Activity main = Screens.launch().get();
		Screens.menu(main, BACKUP);
		final List<String> before = namesAndDates();
		Screens.addEvent("Later", 30);

		Screens.menu(main, RESTORE);
		assertEquals(before, namesAndDates());
		final Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
		assertEquals(2, spinner.getCount());
		assertEquals("Soon", spinner.getItemAtPosition(0).toString());
	}

	@Test
	public void restoreWithoutAFileKeepsTheEvents() throws Exception {
		Screens.addEvent("Soon", 3);
		final Activity main = Screens.launch().get();
		Screens.menu(main, RESTORE);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.no_backup_file)));
		assertFalse(ShadowToast.showedToast(main.getString(R.string.restore_done)));
		assertEquals(2, events().size());
	}

	@Test
	public void backupWithoutStorageWarns() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		final Activity main = Screens.launch().get();
		Screens.menu(main, BACKUP);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.sd_not_available)));
		assertFalse(ShadowToast.showedToast(main.getString(R.string.backup_done)));
	}

	private static List<String> namesAndDates() {
		final List<String> list = new ArrayList<String>();
		for (Event e : events()) {
			list.add(e.name + "@" + e.getDate());
		}
		return list;
	}

	private static List<Event> events() {
		final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		try {
			return new ArrayList<Event>(db.getAllEvents());
		} finally {
			db.close();
		}
	}
}
