// Stand-in for the DonutProgress widget: a ring whose unfinished part is drawn in one colour and
// width, and whose finished part (progress of 100, from the starting degree, clockwise) in
// another; with setShowText(true) the percentage is written in the middle. "progress" is a float
// property, so an ObjectAnimator can run it.
package view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int startingDegree;
    private boolean showText = true;

    public DonutProgress(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes reach only View, so the widget's own XML attributes (colours, widths,
     * progress and so on), which the library widget reads, are ignored here; the look comes from
     * these fixed defaults and the setters.
     */
    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setColor(Color.GREEN);
        finishedPaint.setStrokeWidth(10f);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setColor(Color.LTGRAY);
        unfinishedPaint.setStrokeWidth(10f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Progress is clamped to 0..100 against a fixed maximum, unlike the library widget, which
        // has a settable max and wraps a value above it by modulo.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void setProg(String progress) {
        setProgress(Float.parseFloat(progress));
    }

    public void setStartingDegree(int startingDegree) {
        this.startingDegree = startingDegree;
        invalidate();
    }

    public void setFinishedStrokeWidth(float width) {
        finishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float width) {
        unfinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(finishedPaint.getStrokeWidth(), unfinishedPaint.getStrokeWidth()) / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0f, 360f, false, unfinishedPaint);
        canvas.drawArc(oval, startingDegree, progress * 360f / 100f, false, finishedPaint);
        if (showText) {
            textPaint.setTextSize(getHeight() / 5f);
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText((int) progress + "%", getWidth() / 2f, y, textPaint);
        }
    }
}
