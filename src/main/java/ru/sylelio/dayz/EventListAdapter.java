/*
 * Adapter that turns a list of Event objects into list rows. getView reuses recycled rows through
 * the Holder kept in each view's tag and binds the event into it. Rows always show the name. When
 * the inflated layout has a date view, a row also shows the formatted date, the absolute day count
 * coloured by its sign, and a period text built from Event.getDiff.
 */
package ru.sylelio.dayz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.sylelio.dayz.model.Event;

public class EventListAdapter extends BaseAdapter {

	private final List<Event> events;
	private final LayoutInflater inflater;
	private final DateFormat df = DateFormat.getDateInstance();
	private final Calendar c = Calendar.getInstance();
	private final String periodString;
	private final int futureColor;
	private final int pastColor;

	public EventListAdapter(Context context, List<Event> events) {
		this.events = events;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Strings and colours are read once here instead of on every bind.
		Resources resources = context.getResources();
		periodString = resources.getString(R.string.period_short);
		futureColor = resources.getColor(R.color.date_in_future);
		pastColor = resources.getColor(R.color.date_in_past);
	}

	public int getCount() {
		return events.size();
	}

	public Event getItem(int i) {
		return events.get(i);
	}

	public long getItemId(int i) {
		// Row ids are the events' own ids.
		return getItem(i).id;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		// Only new rows are inflated; a recycled view already carries its Holder.
		if (view == null) {
			view = createView();
		}
		Holder h = (Holder) view.getTag();
		Event e = getItem(i);
		bindView(h, e);
		return view;
	}

	private void bindView(Holder h, Event e) {
		// When rowDate exists, rowDays and rowPeriod are used without checks, so the layout must
		// contain all three.
		if (h.dateView != null) { // Show details
			long date = e.getDate();
			h.dateView.setText(df.format(new Date(date)));
			c.setTimeInMillis(date);
			Event.DateDiff di = Event.getDiff(c.get(Calendar.YEAR), c
					.get(Calendar.MONTH), c.get(Calendar.DATE));
			int days = di.totalDays;
			// The sign picks the colour: 0 is white, a positive count uses the future colour and a
			// negative one the past colour. For example, a totalDays of -12 shows "12" in the past
			// colour.
			h.daysView
					.setTextColor(days == 0 ? Color.WHITE
							: (days > 0 ? futureColor : pastColor));
			h.daysView.setText(String.valueOf(Math.abs(days)));
			// period_short is a format string that takes years, months and days in that order, and
			// the result is parsed as HTML.
			CharSequence periodText = Html.fromHtml(String.format(periodString,
					di.years, di.months, di.days));
			h.periodView.setText(periodText);
		}
		h.nameView.setText(e.name);
	}

	private View createView() {
		View v = inflater.inflate(R.layout.event_list_item, null);
		Holder h = new Holder();
		h.nameView = (TextView) v.findViewById(android.R.id.text1);
		// Falls back to R.id.row when the layout has no standard text1 view.
		if (h.nameView == null) {
			h.nameView = (TextView) v.findViewById(R.id.row);
		}
		h.dateView = (TextView) v.findViewById(R.id.rowDate);
		h.daysView = (TextView) v.findViewById(R.id.rowDays);
		h.periodView = (TextView) v.findViewById(R.id.rowPeriod);
		v.setTag(h);
		return v;
	}

	private static class Holder {
		public TextView nameView;
		public TextView dateView;
		public TextView daysView;
		public TextView periodView;
	}
}
