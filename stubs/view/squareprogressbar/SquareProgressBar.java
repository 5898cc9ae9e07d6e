// Stand-in for the SquareProgressBar widget: a bar along the view's square outline that starts at
// the top centre and runs clockwise over the given percentage (setProgress, 0 to 100), in the
// given colour (setColor, "#RRGGBB") and width (setWidth, px), with square or rounded corners.
package view.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SquareProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path bar = new Path();
    private float progress;
    private boolean roundedCorners;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(10f);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        RectF r = new RectF(half, half, getWidth() - half, getHeight() - half);
        float radius = roundedCorners ? paint.getStrokeWidth() * 2 : 0f;
        // The outline from the top centre, clockwise, back to the top centre.
        outline.reset();
        outline.moveTo(r.centerX(), r.top);
        outline.lineTo(r.right - radius, r.top);
        outline.quadTo(r.right, r.top, r.right, r.top + radius);
        outline.lineTo(r.right, r.bottom - radius);
        outline.quadTo(r.right, r.bottom, r.right - radius, r.bottom);
        outline.lineTo(r.left + radius, r.bottom);
        outline.quadTo(r.left, r.bottom, r.left, r.bottom - radius);
        outline.lineTo(r.left, r.top + radius);
        outline.quadTo(r.left, r.top, r.left + radius, r.top);
        outline.close();
        PathMeasure measure = new PathMeasure(outline, true);
        bar.reset();
        measure.getSegment(0, measure.getLength() * progress / 100f, bar, true);
        paint.setStrokeCap(roundedCorners ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        canvas.drawPath(bar, paint);
    }
}
