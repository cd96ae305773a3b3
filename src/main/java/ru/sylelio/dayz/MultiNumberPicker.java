package ru.sylelio.dayz;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A whole number, never negative, changed by the increment and decrement buttons or typed in.
 * Each change reaches the listener with the old and the new value.
 */
public class MultiNumberPicker extends LinearLayout implements View.OnClickListener, TextWatcher {

	public interface OnChangedListener {
		void onChanged(MultiNumberPicker picker, int oldVal, int newVal);
	}

	private final EditText text;
	private OnChangedListener listener;
	private int current;

	public MultiNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		findViewById(R.id.increment).setOnClickListener(this);
		findViewById(R.id.decrement).setOnClickListener(this);
		text = (EditText) findViewById(R.id.timepicker_input);
		text.addTextChangedListener(this);
	}

	public void setOnChangeListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * Sets the number and its text without telling the listener.
	 */
	public void setCurrent(int value) {
		current = value;
		text.setText(String.valueOf(value));
	}

	public void onClick(View v) {
		final int step = v.getId() == R.id.increment ? 1 : -1;
		// The text watcher below takes the new number from the text.
		text.setText(String.valueOf(Math.max(0, current + step)));
	}

	public void afterTextChanged(Editable s) {
		int value;
		try {
			value = Math.max(0, Integer.parseInt(s.toString()));
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value != current) {
			final int old = current;
			current = value;
			if (listener != null) {
				listener.onChanged(this, old, value);
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
