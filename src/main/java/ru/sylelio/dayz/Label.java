/*
 * TextView that draws its text rotated a quarter turn counter-clockwise about the view's centre,
 * in fixed black bold 18-pixel type, instead of the normal TextView rendering.
 */
package ru.sylelio.dayz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Label extends TextView  {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fontHeight;

    public Label(Context context) {
        super(context);
        initialize();
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public Label(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(18.0f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative and bottom positive, so this is the offset from the baseline to the
        // middle of the glyphs; subtracting it in onDraw centres the text on y0.
        fontHeight = (fm.top + fm.bottom) / 2.0f;
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * super.onDraw is not called, so the TextView's own text size and colour settings have no
     * effect on what is drawn.
     */
    protected void onDraw(Canvas canvas) {
        int x0 = getWidth() / 2;
        int y0 = getHeight() / 2;
        // save and restore keep the rotation from affecting later drawing on this canvas.
        canvas.save();
        canvas.rotate(-90.0f, x0, y0);
        CharSequence text = getText();
        canvas.drawText(text, 0, text.length(), x0, y0 - fontHeight, paint);
        canvas.restore();
    }
}
