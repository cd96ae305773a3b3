package ru.sylelio.dayz;

import android.os.Handler;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the weekday and date, and re-posts itself every 10 seconds so the label rolls over near
 * midnight, until stop is called.
 */
public class DateUpdater implements Runnable {

	/**
	 * 10 seconds in milliseconds.
	 */
	private static final long DATE_UPDATE_INTERVAL = 10000;
	private final Handler handler = new Handler();
	private final TextView currentDate;
	private final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private final SimpleDateFormat sdf = new SimpleDateFormat("E");

	public DateUpdater(final TextView currentDate) {
		this.currentDate = currentDate;
	}
	
	public void run() {
		final Date d = new Date();
		currentDate.setText(sdf.format(d) + ", " + df.format(d));
		handler.postDelayed(this, DATE_UPDATE_INTERVAL);
	}

	public void stop() {
		handler.removeCallbacks(this);
	}

}
