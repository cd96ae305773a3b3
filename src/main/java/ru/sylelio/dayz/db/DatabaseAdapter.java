/*
 * Wraps the SQLite events table: it opens the database through DatabaseHelper, reads rows into
 * Event objects and writes Event fields back. open must be called before any other method, because
 * db stays null until then. Backup and Restore share one instance, and Restore uses db directly
 * for its transaction.
 */
package ru.sylelio.dayz.db;

import static ru.sylelio.dayz.db.DatabaseHelper.EVENTS_TABLE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.LinkedList;
import java.util.List;

import ru.sylelio.dayz.db.DatabaseHelper.EventsColumns;
import ru.sylelio.dayz.model.Event;

public class DatabaseAdapter {
	private static final String DATABASE_NAME = "dayz.db";
	private static final int DATABASE_VERSION = 2;

	private final DatabaseHelper dbHelper;
	public SQLiteDatabase db;

	public DatabaseAdapter(Context context) {
		dbHelper = new DatabaseHelper(context, DATABASE_NAME, null,	DATABASE_VERSION);
	}

	/**
	 * Falls back to a read-only handle when a writable one cannot be opened, so reads still work
	 * while later writes may fail.
	 */
	public void open() throws SQLiteException {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbHelper.getReadableDatabase();
		}
	}

	public void close() {
		db.close();
	}

	/* Event Section */
	private static final String EVENTS_CASE = "(CASE WHEN date>=%s THEN 0 ELSE 1 END), (CASE WHEN date>=%s THEN date ELSE -date END)";
	/**
	 * Lists events dated today or later first in ascending order, then past events with the most
	 * recent first; e.g. tomorrow, next week, yesterday, last month. now is local midnight, so
	 * today's events count as upcoming.
	 */
	private Cursor getEventsCursor() {
		long now = Event.getDateMidnight(System.currentTimeMillis());
		return db.query(DatabaseHelper.EVENTS_TABLE, EventsColumns.PROJECTION, null, null, null, null, String.format(EVENTS_CASE, now, now));
	}

	private Cursor getEventCursor(long id) {
		return db.query(EVENTS_TABLE, EventsColumns.PROJECTION, EventsColumns.ID + "=" + id, null, null, null, null);
	}

	public Event getEvent(long id) {
		Cursor c = getEventCursor(id);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return getEvent(c);
		} finally {
			c.close();
		}
	}

	public List<Event> getAllEvents() {
		List<Event> events = new LinkedList<Event>();
		Cursor c = getEventsCursor();
		try {
			while (c.moveToNext()) {
				Event e = getEvent(c);
				events.add(e);
			}
		} finally {
			c.close();
		}
		return events;
	}

	/**
	 * Indexes 0, 1 and 2 follow the order of EventsColumns.PROJECTION. The date goes through
	 * setDate, which moves it to local midnight.
	 */
	private Event getEvent(Cursor c) {
		int idIndex = 0;
		int nameIndex = idIndex + 1;

		long id = c.getLong(idIndex);
		Event e = new Event(id);
		int dateIndex = nameIndex + 1;
		e.name = c.getString(nameIndex);
		e.setDate(c.getLong(dateIndex));
		return e;
	}

	/**
	 * Only name and date are written, so an insert gets a new id from the table and an update
	 * never changes the id.
	 */
	private ContentValues getValues(Event event) {
		ContentValues values = new ContentValues();
		values.put(EventsColumns.NAME, event.name);
		values.put(EventsColumns.DATE, event.getDate());
		return values;
	}

	public long insertEvent(Event event) {
		ContentValues values = getValues(event);
		return db.insert(EVENTS_TABLE, null, values);
	}

	public int updateEvent(Event event) {
		ContentValues values = getValues(event);
		return db.update(EVENTS_TABLE, values, EventsColumns.ID + "=" + event.id, null);
	}

	public int deleteEvent(long id) {
		return db.delete(EVENTS_TABLE, EventsColumns.ID + "=" + id, null);
	}

	public void deleteAllEvents() {
		db.execSQL("delete from " + EVENTS_TABLE);
	}
}
