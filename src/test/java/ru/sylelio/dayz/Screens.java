package ru.sylelio.dayz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import ru.sylelio.dayz.db.DatabaseAdapter;
import ru.sylelio.dayz.model.Event;

/** Drives the app as a user does: the launcher entry, menus, and the screens they start. */
final class Screens {

	static ActivityController<? extends Activity> launch() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return show(Robolectric.buildActivity(cls, intent).setup());
	}

	/** Brings up the screen that the activity started last, with its intent. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return show(Robolectric.buildActivity(cls, intent).setup());
	}

	static <T extends Activity> ActivityController<T> show(ActivityController<T> controller) {
		controller.visible();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an options menu item the way the menu panel does; fails when the menu lacks it. */
	static void menu(Activity activity, int itemId) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(itemId));
		idle();
	}

	static long addEvent(String name, int daysFromToday) {
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		final Event e = new Event(-1);
		e.name = name;
		e.setDate(c.getTimeInMillis());
		final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		try {
			return db.insertEvent(e);
		} finally {
			db.close();
		}
	}
}
