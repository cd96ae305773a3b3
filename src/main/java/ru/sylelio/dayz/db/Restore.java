/*
 * Replaces every stored event with the contents of the file that Backup writes. Deletion and
 * re-insertion run in one transaction, so a missing file or an exception while reading rolls the
 * deletion back and the old events remain. Storage.execute then shows the failure text.
 */
package ru.sylelio.dayz.db;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import ru.sylelio.dayz.R;
import ru.sylelio.dayz.model.Event;

public class Restore extends Storage {

	public Restore(Context context, DatabaseAdapter db) {
		super(context, db);
	}

	@Override
	public void doExecute() throws Exception {
		db.db.beginTransaction();
		try {
			db.deleteAllEvents();
			restore();
			db.db.setTransactionSuccessful();
		} finally {
			db.db.endTransaction();
		}
	}

	private void restore() throws Exception {
		File backupFile = getBackupFile();
		if (backupFile != null && backupFile.exists()) {
			Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(backupFile), "UTF-8"));
			JsonReader r = new JsonReader(in);
			try {
				readEvents(r);
			} finally {
				r.close();
			}
		} else {
			showNoBackupWarning();
			throw new FileNotFoundException(String.valueOf(backupFile));
		}
	}

	private void readEvents(JsonReader r) throws IOException {
		// Expects the top level to be an array, as Backup writes it; any other shape throws and
		// the transaction is rolled back.
		r.beginArray();
		while (r.hasNext()) {
			readEvent(r);
		}
		r.endArray();
	}

	/**
	 * Missing keys fall back to id 1, an empty name and today's midnight, and unknown keys are
	 * skipped, so partial objects still load.
	 */
	private void readEvent(JsonReader r) throws IOException {
		r.beginObject();
		long eventId = 1;
		String eventName = "";
		long eventDate = Event.getDateMidnight(System.currentTimeMillis());
		while (r.hasNext()) {
			String name = r.nextName();
			if (name.equals(Event.KEY_ID)) {
				eventId = r.nextLong();
			} else if (name.equals(Event.KEY_NAME)) {
				eventName = r.nextString();
			} else if (name.equals(Event.KEY_DATE)) {
				eventDate = r.nextLong();
			} else {
				r.skipValue();
			}
		}

		// The id from the file stays on this Event only, because insertEvent stores just name and
		// date and the table assigns a fresh id.
		Event e = new Event(eventId);
		e.name = eventName;
		e.setDate(eventDate);
		saveEvent(e);

		r.endObject();
	}

	private void saveEvent(Event e) {
		db.insertEvent(e);
	}

	private void showNoBackupWarning() {
		Toast.makeText(context, R.string.no_backup_file, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected int getSuccessMessage() {
		return R.string.restore_done;
	}

	@Override
	protected int getWarningMessage() {
		return R.string.unable_to_restore;
	}
}
