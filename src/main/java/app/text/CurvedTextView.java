/*
 * Shows text either fitted to its bounds or drawn along a circular arc, chosen by the onPath flag.
 * In fit mode a text change sets needsResize, restores the set size and requests layout. onLayout
 * then calls resizeText, which steps the size down 2 px at a time until the wrapped height fits
 * and ellipsizes when even the minimum size is too tall. In curve mode onLayout skips fitting, and
 * onDraw builds an arc whose sweep comes from curve and whose diameter comes from the text length.
 * The setTextSize overrides keep originalTextSize equal to every size set.
 */
package app.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garranor.curvetext.R;

import java.util.ArrayList;

public class CurvedTextView extends AppCompatTextView {
    /**
     * Drives the arc sweep, which onDraw computes as 6 plus this value clamped to ±359 degrees;
     * onDraw also lowers odd values by 1.
     */
    public float curve = 0.0f;
    /**
     * A multiplier of 1, so the radius terms and the odd-curve step in onDraw use their raw
     * values.
     */
    private final float COEFFICIENT = 1.0f;
    private boolean dirty = false;
    private Context context;
    private Float boxedFloat = 0.0f;
    private int angle;
    private float rotateX;
    private float rotateY;
    private int outlineSize;
    private int outlineColor;
    private int textColor;
    private int strokeColor;
    private Float initialFloat = 0.0f;
    private float spacing = 0.0f;
    private float scaleFactor;
    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private float lastSpacing = 0;
    private CharSequence originalText = "";
    /**
     * Set by onTextChanged so the next onLayout fits again even when the bounds didn't change;
     * resizeText clears it at its end, and onSizeChanged clears it too.
     */
    private boolean needsResize = false;
    /**
     * The last size set through either setTextSize override, in px; resizeText starts from it and
     * restoreOriginalSize returns to it.
     */
    private float originalTextSize;
    /**
     * Upper size bound in px. init sets it to the starting text size, and restoreOriginalSize
     * replaces it with originalTextSize, so a fit never grows past the size last restored.
     */
    private float maxTextSize = 0.f;
    /**
     * Lower bound for the fit; init sets it to 1 px.
     */
    private float minTextSize = 0.f;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean addEllipsis = true;
    /**
     * Text length at the end of the last fit; the step-up loop in resizeText runs only when the
     * text has become shorter than this.
     */
    private int lastTextLength = 0;
    private float lastWidth = 0;
    private OnResizeListener resizeListener;
    private Path textPath;

    /**
     * Filled by measureLineWidth with the text of each laid-out line.
     */
    private ArrayList<String> wrappedLines;
    private boolean pending;
    /**
     * Curve mode: onDraw draws on an arc, and onLayout skips fitting.
     */
    private boolean onPath;
    /**
     * Stroke mode for the normal drawing: an outline pass in outlineColor under the fill.
     */
    private boolean stroke;
    private boolean is3D;
    private int shadowColor;


    public CurvedTextView(Context context) {
        this(context, null);
        init(context);
    }

    public CurvedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.init(context);
        this.setAttributes(attrs);
    }

    public CurvedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        setAttributes(attrs);
    }

    @SuppressLint("RestrictedApi")
    private void init(Context context) {
        this.context = context;
        this.scaleFactor = 1.0f;
        // Read after the superclass applied any XML text size, so it holds the starting size in
        // px.
        this.originalTextSize = getTextSize();
        // Platform auto-sizing stays off: it would ignore the size that resizeText sets.
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_NONE);
        this.lastTextLength = getText().length();
        // The starting size also becomes the upper bound, so fitting only shrinks below it.
        this.maxTextSize = getTextSize();
        this.minTextSize = 1.0f;
    }

    /**
     * Lays the text out at the given width and size and returns its height. It measures on a copy,
     * so the view's paint size is left alone, and uses the spacing stored by setLineSpacing.
     */
    private int measureTextHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        TextPaint measuringTextPaint = new TextPaint(paint);
        measuringTextPaint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(text, measuringTextPaint, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        return staticLayout.getHeight();
    }

    /**
     * Needs a layout, so call this only after the view has been laid out. The longest line is
     * chosen by character count, not by width. The view's own paint is left at textSize.
     * wrappedlineNum is not read.
     */
    private int measureLineWidth(int wrappedlineNum, float textSize) {
        wrappedLines = new ArrayList<>(getLineCount());
        Layout layout = this.getLayout();
        String insertedText = this.getText().toString();
        String longestlongestlongestLine = "";
        int maxLenght = 0;
        for (int i = 0, lineStart = 0, lineEnd = 0; i < this.getLineCount(); i++, lineStart = lineEnd) {
            lineEnd = layout.getLineEnd(i);
            // Each line runs from the previous line's end to this line's end, so it keeps any
            // trailing space or newline, which counts toward its length.
            String lineString = insertedText.substring(lineStart, lineEnd);
            wrappedLines.add(lineString);
            if (wrappedLines.get(i).length() > maxLenght) {
                maxLenght = wrappedLines.get(i).length();
                longestlongestlongestLine = wrappedLines.get(i);
            }
        }
        TextPaint tP = this.getPaint();
        tP.setTextSize(textSize);
        Rect bounds = new Rect();
        tP.getTextBounds(longestlongestlongestLine, 0, longestlongestlongestLine.length(), bounds);
        return bounds.width();
    }

    private void resetTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /**
     * Fits the text into maxWidth by maxHeight px. Both modes step the size down 2 px at a time
     * and stop at minTextSize: fit mode checks the wrapped height, and curve mode checks the
     * one-line ink width. The chosen size is set at the end and sent to the resize listener.
     */
    public void resizeText(int maxWidth, int maxHeight) {
        int maxLineWidth = 0;
        // Starts each fit from maxTextSize; because this goes through the setTextSize override,
        // originalTextSize becomes maxTextSize as well.
        resetTextSize();

        CharSequence text = getText();
        // Nothing to fit: the size stays at the maxTextSize set just above, and the listener isn't
        // called.
        if (text == null || text.length() == 0 || maxHeight <= 0 || maxWidth <= 0 || this.originalTextSize == 0) {
            return;
        }
        // Measures the text as shown, e.g. after a password transformation, rather than the raw
        // characters.
        if (getTransformationMethod() != null) {
            text = getTransformationMethod().getTransformation(text, this);
        }
        TextPaint textPaint = getPaint();
        // Read after the reset, so the listener's old size is maxTextSize rather than the size
        // before this call.
        float current = textPaint.getTextSize();
        // After the reset originalTextSize equals maxTextSize, so high starts at maxTextSize, e.g.
        // 48 px.
        float high = this.maxTextSize > 0 ? Math.min(this.originalTextSize, this.maxTextSize) : this.originalTextSize;
        // Besides returning a width, this leaves the view's own paint at size high, which the
        // curve branch below measures with.
        maxLineWidth = measureLineWidth(maxWidth, high);
        int currentHeight = measureTextHeight(text, textPaint, maxWidth, high);
        if (this.onPath) {
            Rect bounds = new Rect();
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), bounds);
            int ww = bounds.width();
            // E.g. text 300 px wide at size 40 in a 250 px box tries 38, 36 and so on, until the
            // ink width is at most 250 or minTextSize is reached.
            while (ww > maxWidth) {
                if (high > this.minTextSize) {
                    high = Math.max(high - 2, this.minTextSize);
                    getPaint().setTextSize(high);
                    getPaint().getTextBounds(getText().toString(), 0, getText().length(), bounds);
                    ww = bounds.width();
                } else {
                    break;
                }
            }

        } else {
            // E.g. a height of 120 px at size 40 against a limit of 100 tries 38, 36 and so on;
            // Math.max keeps the last step from going below minTextSize.
            while (currentHeight > maxHeight && high > this.minTextSize) {
                high = Math.max(high - 2, this.minTextSize);
                currentHeight = measureTextHeight(text, textPaint, maxWidth, high);
            }
            // Steps up 2 px, capped at maxTextSize, only if the text got shorter since the last
            // fit; setting lastTextLength one below the current length ends the loop after a
            // single pass.
            while (currentHeight <= maxHeight && high > this.minTextSize && this.lastTextLength > getText().length()) {
                currentHeight = measureTextHeight(text, textPaint, maxWidth, Math.min(high + 2, this.maxTextSize));
                high = currentHeight <= maxHeight ? Math.min(high + 2, this.maxTextSize) : high;
                this.lastTextLength = getText().length() - 1;
            }
        }

        // The text is cut only when the minimum size still overflows and ellipsis is on.
        if (this.addEllipsis && high == this.minTextSize && currentHeight > maxHeight) {
            TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(high);
            // Laid out without font padding here, unlike measureTextHeight.
            StaticLayout layout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
            if (layout.getLineCount() > 0) {
                // The line at maxHeight is only partly visible, so the one before it is the last
                // whole line; if no line is whole, the text is emptied.
                int lastLine = layout.getLineForVertical(maxHeight) - 1;
                if (lastLine < 0) {
                    setText("");
                } else {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText("...");
                    // Drops one character per pass from the end of the last whole line, until the
                    // line plus "..." fits maxWidth or the line is empty.
                    while (end > start && maxWidth < lineWidth + ellipseWidth) {
                        lineWidth = paint.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    // Everything after the trimmed line is dropped. This setText runs
                    // onTextChanged, which sets needsResize and requests layout again.
                    setText(text.subSequence(0, end) + "...");
                }
            }
        }
        // Calls super, so originalTextSize keeps the set size for the next fit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
        this.setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);
        if (this.resizeListener != null) {
            this.resizeListener.onResize(this, current, high);
        }
        // Cleared after the setText calls above, whose onTextChanged would otherwise leave a
        // resize pending.
        this.needsResize = false;
        // Stored after any ellipsizing, as the base for the next fit's step-up check.
        this.lastTextLength = getText().length();
    }

    /**
     * Goes through super, so originalTextSize is kept, and makes it the new maxTextSize; a zero
     * size is skipped.
     */
    public void restoreOriginalSize() {
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
            this.maxTextSize = originalTextSize;
        }
    }

    /**
     * Rebuilds the view's text from originalText with a no-break space between each pair of
     * characters, and scales each space horizontally by spacing / 10. E.g. "abc" with spacing 5
     * gives a, space, b, space, c, with both spaces at half width; spacing 10 leaves them at full
     * width. With the default empty originalText, the view's text becomes empty.
     */
    private void applyLetterSpacing() {
        if (originalText == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // The spaces sit at the odd indices 1, 3, 5 and so on.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing/10)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        super.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        // Curve mode draws only the text on the arc; the normal TextView drawing and the stroke
        // passes are skipped.
        if (onPath) {
            this.textPath = new Path();
            Paint textPaint = new Paint();
            Paint paint = new Paint();

            float f = (float) getWidth();
            textPaint.setAntiAlias(true);
            int currentTextColor = getCurrentTextColor();
            textPaint.setColor(currentTextColor);
            float currentTextSize = getTextSize();
            textPaint.setTextSize(currentTextSize - 20);
            Paint.Style originalStyle = Paint.Style.FILL;
            textPaint.setStyle(originalStyle);
            Shader originalShader = null;
            textPaint.setShader(originalShader);
            TextPaint paint2 = getPaint();
            paint.setAntiAlias(true);
            float currentTextSize2 = paint2.getTextSize();
            paint.setTextSize(currentTextSize2);
            Typeface currentTypeface = paint2.getTypeface();
            paint.setTypeface(currentTypeface);
            Paint.Align currentAlign = paint2.getTextAlign();
            paint.setTextAlign(currentAlign);
            float strokeWidth = 2.0f;
            paint.setStrokeWidth(strokeWidth);
            // Newlines become spaces so all lines run along one arc.
            String str = getText().toString().replace("\n", " ");

            int[] angle = new int[]{0};


            // sweep angle of the arc, derived from the curve and clamped just inside a full circle
            AngleUpdater updateAngle = () -> {
                angle[0] = (int) (6 + curve);
                if (curve >= 360) {
                    angle[0] = 359;
                } else if (curve <= -360) {
                    angle[0] = -359;
                } else if (angle[0] == 0) {
                    // A curve of -6 would sweep nothing and make the diameter infinite.
                    angle[0] = 1;
                }
            };

            // Lowers an odd curve by 1 and writes it back to the field; e.g. 31 becomes 30, and
            // -31 becomes -32.
            if (-360 < curve && curve < 360) {
                if (curve % 2 != 0) {
                    curve -= COEFFICIENT;
                }
            }
            // E.g. curve 30 gives a sweep of 36 degrees.
            updateAngle.update();

            // Spreads 20 px across the gaps; 5 characters give 5 px each. It only enters the
            // length estimate, not the drawing. One character has no gap.
            float letterSpacing = str.length() > 1 ? 20f / (str.length() - 1) : 0f;
            float textLengthPX = paint2.measureText(str) + ((str.length() - 1) * (letterSpacing));
            float startPadding = 0f;

            // The fixed 2 px stroke width adds 4 px to the length estimate and starts the text 2
            // px along the arc.
            if (paint.getStrokeWidth() > 0.0f) {
                textLengthPX += (paint.getStrokeWidth() * 2);
                startPadding += paint.getStrokeWidth();
            }

            // Diameter of the circle on which the text fills the sweep: the circumference is
            // length × 360 / |sweep|, and dividing by π gives the diameter. E.g. 300 px over 36
            // degrees gives 3000 px around and a diameter of about 955 px; a smaller sweep gives a
            // bigger, flatter circle.
            float circleLength = (float) ((textLengthPX * 360) / Math.abs(angle[0]) / Math.PI);
            float radiusX = ((float) (this.getWidth() - 1) * 0.5F) * this.COEFFICIENT;
            float radiusY = ((float) (this.getHeight() - 1) * 0.5F) * this.COEFFICIENT;
            // Left edge of the circle's bounding square, placed so the circle is centered
            // horizontally. E.g. width 401 and diameter 955 give 200 + (401 - 400 - 955) / 2 =
            // -277, putting the center near x 200.
            float configCenterX = (int) radiusX + (f - radiusX * 2 - circleLength) / 2;
            float diffY = (int) radiusY;
            int startAngle;
            // A positive sweep is centered on 270 degrees, the top of the circle, and the square's
            // top sits at half the height, so the arc's highest point is at the middle and its
            // ends curve down.
            if (angle[0] > 0) {
                startAngle = 270;
            } else {
                // A negative sweep is centered on 90 degrees, the bottom of the circle, and the
                // square moves up so its bottom sits about 10 px above the middle. E.g. height 101
                // puts the bottom at 41, then at 39 after the 2 px stroke, against a middle of
                // 50.5.
                diffY += ((float) this.getHeight() * this.COEFFICIENT) - radiusY * 2 - circleLength - 10;
                if (paint.getStrokeWidth() > 0) {
                    diffY -= paint.getStrokeWidth();
                }
                startAngle = 90;
            }
            Paint viewBorder = new Paint();
            viewBorder.setColor(Color.TRANSPARENT);
            canvas.drawRect(new RectF(configCenterX, diffY, configCenterX + circleLength, diffY + circleLength), viewBorder);
            // The arc starts half a sweep before its center angle, so it is symmetric. E.g. 36 at
            // 270 runs from 252 to 288, and -36 at 90 runs from 108 back to 72, so in both cases
            // the text reads left to right.
            this.textPath.addArc(new RectF(configCenterX, diffY, configCenterX + circleLength, diffY + circleLength), startAngle - angle[0] / 2, angle[0]);
            paint2.setColor(getCurrentTextColor());
            // Drawn with the view's own paint, so its size, typeface and shader apply, offset
            // startPadding along the path.
            canvas.drawTextOnPath(str, this.textPath, startPadding, 0, paint2);

        } else {
            if (stroke) {
                // The outline comes first: applyOutline switches the paint to stroke in
                // outlineColor. applyFill then restores fill and textColor for the second
                // super.onDraw below, which paints the fill on top.
                applyOutline();
                super.onDraw(canvas);
                applyFill();
            } else {
                getPaint().setStyle(Paint.Style.FILL);
            }
            super.onDraw(canvas);
        }
    }

    private void applyFill() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        super.setTextColor(textColor);
    }

    private void applyOutline() {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.outlineSize);
        // Through super, so the textColor field keeps the fill color that applyFill restores.
        super.setTextColor(this.outlineColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fits on a bounds change or a pending text change, using the size inside the compound
        // padding; curve mode never fits here. The fit runs before super.onLayout, so the new size
        // is in place for it.
        if (changed || needsResize) {
            int widthLimit = (right - left) - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
            int heightLimit = (bottom - top) - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop();
            if (!this.onPath) {
                this.resizeText(widthLimit, heightLimit);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change also makes onLayout's changed flag true, so clearing needsResize here
        // doesn't stop that fit.
        if (w != oldw || h != oldh) {
            needsResize = false;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        needsResize = true;
        // Each text change returns to the set size before the next fit, which the next layout
        // makes even when the size and the view's height stay.
        this.restoreOriginalSize();
        requestLayout();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The values are stored so the StaticLayouts in resizeText measure with the same spacing
        // as the view.
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.resizeListener = onResizeListener;
    }

    /**
     * Every size set, including the reset in resizeText, becomes the new originalTextSize.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        this.originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public void setAddEllipsis(boolean addEllipses) {
        this.addEllipsis = addEllipses;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public boolean getAddEllipsis() {
        return this.addEllipsis;
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        this.textColor = textColor;
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowRadius = radius;
        this.shadowColor = color;
    }

    private void setAttributes(AttributeSet attrs) {
        // Defaults are no outline, a black outline color, and the fill color the view already has.
        outlineSize = 0;
        outlineColor = Color.BLACK;
        this.textColor = getCurrentTextColor();
        if (attrs != null) {
            TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.CurvedTextView);


            if (array.hasValue(R.styleable.CurvedTextView_outlineSize)) {
                // Read as a dimension in px and truncated to an int.
                outlineSize = (int) array.getDimension(R.styleable.CurvedTextView_outlineSize, 0);
            }
            if (array.hasValue(R.styleable.CurvedTextView_outlineColor)) {
                outlineColor = array.getColor(R.styleable.CurvedTextView_outlineColor, Color.BLACK);
            }

            // The four shadow values are read together when any one is present; missing ones
            // default to 0.
            if (array.hasValue(R.styleable.CurvedTextView_android_shadowRadius) || array.hasValue(R.styleable.CurvedTextView_android_shadowDx) || array.hasValue(R.styleable.CurvedTextView_android_shadowDy) || array.hasValue(R.styleable.CurvedTextView_android_shadowColor)) {
                shadowRadius = array.getFloat(R.styleable.CurvedTextView_android_shadowRadius, 0);
                shadowDx = array.getFloat(R.styleable.CurvedTextView_android_shadowDx, 0);
                shadowDy = array.getFloat(R.styleable.CurvedTextView_android_shadowDy, 0);
                shadowColor = array.getColor(R.styleable.CurvedTextView_android_shadowColor, 0);
            }

            array.recycle();
        }
    }



    public void setCurve(boolean enable) {
        // Switches mode without invalidating or requesting layout.
        this.onPath = enable;
    }

    public void setIs3D(boolean is3D) {
        this.is3D = is3D;
    }

    public boolean isOnPath() {
        return onPath;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
        invalidate();
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setCurve(int curve) {
        // Accepts any value below 355, and exactly 360; 355 to 359 and anything above 360 are
        // ignored. E.g. -400 is kept, and onDraw clamps its sweep to -359.
        if (curve < 355 || curve == 360) {
            this.curve = curve;
            invalidate();
        }
    }

    public float getCurve() {
        return curve;
    }

    public int getStokeColor() {
        return strokeColor;
    }

    public int getOutlineSize() {
        return outlineSize;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float pixel) {
        this.spacing = pixel;
        // Applies at once by rebuilding the text from originalText, replacing whatever text the
        // view has.
        applyLetterSpacing();
    }

    public float getRotateY() {
        return rotateY;
    }

    public void setRotateY(float rotateY) {
        this.rotateY = rotateY;
    }

    public float getRotateX() {
        return rotateX;
    }

    public void setRotateX(float rotateX) {
        this.rotateX = rotateX;
    }

    public void setOriginalText(String originalText) {
        // Only stored; it reaches the view's text at the next setSpacing.
        this.originalText = originalText;
    }

    /**
     * Called at the end of each resizeText that gets past its early return, with both sizes in px.
     */
    public interface OnResizeListener {
        void onResize(TextView textView, float oldSize, float newSize);
    }

    /**
     * Lets onDraw recompute the sweep from a lambda that writes into a one-element array.
     */
    private interface AngleUpdater {
        void update();
    }
}
