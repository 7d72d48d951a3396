package drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * One free-hand text layer: the finger draws a line and the text is laid along it
 * (Canvas.drawTextOnPath). Each new stroke replaces the line. The text is filled with a colour,
 * a gradient or a texture and can have a glow (shadow) and an outline (stroke).
 * The listener is the hosting activity when it implements CanvasListener.
 */
public class CanvasViewDraw extends View {

    public interface CanvasListener {
        /** The finger has finished a stroke on the layer. */
        void onCanvasTouched();

        /** The finger has touched the layer; the host checks that there is text to draw. */
        void onCheckText();
    }

    private final Path path = new Path();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CanvasListener listener;
    private String text;
    private boolean startDraw;
    private boolean locker;
    private boolean hasPath;
    private int alpha = 255;
    private float lastX;
    private float lastY;

    public CanvasViewDraw(Context context) {
        super(context);
        if (context instanceof CanvasListener) listener = (CanvasListener) context;
        fillPaint.setColor(Color.BLACK);
        fillPaint.setTextSize(50f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(50f);
        strokePaint.setStrokeWidth(0f);
        // Shadow layers on text are drawn only in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /** Lets the finger draw a new line (true); a locked layer draws either way. */
    public void setStartDraw(boolean startDraw) {
        this.startDraw = startDraw;
    }

    /**
     * While locked the layer keeps every touch and draws its line with it, so the layers below it
     * get none; a layer neither locked nor started lets the touches through.
     */
    public void setmLocker(boolean locker) {
        this.locker = locker;
    }

    /** Starts a fresh drawing: the line is cleared. */
    public void initDrawing() {
        path.reset();
        hasPath = false;
        invalidate();
    }

    public void setTextDraw(String text) {
        this.text = text;
        invalidate();
    }

    /** True once the finger has drawn a line. */
    public boolean hasPath() {
        return hasPath;
    }

    public void setFont(Typeface typeface) {
        fillPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        invalidate();
    }

    public void setTextSize(float size) {
        fillPaint.setTextSize(size);
        strokePaint.setTextSize(size);
        invalidate();
    }

    /** Text alpha, 0..255 (only the low 8 bits count). */
    public void setAlpha(int alpha) {
        this.alpha = alpha & 0xFF;
        fillPaint.setAlpha(this.alpha);
        strokePaint.setAlpha(this.alpha);
        invalidate();
    }

    /** Solid text colour (drops a gradient or texture) with a glow of the given radius. */
    public void setTextColor(int color, float shadowRadius) {
        fillPaint.setShader(null);
        fillPaint.setColor(color);
        fillPaint.setAlpha(alpha);
        setShadow(shadowRadius, color);
    }

    /** Glow around the text; radius 0 removes it. */
    public void setShadow(float radius, int color) {
        if (radius > 0f) fillPaint.setShadowLayer(radius, 0f, 0f, color);
        else fillPaint.clearShadowLayer();
        invalidate();
    }

    /** Outline of the given width around the text; width 0 removes it. */
    public void setStroke(float width, int color) {
        strokePaint.setColor(color);
        strokePaint.setAlpha(alpha);
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    /** Fills the text with a gradient of the colours across the layer. */
    public void setColors(int[] colors) {
        if (colors == null || colors.length < 2) return;
        float w = getWidth() > 0 ? getWidth() : 500f;
        fillPaint.setShader(new LinearGradient(0f, 0f, w, 0f, colors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    /** Fills the text with the picture, tiled; null goes back to the solid colour. */
    public void setBitmap(Bitmap bitmap) {
        fillPaint.setShader(bitmap == null ? null
                : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!startDraw && !locker) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onCheckText();
                path.reset();
                hasPath = false;
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                lastX = x;
                lastY = y;
                hasPath = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (x != lastX || y != lastY) {
                    path.lineTo(x, y);
                    hasPath = true;
                }
                invalidate();
                if (listener != null) listener.onCanvasTouched();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasPath || text == null || text.isEmpty()) return;
        // Outline first, the fill on top, so the stroke shows only around the glyphs.
        if (strokePaint.getStrokeWidth() > 0f) canvas.drawTextOnPath(text, path, 0f, 0f, strokePaint);
        canvas.drawTextOnPath(text, path, 0f, 0f, fillPaint);
    }
}
