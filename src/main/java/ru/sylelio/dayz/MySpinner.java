package ru.sylelio.dayz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that also tells its listener when the item picked is the one already selected, which a
 * plain Spinner keeps quiet about.
 */
public class MySpinner extends Spinner {

	public interface OnSameSelectedListener {
		void onSameSelected(Spinner spinner);
	}

	private OnSameSelectedListener onSameSelectedListener;

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSameSelectedListener(OnSameSelectedListener listener) {
		onSameSelectedListener = listener;
	}

	@Override
	public void setSelection(int position) {
		final boolean same = position == getSelectedItemPosition();
		super.setSelection(position);
		if (same && onSameSelectedListener != null) {
			onSameSelectedListener.onSameSelected(this);
		}
	}
}
