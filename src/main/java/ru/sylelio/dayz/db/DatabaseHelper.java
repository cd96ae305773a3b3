/*
 * Creates the events table with an autoincrement _id and non-null name and date. It also declares
 * the column names and the projection order that DatabaseAdapter reads by index. On first creation
 * it adds one sample event. onUpgrade only logs, so moving to a newer version leaves the schema
 * and the rows as they are.
 */
package ru.sylelio.dayz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String EVENTS_TABLE = "events";

	private static final String EVENTS_TABLE_CREATE = "create table "
        + EVENTS_TABLE + " ("
        + EventsColumns.ID + " integer primary key autoincrement, "
        + EventsColumns.NAME + " text not null, "
        + EventsColumns.DATE + " long not null);";

    private static final String[] DATABASE_CREATE = { EVENTS_TABLE_CREATE };

    public interface EventsColumns {
        public static final String ID = "_id";
		public static final String NAME = "name";
		public static final String DATE = "date";

        public static final String[] PROJECTION = new String[] { ID, 
        	NAME, 
        	DATE };
    }

	public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DatabaseHelper", "Creating the database...");
		for (String create : DATABASE_CREATE) {
            db.execSQL(create);
        }

		// strftime('%s', ...) yields seconds since the epoch, and multiplying by 1000 gives the
		// milliseconds that Event dates use.
		db.execSQL("INSERT INTO events(name,date) VALUES ('New Year 2012', 1000*strftime('%s','2012-01-01'));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DatabaseHelper", "Upgrading the database...");
	}

}
