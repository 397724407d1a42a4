/*
 * A finger-drawing view that builds a path from touch events and, on lift, commits it onto an
 * offscreen bitmap. onDraw shows that bitmap plus the stroke still in progress. The paint is
 * shared by live drawing and committing, so a colour, width or erase change also applies to the
 * stroke under way. The bitmap and its canvas exist only after onSizeChanged has run, so drawing
 * and startNew rely on the view having been laid out.
 */
package org.jalmerio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The canvas: strokes are kept on a bitmap of their own, drawn over the view's background, which
 * holds the template or photo.
 */
public class DrawingView extends View
{
    /**
     * Holds only the stroke currently under the finger; it is emptied as soon as that stroke is
     * committed.
     */
    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint();
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    /**
     * Only stored here; setBrushSize never updates it, so callers keep it in step.
     */
    private float lastBrushSize;
    private boolean erase = false;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first palette colour and the fine size, which MainActivity also starts with.
        drawPaint.setColor(0xFF660000);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        lastBrushSize = getResources().getInteger(R.integer.fine_size);
        drawPaint.setStrokeWidth(lastBrushSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap replaces the old one on every resize, so strokes drawn before a size change
        // are dropped.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        // An eraser stroke under way would clear the background too: it shows once committed.
        if (!erase) {
            canvas.drawPath(drawPath, drawPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // getAction is not masked, so multi-touch pointer actions reach the default branch and are
        // refused.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(touchX, touchY);
                // The finished stroke is baked into the bitmap using the paint's current mode,
                // which clears pixels when erasing.
                drawCanvas.drawPath(drawPath, drawPaint);
                // Resetting stops onDraw from drawing the committed stroke a second time.
                drawPath.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void setColor(String newColor) {
        // parseColor takes forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        drawPaint.setColor(Color.parseColor(newColor));
        invalidate();
    }

    public void setBrushSize(float newSize) {
        // Applies to the stroke in progress too, because the path is drawn with this same paint.
        drawPaint.setStrokeWidth(newSize);
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public void setErase(boolean isErase) {
        erase = isErase;
        // CLEAR zeroes the pixels under the stroke, so the background shows through where ink was.
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void startNew() {
        // Only the stroke bitmap is wiped; the background stays as it is.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }
}
