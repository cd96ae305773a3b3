/*
 * Base screen that swaps the window title for a custom bar showing a title string and the current
 * date. The custom-title feature is requested, then the subclass layout is set, then the bar
 * layout is installed. A DateUpdater keeps the bar's date current until it is stopped in
 * onDestroy.
 */
package ru.sylelio.dayz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

public abstract class CustomTitleActivity extends Activity {

	private DateUpdater dateUpdater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(getLayoutId());
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title);

		setTitle(getTitleId());

		final TextView currentDate = (TextView) findViewById(R.id.currentDate);
		dateUpdater = new DateUpdater(currentDate);
		new Handler().post(dateUpdater);
	}

	@Override
	protected void onDestroy() {
		// Ends the date updates, which would otherwise keep this screen's views alive.
		dateUpdater.stop();
		super.onDestroy();
	}

	protected int getTitleId() {
		return R.string.app_name;
	}

	@Override
	public void setTitle(int resid) {
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText(resid);
	}

	protected abstract int getLayoutId();

}
