/*
 * Stand-in for the colour wheel picker library, which is not served here: a hue/saturation wheel
 * drawn as rings of dots (density rings, white at the centre, full saturation at the rim; hue goes
 * round the wheel). Touching picks the colour of the nearest dot: listeners hear each colour while
 * the finger moves and the final one when it lifts. Brightness is always full (written for this
 * project from its callers).
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    /** FLOWER: dots grow towards the rim and overlap like petals. CIRCLE: dots of one size. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private static final int DEFAULT_SIZE_DP = 280;

    private final List<OnColorChangedListener> changedListeners = new ArrayList<>();
    private final List<OnColorSelectedListener> selectedListeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];

    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setStyle(Paint.Style.FILL);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType == null ? WHEEL_TYPE.FLOWER : wheelType;
        invalidate();
    }

    /** The number of rings of dots, at least 2. */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    /** The colour shown as picked until the user touches the wheel; it is reported unchanged. */
    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = sizeFor(widthMeasureSpec, preferred);
        int height = sizeFor(heightMeasureSpec, preferred);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private static int sizeFor(int measureSpec, int preferred) {
        int size = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, preferred);
            default:
                return preferred;
        }
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /** Distance between rings: the outermost dots still fit inside the view. */
    private float ringStep() {
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Leave room outside the rim for the rim dots (up to 0.7 of a step) and the marker.
        return Math.max(0f, side / 2f / (density - 1 + 0.8f));
    }

    private static int dotsOnRing(int ring) {
        return ring == 0 ? 1 : (int) Math.round(2 * Math.PI * ring);
    }

    private float dotRadius(int ring, float step) {
        if (wheelType == WHEEL_TYPE.CIRCLE) {
            return step * 0.45f;
        }
        return step * (0.3f + 0.4f * ring / (density - 1));
    }

    private int colorOf(int ring, int dot) {
        hsv[0] = 360f * dot / dotsOnRing(ring);
        hsv[1] = (float) ring / (density - 1);
        hsv[2] = 1f;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = ringStep();
        if (step <= 0) {
            return;
        }
        float cx = centerX();
        float cy = centerY();
        for (int ring = 0; ring < density; ring++) {
            int dots = dotsOnRing(ring);
            float radius = dotRadius(ring, step);
            for (int dot = 0; dot < dots; dot++) {
                double angle = Math.toRadians(360.0 * dot / dots);
                dotPaint.setColor(colorOf(ring, dot));
                canvas.drawCircle(cx + (float) (ring * step * Math.cos(angle)),
                        cy - (float) (ring * step * Math.sin(angle)), radius, dotPaint);
            }
        }
        // The marker sits where the picked colour's hue and saturation put it.
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * (density - 1) * step;
        markerPaint.setColor(hsv[2] > 0.5f && hsv[1] < 0.5f ? Color.DKGRAY : Color.WHITE);
        canvas.drawCircle(cx + (float) (distance * Math.cos(angle)),
                cy - (float) (distance * Math.sin(angle)), step * 0.55f, markerPaint);
    }

    /** The colour of the dot nearest to (x, y). */
    private int colorAt(float x, float y) {
        float step = ringStep();
        if (step <= 0) {
            return selectedColor;
        }
        double dx = x - centerX();
        double dy = centerY() - y;
        int ring = (int) Math.min(density - 1, Math.round(Math.hypot(dx, dy) / step));
        int dots = dotsOnRing(ring);
        double degrees = (Math.toDegrees(Math.atan2(dy, dx)) + 360.0) % 360.0;
        int dot = (int) (Math.round(degrees / (360.0 / dots)) % dots);
        return colorOf(ring, dot);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int color = colorAt(event.getX(), event.getY());
                if (color != selectedColor) {
                    selectedColor = color;
                    invalidate();
                    for (OnColorChangedListener listener : changedListeners) {
                        listener.onColorChanged(color);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int color = colorAt(event.getX(), event.getY());
                if (color != selectedColor) {
                    selectedColor = color;
                    invalidate();
                    for (OnColorChangedListener listener : changedListeners) {
                        listener.onColorChanged(color);
                    }
                }
                for (OnColorSelectedListener listener : selectedListeners) {
                    listener.onColorSelected(color);
                }
                performClick();
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
