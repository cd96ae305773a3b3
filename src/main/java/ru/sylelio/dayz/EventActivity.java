/*
 * Screen for creating or editing one event's name and date, which it stores through
 * DatabaseAdapter. onCreate opens the database, wires the buttons, then chooses the event: it
 * loads a stored one when an "id" extra is given, or keeps a new one with an optional date from
 * the Y/M/D extras. updateEvent copies the event into the name field and the DatePicker. After
 * that, every picker change goes through updateDayOfWeek, which writes the date back into event,
 * so Save only has to copy the name before inserting or updating.
 */
package ru.sylelio.dayz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.sylelio.dayz.db.DatabaseAdapter;
import ru.sylelio.dayz.model.Event;

public class EventActivity extends CustomTitleActivity {

    /**
     * Intent extra keys for presetting a new event's date. All three must be present, otherwise
     * the event keeps its own date.
     */
    public static final String EVENT_Y = "Y";
    public static final String EVENT_M = "M";
    public static final String EVENT_D = "D";

    /**
     * Scratch calendar used only by updateEvent to split the event date into picker fields;
     * updateDayOfWeek uses its own local calendar instead.
     */
    private final Calendar c = Calendar.getInstance();
    private final SimpleDateFormat df = new SimpleDateFormat("EEEE"); // Day Of week
    private Event event;

    /**
     * The save handler treats an id of -1 as an unsaved event, so this default leads to an insert
     * unless onCreate replaces it with a stored event.
     */
    public EventActivity() {
        event = new Event(-1);
    }

    protected int getLayoutId() {
        return R.layout.event;
    }

    protected int getTitleId() {
        return R.string.eventdialog_new_title;
    }

    private DatabaseAdapter db;
    private TextView nameTextView;
    private DatePicker datePicker;
    private TextView dayOfWeek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened before the intent is read because getEvent needs it, and kept open until
        // onDestroy so the save handler can use it.
        db = new DatabaseAdapter(EventActivity.this);
        db.open();

        nameTextView = (TextView) findViewById(R.id.eventName);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        dayOfWeek = (TextView) findViewById(R.id.dayOfWeek);
        // Save button
        Button bSave = (Button) findViewById(R.id.eventButtonSave);
        bSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty; the screen then
                // stays open and shows a hint.
                String name = nameTextView.getText().toString().trim();
                if (name.length() == 0) {
                    Toast t = Toast.makeText(EventActivity.this,
                            R.string.eventdialog_name_is_empty, Toast.LENGTH_SHORT);
                    t.show();
                } else {
                    // Only the name is copied here; the date is already in event because
                    // updateDayOfWeek stores it on every picker change.
                    event.name = name;
                    int toastId;
                    if (event.id == -1) {
                        db.insertEvent(event);
                        toastId = R.string.eventdialog_event_insert;
                    } else {
                        db.updateEvent(event);
                        toastId = R.string.eventdialog_event_update;
                    }
                    Toast.makeText(EventActivity.this, toastId, Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        // Cancel button
        Button bCancel = (Button) findViewById(R.id.eventButtonCancel);
        bCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // Default title, replaced below when an existing event is being edited.
        setTitle(R.string.eventdialog_new_title);
        Intent i = getIntent();
        if (i != null) {
            long id = i.getLongExtra("id", -1);
            if (id != -1) {
                setTitle(R.string.eventdialog_edit_title);
                event = db.getEvent(id);
            } else { // create new event with date
                int y = i.getIntExtra(EVENT_Y, -1);
                int m = i.getIntExtra(EVENT_M, -1);
                int d = i.getIntExtra(EVENT_D, -1);
                if (y != -1 && m != -1 && d != -1) {
                    Calendar c = Calendar.getInstance();
                    // m goes straight to Calendar.set, so the M extra must be zero-based (0 is
                    // January). The hour and minute keep the current time of day.
                    c.set(y, m, d);
                    event.setDate(c.getTimeInMillis());
                }
            }
        }
        // Must run after the event is chosen so the views show that event.
        updateEvent();
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }

    /**
     * Pushes event's name and date into the views and attaches the date listener. The direct
     * updateDayOfWeek call fills in the weekday label for the initial date without waiting for the
     * user to change it.
     */
    private void updateEvent() {
        c.setTimeInMillis(event.getDate());
        nameTextView.setText(event.name);
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDayOfWeek(view);
            }
        });
        updateDayOfWeek(datePicker);
    }

    /**
     * Updates the event date and the day of week text
     */
    protected void updateDayOfWeek(DatePicker picker) {
        // A fresh calendar keeps the current time of day, so the stored date carries that time
        // rather than midnight.
        Calendar c = Calendar.getInstance();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        event.setDate(c.getTimeInMillis());
        // Update Day of week
        dayOfWeek.setText(df.format(c.getTime()));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the saved event state replaces whatever the intent set up;
        // updateEvent then refreshes the views to match.
        event.fromBundle(savedInstanceState);
        updateEvent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        event.toBundle(outState);
    }
}
