/*
 * Writes every stored event to the backup file as a UTF-8 JSON array of objects holding the id,
 * name and date keys, in the order that getAllEvents returns them. Storage.execute calls doExecute
 * and then shows the success or failure text chosen by the two overrides here.
 */
package ru.sylelio.dayz.db;

import android.content.Context;

import com.google.gson.stream.JsonWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import ru.sylelio.dayz.R;
import ru.sylelio.dayz.model.Event;

public class Backup extends Storage {

	public Backup(Context context, DatabaseAdapter db) {
		super(context, db);
	}

	@Override
	public void doExecute() throws IOException {
		// Null when external storage is not mounted, and then nothing is written and the backup fails.
		File backupFile = getBackupFile();
		if (backupFile != null) {
			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backupFile), "UTF-8"));
			JsonWriter w = new JsonWriter(out);
			try {
				writeEvents(w);
			} finally {
				// The only close call is on w, so the file stream under it is released through
				// this call even when writing fails.
				w.close();
			}
		} else {
			throw new FileNotFoundException("backup.json");
		}
	}

	private void writeEvents(JsonWriter w) throws IOException {
		List<Event> events = db.getAllEvents();

		w.beginArray();
		try {
			for (Event event : events) {
				writeEvent(w, event);
			}
		} finally {
			w.endArray();
		}
	}

	private void writeEvent(JsonWriter w, Event event) throws IOException {
		w.beginObject();
		try {
			w.name(Event.KEY_ID);
			w.value(event.id);

			w.name(Event.KEY_NAME);
			w.value(event.name);

			w.name(Event.KEY_DATE);
			w.value(event.getDate());
		} finally {
			w.endObject();
		}
	}

	@Override
	protected int getSuccessMessage() {
		return R.string.backup_done;
	}

	@Override
	protected int getWarningMessage() {
		return R.string.unable_to_do_backup;
	}
}
