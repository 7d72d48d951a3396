/*
 * Draws a text string along one of eight preset shape outlines, and lets the user move,
 * pinch-scale and rotate it by touch. initView builds the paints, the shape list and both gesture
 * detectors. selectPath picks the shape and setText supplies the string. Every touch event goes to
 * both detectors and then to a drag handler; these update shared translate, scale and rotation
 * fields, and onDraw applies those fields before drawing. The style setters change the stroke and
 * fill paints and then redraw. Until selectPath is called, currentPath is an empty Path, so the
 * text follows no shape.
 */
package app.ui.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

import app.gesture.RotateGestureDetector;

public class PathDrawView extends View implements View.OnTouchListener {
    boolean initialized = false;
    Context context;
    /**
     * Preset outlines, indexed by selectPath in insertion order: 0 oval, 1 scalloped curve, 2
     * square, 3 triangle, 4 cubic closed curve, 5 ten-vertex star, 6 hexagon, 7 pentagon.
     */
    ArrayList<Path> paths = new ArrayList<Path>(9);


    private Bitmap bitmap = null;
    private Canvas bitmapCanvas;

    private boolean locked;
    /**
     * Starting offset of the drawing in pixels; drags add each finger movement to it.
     */
    private float translateX = 3;
    private float translateY = 3;
    private float lastX;
    private float lastY;
    private float rotation = 0;
    /**
     * Zoom factor, kept within 0.1 to 3 by ScaleListener.
     */
    private float scale = 1f;
    private Path currentPath;
    private String text;
    private Paint fillPaint;
    private Paint strokePaint;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotationDetector;
    /**
     * Pointer whose movement drives dragging; INVALID_POINTER_ID while no finger is down.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public PathDrawView(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        currentPath = new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        // Both paints start white and in FILL style; they draw the same glyphs until setOutline or
        // setStrokeColorWidth switches strokePaint to STROKE.
        fillPaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setColor(Color.parseColor("#FFFFFF"));

        fillPaint.setTextSize(50);
        strokePaint.setTextSize(50);

        fillPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/a.ttf"));
        strokePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/a.ttf"));
        // Shadow with zero blur radius, offset one pixel right and down, in black.
        fillPaint.setShadowLayer(0, 1, 1, Color.parseColor("#000000"));
        strokePaint.setShadowLayer(0, 1, 1, Color.parseColor("#000000"));
        setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);

        // The flag is set once the shapes are added, so a later call to initView does not append a
        // second set of eight.
        if (!initialized) {
            // add some paths ;)

    /////////////////////////////////////////
            RectF rect = new RectF(200,300, 600,700);
            Path path0 = new Path();

            path0.addOval(rect, android.graphics.Path.Direction.CW);

            paths.add(path0);

    /////////////////////////////////////////

            Path path1 = new Path();
            // Eight quadratic segments around (400,500). Each control point lies outside the chord
            // it bends, e.g. (400,250) above the segment from (340,350) to (460,350), which gives
            // a scalloped rim.
            path1.moveTo(340, 350);
            path1.quadTo(400, 250, 460, 350);
            path1.quadTo(575, 325, 550, 440);
            path1.quadTo(650, 500, 550, 560);
            path1.quadTo(575, 675, 460, 650);
            path1.quadTo(400, 750, 340, 650);
            path1.quadTo(225, 675, 250, 560);
            path1.quadTo(150, 500, 250, 440);
            path1.quadTo(225, 325, 340, 350);

            paths.add(path1);


    /////////////////////////////////////////
            Path path2 = new Path();
            // Square traced clockwise and returned to its start with a line rather than close().
            path2.moveTo(200, 300);
            path2.lineTo(600, 300);
            path2.lineTo(600, 700);
            path2.lineTo(200, 700);
            path2.lineTo(200, 300);

            path2.getFillType();
            paths.add(path2);

    /////////////////////////////////////////
            Path path3 = new Path();
            // Triangle with apex (400,300) and a base along y=600.
            path3.moveTo(400, 300);
            path3.lineTo(600, 600);
            path3.lineTo(200, 600);
            path3.lineTo(400, 300);
            paths.add(path3);

    /////////////////////////////////////////
            Path path4 = new Path();
            // Six cubic segments run from (400,400) around to the point at (400,700) and back,
            // mirrored about x=400.
            path4.moveTo(400, 400);
            path4.cubicTo(460, 350, 500, 320, 580, 400);
            path4.cubicTo(600, 450, 630, 500, 580, 550);
            path4.cubicTo(550, 590, 500, 620, 400, 700);
            path4.cubicTo(300, 620, 250, 590, 220, 550);
            path4.cubicTo(170, 500, 200, 450, 220, 400);
            path4.cubicTo(300, 320, 340, 350, 400, 400);
            paths.add(path4);

    /////////////////////////////////////////

            Path path5 = new Path();
            // Ten vertices alternate between outer points and inner corners, forming a five-point
            // star.
            path5.moveTo(400, 300);
            path5.lineTo(450, 450);
            path5.lineTo(600, 470);
            path5.lineTo(500, 550);
            path5.lineTo(550, 700);
            path5.lineTo(400, 600);
            path5.lineTo(250, 700);
            path5.lineTo(300, 550);
            path5.lineTo(200, 470);
            path5.lineTo(350, 450);
            path5.lineTo(400, 300);

            paths.add(path5);

    /////////////////////////////////////////
            Path path6 = new Path();
            path6.moveTo(400, 300);
            path6.lineTo(580, 400);
            path6.lineTo(580, 600);
            path6.lineTo(400, 700);
            path6.lineTo(220, 600);
            path6.lineTo(220, 400);
            path6.lineTo(400,300 );
            paths.add(path6);

            Path path7 = new Path();
            path7.moveTo(400, 300);
            path7.lineTo(600, 500);
            path7.lineTo(500, 700);
            path7.lineTo(300, 700);
            path7.lineTo(200, 500);
            path7.lineTo(400,300 );
            paths.add(path7);

            initialized = true;


        }


        // The detectors are fed in onTouch before the drag logic runs.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationDetector = new RotateGestureDetector(context, new RotateListener());

    }

    /**
     * Scale and rotation pivot on (400,600) inside the already translated canvas. Example: with
     * translate (3,3) and scale 2, the point (400,500) becomes (400,400) and is then drawn at
     * (403,403).
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(translateX, translateY);


        canvas.scale(scale, scale, 400, 600);
        canvas.rotate(rotation,400, 600);

        // The stroke is drawn first and the fill on top, so the outline shows only around the
        // edges of the glyphs.
        if (text != null) {
            canvas.drawTextOnPath(text, currentPath, 0, 0, strokePaint);
            canvas.drawTextOnPath(text, currentPath, 0, 0, fillPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap matching the view size is allocated on every size change.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    /**
     * Returns the locked flag, not whether the event was consumed.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        scaleDetector.onTouchEvent(ev);
        rotationDetector.onTouchEvent(ev);


        final int action = ev.getAction();
        // The mask removes the pointer-index bits, so secondary-finger actions match
        // ACTION_POINTER_UP.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                lastX= x;
                lastY=y;
                // Remember where we started (for dragging)
                // Save the ID of this pointer (for dragging)
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Dragging is skipped during a pinch. lastX and lastY are still updated below, so
                // the drag resumes without a jump. Example: a move from (100,100) to (110,95) adds
                // 10 to translateX and -5 to translateY.
                if (!scaleDetector.isInProgress()) {
                    final float focusX = ev.getRawX();
                    final float focusY = ev.getRawY();
                    final float deltaX = x - lastX;
                    final float deltaY = y - lastY;
                    translateX += deltaX;
                    translateY += deltaY;
                    invalidate();
                }

                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;



                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {


                // Extracts which pointer went up; for example, action 0x0106 gives index 1.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }

        return locked;
    }

    /**
     * Clears any gradient or bitmap shader, because a shader overrides the solid colour.
     */
    public void setFillColor(int fillColor) {
        fillPaint.setShader(null);
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        fillPaint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * The fill gets a shadow whose blur radius equals the outline width, and the stroke paint
     * becomes an outline of that width and colour.
     */
    public void setOutline(int outlineColor, float outlineWidth) {
        fillPaint.setShadowLayer(outlineWidth, 1, 1, outlineColor);
        strokePaint.setColor(outlineColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(outlineWidth);
        invalidate();
    }



    /**
     * Replaces the fill paint entirely; the colour, typeface and shader set on the old paint are
     * not carried over.
     */
    public void setPaint(Paint paint) {
        this.fillPaint = paint;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * The flag is the return value of onTouch and of both gesture callbacks.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShadow(float shadowWidth, int color) {
        fillPaint.setShadowLayer(shadowWidth, 1, 1, color);
        strokePaint.setShadowLayer(shadowWidth, 1, 1, color);
        invalidate();
    }




    /**
     * Vertical gradient over y 0 to 20 that repeats, so the colours cycle every 20 canvas pixels
     * down the text; with null positions they are spaced evenly (three colours fall at 0, 10 and
     * 20).
     */
    public void setGradientColors(int[] colors) {

        Shader shader =
                new LinearGradient(0, 0, 0, 20, colors, null,
                        Shader.TileMode.REPEAT);

        fillPaint.setShader(shader);
        invalidate();
    }

    public void setStrokeColorWidth(float width, int color) {
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(width);
        invalidate();
    }


    /**
     * An index past the last shape leaves the current path unchanged, but the view is still
     * redrawn.
     */
    public void selectPath(int idx) {
        if (paths.size()-1>=idx){
        currentPath = paths.get(idx);}
        invalidate();

    }

    public void setTextSize(float textSize) {
        fillPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);
        invalidate();
    }

    public void setBitmapShader(Bitmap bitmap1) {
        // The image is mirrored across the text horizontally and tiled vertically.
        BitmapShader bitmapShader = new BitmapShader(bitmap1, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
        fillPaint.setShader(bitmapShader);
        invalidate();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor compounds and is then clamped. Example: 2.5 × 1.5 = 3.75 becomes 3.
            scale *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scale = Math.max(0.1f, Math.min(scale, 3f));

            invalidate();

            return locked;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Subtracts the degrees the detector reports from the stored angle, which onDraw
            // applies around (400,600).
            rotation -= detector.getRotationDegreesDelta();


            return locked;
        }
    }


}
