/*
 * Shared base for Backup and Restore. execute runs the subclass's doExecute and then shows its
 * success text; on an exception it logs the exception and shows the subclass's failure text
 * instead. Both subclasses use a single file, backup.json, in a dayz folder on external storage.
 */
package ru.sylelio.dayz.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import ru.sylelio.dayz.R;

public abstract class Storage {
	public final Context context;
	public final DatabaseAdapter db;

	/**
	 * Turns false once the storage warning or the failure warning has been shown, so later
	 * warnings from the same instance are suppressed.
	 */
	public boolean showWarning = true;

	public Storage(Context context, DatabaseAdapter db) {
		this.context = context;
		this.db = db;
	}

	protected abstract void doExecute() throws Exception;

	public File getBackupFile() {
		File backupFile = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File path = new File(Environment.getExternalStorageDirectory(), "dayz");
			// Creates the dayz folder if it is absent, so the file inside it can be opened.
			path.mkdirs();
			backupFile = new File(path, "backup.json");
		} else {
			showMissingSdCardWarning();
		}
		return backupFile;
	}

	private void showMissingSdCardWarning() {
		if(showWarning) {
			Toast.makeText(context, R.string.sd_not_available, Toast.LENGTH_SHORT).show();
			showWarning = false;
		}
	}

	protected abstract int getSuccessMessage();
	protected abstract int getWarningMessage();

	public void execute() {
		try {
			doExecute();
			showSuccessMessage();
		} catch (Exception e) {
			Log.e("Dayz", "Problem with backup", e);
			showErrorWarning();
		}
	}

	private void showSuccessMessage() {
		Toast.makeText(context, getSuccessMessage(), Toast.LENGTH_LONG).show();
	}

	private void showErrorWarning() {
		if(showWarning) {
			Toast.makeText(context, getWarningMessage(), Toast.LENGTH_LONG).show();
			showWarning = false;
		}
	}

}
