/*
 * Implements one movable sticker as a RelativeLayout holding either curved text or an image/GIF,
 * plus a tiled or coloured background layer, a border view and four corner icons for delete, edit
 * or flip, rotate and scale. init, called from the constructor, builds the children in add order
 * (which is also their drawing order), wires the icon handlers and installs a StickerTouchListener
 * that drives dragging, double taps and the touch callbacks below. The rotate and scale icon
 * handlers change this view's rotation, layout size or view scale directly and report start, move
 * and end to the optional StickerListener. applyStickerData and setImageInfo push a StickerModel
 * into the views, and getStickerData reads part of the state back. Most setters both store a field
 * and apply it to the CurvedTextView or ImageView, so the getters return the last value set rather
 * than reading the views.
 */
package com.garranor.curvetext.customstickerview.mystickerview.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.garranor.curvetext.R;
import com.garranor.curvetext.customstickerview.mystickerview.listener.StickerTouchListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import graphics.ColorHelper;

import java.util.ArrayList;
import java.util.Random;

import app.sticker.StickerModel;

import app.text.CurvedTextView;
import app.text.DensityUtil;

public class FitLayout extends RelativeLayout implements StickerTouchListener.TouchCallbackListener {

    /**
     * Both zoom animations are loaded in init; zoomOutAnim gets the remove-from-parent listener
     * when the delete icon is clicked.
     */
    Animation zoomInAnim;
    Animation zoomOutAnim;
    /**
     * Committed sticker width in pixels: 500dp after init, replaced by model data or by the scale
     * handler, and used as the size of the tiled background bitmap.
     */
    public int viewWidth;
    public Typeface typeface;
    public int viewHeight;
    public int startWidth;
    private int startHeight;
    /**
     * Width floor used by WidthTouchListener and by setRotX's one-time widening.
     */
    public int minWidth;
    private int minHeight;
    public CurvedTextView textView;
    public ImageView imageView;
    /**
     * Degrees of the finger around the pivot during a rotate drag; setCurve(int) also writes it.
     */
    double currentAngle = 0;
    public int centerX;
    public int centerY;
    private int curveAmount;
    /**
     * Background opacity on a 0 to 255 scale, turned into view alpha by setBgAlpha.
     */
    private int bgAlpha = 255;
    double startAngle = 0;
    private int bgColor = 0;
    /**
     * Name of a drawable resource tiled as background, or "0" for none; setBackColor resets it to
     * "0".
     */
    private String bgDrawable = "0";
    /**
     * Created in the constructor only after init returns, so nothing that init reaches may call
     * it.
     */
    private final ScaleCallback scaleCallback;
    /**
     * Screen-space centre of this view, captured at the start of a rotate drag and used as the
     * rotation pivot.
     */
    private float pivotX = 0;
    private float pivotY = 0;
    /**
     * Difference between the view's rotation and the finger angle at touch-down, so the sticker
     * keeps its rotation instead of jumping to the finger angle.
     */
    double angleOffset = 0;
    private String extraText = "";
    private int extraInt = 0;
    private Context ctx;
    private String extraString = "";
    private int stickerSize;
    /**
     * Margins as "left,top" in pixels; the scale handler writes it on release, and
     * applyStickerData and setImageInfo split it on the comma.
     */
    private String marginPosition = "0,0";
    private ImageView borderView;
    private String fontName = "";
    private GestureDetector gestureDetector = null;
    private Boolean strokeEnabled = false;
    private Boolean locked = false;
    private Boolean removing = false;
    private Boolean rotated = false;
    private boolean borderVisible = false;
    private int rotationX = 0;
    private int rotationY = 0;
    private int extraRotation = 0;
    private boolean flagM = false;
    public boolean touchEnabled = true;
    private boolean flagP = false;
    /**
     * 50dp in pixels, set in init and applied on all four sides of the text by setRotX and
     * setRotY.
     */
    private int padding;
    public int marginLeft = 30;
    /**
     * Attached to the scale icon in init; the rotate listener is attached to the rotate icon.
     */
    public View.OnTouchListener scaleListener = new ScaleTouchListener();
    private View.OnTouchListener widthListener = new WidthTouchListener();
    /**
     * Layout margins recorded at scale touch-down.
     */
    public int downLeftMargin = 0;
    public int downTopMargin = 0;
    private int extraA = 0;
    private View.OnTouchListener rotateListener = new RotateTouchListener();
    private int defaultFlags = 1794;
    private int shadowX = 1;
    /**
     * As an ARGB int this is black with zero alpha; setTextShadowColor and setTextShadowOpacity
     * replace the alpha via ColorHelper.
     */
    private int shadowColor = 0x000000;
    private int shadowOpacity = 255;
    private int shadowProgress = 0;
    private int blurRadius = 0;
    /**
     * -1 here matches the value that loadImage and setImageInfo treat as "no tint" when reading a
     * model.
     */
    private int tintColor = -1;
    private int shadowY = 1;
    /**
     * Text opacity as a percentage; setTextAlpha divides it by 100 for the view alpha.
     */
    private int textAlpha = 100;
    private int textColor = 0xFF000000;
    private String mainText = "";
    private Boolean trueFlag = true;

    public int marginTop = 0;
    private double startRotation = 0;
    /**
     * Decoded image that setBlur reads from, so each blur starts from the unblurred pixels and
     * radii do not add up.
     */
    private Bitmap sourceBitmap;
    /**
     * Created at the end of init and shared by every setBlur call.
     */
    private RenderScript renderScript;
    private float aspectRatio;
    /**
     * Lets setRotX widen the sticker at most once; it is cleared only when the widening happens.
     */
    private Boolean layoutPending = true;

    DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Display size from DisplayMetrics; setCurve(Boolean) sizes the curved text box from
     * displayWidth.
     */
    private int displayWidth = 0;
    private int displayHeight = 0;
    private int screenWidth;
    private int screenHeight;
    private int iconSize;

    private Animation scaleAnim;

    public String type;

    private int maxWidth;
    private int maxHeight;
    private ImageView scaleIcon;
    private ImageView deleteIcon;
    private ImageView editIcon;
    private ImageView rotateIcon;
    private float initialRotation;
    private ImageView bgView;

    /**
     * Tags that scaleCallback looks up with findViewWithTag; init gives each tag to exactly one
     * child, and "image_iv" is the image view, so the image is scaled, shown and hidden together
     * with the icons.
     */
    ArrayList<String> iconTags = new ArrayList<String>() {{
        add("delete_iv");
        add("edit_iv");
        add("rotate_iv");
        add("scale_iv");
        add("image_iv");
    }};

    /**
     * Receives sticker events; several handlers call it without a null check, so it has to be set
     * before those touches occur.
     */
    public StickerListener listener = null;

    /**
     * type must be assigned before init, because init chooses the edit icon action, the visible
     * child and the icon image from it.
     */
    public FitLayout(Context context, String type) {
        super(context);
        this.type = type;
        init(context);
        scaleCallback = new ScaleCallback() {
            @Override
            public void setScale(float factor) {
                // Applies the same factor to each tagged child about its own centre; this view's
                // own scale is not changed here.
                for (int i = 0; i < iconTags.size(); i++) {
                    findViewWithTag(iconTags.get(i)).setScaleX(factor);
                    findViewWithTag(iconTags.get(i)).setScaleY(factor);
                    findViewWithTag(iconTags.get(i)).requestLayout();

                }
            }

            @Override
            public void show() {
                // The show and hide methods only change visibility, so the children keep their
                // layout space while hidden.
                for (int i = 0; i < iconTags.size(); i++) {
                    findViewWithTag(iconTags.get(i)).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hide() {
                for (int i = 0; i < iconTags.size(); i++) {
                    findViewWithTag(iconTags.get(i)).setVisibility(View.INVISIBLE);
                }
            }
        };
    }


    /**
     * Opaque colour with each RGB channel drawn uniformly from 0 to 255.
     */
    private int getRandomColor(){
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    private LinearGradient createGradient() {
        // The gradient axis runs from (10,0) to (0,90), about 90.5 px long, and MIRROR reflects it
        // beyond that, so long text shows alternating bands of the two random colours.
        LinearGradient grad = new LinearGradient(10, 0, 0, 90, getRandomColor(), getRandomColor(), Shader.TileMode.MIRROR);
        return grad;
    }

    /**
     * Fills a new width by height ARGB bitmap by repeating the resource in both directions;
     * Bitmap.createBitmap throws when width or height is not positive.
     */
    private Bitmap createTiledBitmap(Context context, int resId, int width, int height) {
        Rect rect = new Rect(0, 0, width, height);
        Paint paint = new Paint();
        BitmapFactory.Options op = new BitmapFactory.Options();
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, op);
        paint.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap bmpOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpOverlay);
        canvas.drawRect(rect, paint);
        return bmpOverlay;
    }

    private void initGestureDetector() {
        // Must run before enableTouch, which hands this detector to the StickerTouchListener.
        gestureDetector = new GestureDetector(ctx, new TapListener());
    }


    class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown keeps the GestureDetector tracking the gesture, which it
            // needs before it can report a double tap.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Only unlocked TEXT stickers forward a double tap; the event is consumed in every
            // case.
            if (type.equals("TEXT")) {
                if (!locked) {
                    listener.onTextDoubleTap();
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }


    private boolean isInRange(float x, float m, float M) {
        // Both ends are inclusive, so in the icon-size chain of the scale handler a factor exactly
        // on a boundary such as 1.25 takes the earlier branch.
        return (m <= x && x <= M);
    }

    private void onEditClick(View view) {
        listener.onStickerEdit(this);
    }

    /**
     * Acts only when a listener is set and only for IMAGE or GIF; the flip toggles the image's Y
     * rotation, so any non-zero value, such as a rotation restored from a model, becomes 0 rather
     * than 180.
     */
    private void onFlipClick(View view) {
        if (listener != null) {
            if (type.equals("IMAGE") || type.equals("GIF")) {
                float rotY = imageView.getRotationY();
                if (rotY == 0) {
                    imageView.setRotationY(180);
                } else {
                    imageView.setRotationY(0);
                }
            }

        }
    }


    /**
     * The parent is captured at click time for the removal in onAnimationEnd. The border and icons
     * are hidden and the listener is told about the delete.
     */
    class DeleteClickListener implements OnClickListener {
        public void onClick(View v) {
            final ViewGroup parent = (ViewGroup) getParent();
            zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parent.removeView(FitLayout.this);
                }
            });
            setBorderVisibility(false);
            if (FitLayout.this.listener != null) {
                listener.onStickerDelete(FitLayout.this);
            }
        }
    }

    /**
     * Attached to the rotate icon, so view.getParent() is this FitLayout and the rotation is
     * applied to the whole sticker.
     */
    class RotateTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            ViewGroup view1 = (FitLayout) view.getParent();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (view1 != null) {
                        // requestDisallowInterceptTouchEvent is passed up the hierarchy, so
                        // enclosing scroll or gesture containers do not take over the drag.
                        view1.requestDisallowInterceptTouchEvent(true);
                    }
                    listener.onStickerRotateStart(FitLayout.this);
                    Rect rect = new Rect();
                    ((View) view.getParent()).getGlobalVisibleRect(rect);
                    pivotX = rect.exactCenterX();
                    pivotY = rect.exactCenterY();
                    startRotation = ((View) view.getParent()).getRotation();
                    // Angle in degrees of the vector from the finger to the pivot. For example,
                    // with a rotation of 30 and a down angle of 90, angleOffset is -60; moving the
                    // finger to 120 then sets the rotation to 60, so the sticker turns by the
                    // change in finger angle.
                    startAngle = Math.atan2(pivotY - motionEvent.getRawY(), pivotX - motionEvent.getRawX()) * 180 / Math.PI;
                    angleOffset = startRotation - startAngle;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (view1 != null) {
                        view1.requestDisallowInterceptTouchEvent(true);
                    }
                    listener.onStickerRotate(FitLayout.this);
                    // Uses the pivot captured at touch-down, so the centre stays fixed even though
                    // the view's global rectangle changes as it rotates.
                    currentAngle = (Math.atan2(pivotY - motionEvent.getRawY(), pivotX - motionEvent.getRawX()) * 180 / Math.PI);
                    ((View) view.getParent()).setRotation((float) (currentAngle + angleOffset));
                    ((View) view.getParent()).invalidate();
                    ((View) view.getParent()).requestLayout();
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onStickerRotateEnd(FitLayout.this);
                    break;

            }
            return true;
        }
    }

    /**
     * Widens the sticker by horizontal drag, measured in the touched view's own coordinates from
     * the x recorded at touch-down.
     */
    class WidthTouchListener implements OnTouchListener {

        private float aX = 0;

        @SuppressLint({"NewApi", "ClickableViewAccessibility"})
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    aX = event.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // At or above minWidth the drag offset is added; for example width 200, down x
                    // 10 and move x 40 give 230. Below minWidth only a rightward drag has an
                    // effect, and it snaps the width to minWidth + 1.
                    if (params.width >= minWidth) {
                        params.width += (event.getX() - aX);
                    } else if (event.getX() - aX > 0) {
                        params.width = minWidth + 1;
                    }
                    setLayoutParams(params);


                    break;
            }
            return true;

        }
    }

    /**
     * Installs a new StickerTouchListener built with the current gestureDetector, or removes the
     * listener; the return value mirrors the flag, and init stores it in touchEnabled.
     */
    public boolean enableTouch(boolean flag) {
        if (flag) {
            setOnTouchListener(new StickerTouchListener().setTouchEnabled(true).setCallbackListener(this).setGestureDetector(gestureDetector));
            return true;
        }
        setOnTouchListener(null);
        return false;
    }

    public FitLayout setStickerListener(StickerListener sticker) {
        this.listener = sticker;
        return this;
    }

    /**
     * Each call draws two new random colours, so repeated calls give a different gradient every
     * time.
     */
    public void refreshGradient() {
        textView.getPaint().setShader(createGradient());
        textView.invalidate();
        invalidate();
    }

    public void setText(String s, boolean b) {
        textView.setText(s);
    }


    /**
     * Applies a saved model in order: plain fields first, then the text and its look, then
     * background, rotation, margins and size, and position last. Called after init, so the child
     * views exist.
     */
    public void applyStickerData(StickerModel data, boolean b) {
        type = data.getItemType();

        viewWidth = data.getItemWidth();
        viewHeight = data.getItemHeight();

        minWidth = data.getItemMinWidth();
        minHeight = data.getItemMinHeight();

        maxWidth = data.getItemMaxWidth();
        maxHeight = data.getItemMaxHeight();

        mainText = data.getMainText();
        strokeEnabled = data.isStroke();

        // A fixed size is set before the stroke settings, which are applied only when the model
        // enables stroke.
        textView.setTextSize(100);

        textView.setStroke(strokeEnabled);
        if (strokeEnabled) {
            textView.setOutlineColor(data.getTextStrokeColor());
            textView.setOutlineSize(data.getTextStrokeWidth());
        }

        fontName = data.getTextFontName();
        textColor = data.getTextColor();
        textAlpha = data.getTextOpacity();
        shadowColor = data.getTextShadowColor();
        shadowProgress = data.getTextShadowProgress();
        shadowX = data.getTextShadowX();
        shadowY = data.getTextShadowY();
        bgColor = data.getTextBgColor();
        bgDrawable = data.getTextBgImage();
        bgAlpha = data.getTextBgAlpha();
        marginPosition = data.getMarginPosition();

        FitLayout.this.setText(mainText, false);
        FitLayout.this.setTextColor(textColor);
        FitLayout.this.setTextAlpha(textAlpha);
        FitLayout.this.setTextShadowColor(shadowColor);
        FitLayout.this.setTextShadowProg(shadowProgress);
        FitLayout.this.setLeftRightShadow(shadowX);
        FitLayout.this.setTopBottomShadow(shadowY);
        // A colour of 0 clears bgView to transparent. When the model also names a tiled drawable,
        // the tile set below replaces the colour and resets bgColor to 0.
        if (bgColor != 0) {
            setBackColor(bgColor);
        } else {
            bgView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (bgDrawable.equals("0")) {
            bgView.setImageBitmap(null);
        } else {
            // setBgDrawable tiles at viewWidth by viewHeight, which were already taken from the
            // model above, so the tile matches the restored size.
            setBgDrawable(bgDrawable);
        }
        FitLayout.this.setBgAlpha(bgAlpha);
        FitLayout.this.setRotation(data.getItemRotation());
        // "12,34" gives left 12 and top 34. A value without a comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException. The
        // casts need RelativeLayout.LayoutParams, as installed in init.
        if (!marginPosition.equals("")) {
            String[] marginParts = marginPosition.split(",");
            int marginLeft = Integer.parseInt(marginParts[0]);
            int marginTop = Integer.parseInt(marginParts[1]);
            ((LayoutParams) getLayoutParams()).leftMargin = marginLeft;
            ((LayoutParams) getLayoutParams()).topMargin = marginTop;
        }

        // The layout params are changed in place, and setLayoutParams is not called here.
        getLayoutParams().width = viewWidth;
        getLayoutParams().height = viewHeight;

        setX(data.getItemPositionX());
        setY(data.getItemPositionY());
    }


    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public int getBlur() {
        return blurRadius;
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public Paint getCurrentPaint() {
        return textView.getPaint();
    }

    public Boolean getCurve() {
        return textView.isOnPath();
    }

    public String getFontName() {
        return fontName;
    }

    public Boolean getIsStroke() {
        return strokeEnabled;
    }

    public Boolean getLock() {
        return locked;
    }

    public Boolean getRemoving() {
        return removing;
    }

    /**
     * Copies the position, size limits, text, font, colours, shadow, background colour and alpha,
     * and rotation. It does not copy the type, stroke, background drawable, margins or any image
     * fields.
     */
    public StickerModel getStickerData() {
        StickerModel data = new StickerModel();
        data.setItemPositionX(getX());
        data.setItemPositionY(getY());
        data.setItemWidth(viewWidth);
        data.setItemHeight(viewHeight);
        data.setItemMinWidth(minWidth);
        data.setItemMinHeight(minHeight);
        data.setItemMaxWidth(maxWidth);
        data.setItemMaxHeight(maxHeight);
        data.setMainText(mainText);
        data.setTextFontName(fontName);
        data.setTextColor(textColor);
        data.setTextOpacity(textAlpha);
        data.setTextShadowColor(shadowColor);
        data.setTextShadowProgress(shadowProgress);
        data.setTextShadowX(shadowX);
        data.setTextShadowY(shadowY);
        data.setTextBgColor(bgColor);
        data.setTextBgAlpha(bgAlpha);
        data.setItemRotation(getRotation());
        return data;
    }


    /**
     * Set only by setStickerSize, so both dimensions stay 0 until it runs.
     */
    private int stickerHeight;

    public int getStickerHeight() {
        return stickerHeight;
    }

    public int getStickerSize() {
        return stickerSize;
    }

    private int stickerWidth;

    public int getStickerWidth() {
        return stickerWidth;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextShadowColor() {
        return shadowColor;
    }

    public int getTextShadowProg() {
        return shadowProgress;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getTintColor() {
        return tintColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Touches are forwarded only while the sticker is neither locked nor being removed; the move
     * and up callbacks below have no such guard.
     */
    public void onTouchCallback(View v) {
        if (listener != null && !locked && !removing) {
            listener.onStickerTouch(v);
        }
    }

    public void onTouchMoveCallback(View v) {
        listener.onStickerMove(v);
    }

    public void onTouchUpCallback(View v) {
        listener.onStickerUp(v);
    }

    /**
     * Drives the scale icon in two modes. Curved text scales the whole view uniformly by a
     * distance ratio, while other stickers resize their layout width and height from the drag
     * projected onto the sticker's rotated axes.
     */
    class ScaleTouchListener implements View.OnTouchListener {
        private float anchorX;
        private float anchorY;
        private float startDist;
        private float scaleFactor;
        private float startScale;

        @SuppressLint({"NewApi", "ClickableViewAccessibility"})
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            FitLayout view1 = (FitLayout) view.getParent();

            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            float r_x = motionEvent.getX();
            LayoutParams params = (LayoutParams) getLayoutParams();
            int y_cord, x_cord;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float cx = (getLeft() + getRight()) / 2f;
                    float cy = (getTop() + getBottom()) / 2f;

                    // The anchor is picked so that rawX - anchorX equals view.getX() - cx, so
                    // startDist is the distance from the layout centre (cx, cy) to the icon's
                    // position, whatever the exact touch point.
                    anchorX = motionEvent.getRawX() - view.getX() + cx;
                    anchorY = motionEvent.getRawY() - view.getY() + cy;

                    // Initial distance & base scale
                    startDist = (float) Math.hypot(motionEvent.getRawX() - anchorX, motionEvent.getRawY() - anchorY);
                    startScale = getScaleX();
                    if (view1 != null) {
                        view1.requestDisallowInterceptTouchEvent(true);
                    }
                    listener.onStickerScaleStart(FitLayout.this);
                    if (textView.isOnPath()) {
                        // In curved mode the icons and the image are hidden during the drag and
                        // shown again on release.
                        scaleCallback.hide();
                    }

                    invalidate();
                    // The raw down point is the origin for the resize projection in ACTION_MOVE.
                    centerX = x;
                    centerY = y;
                    startWidth = getWidth();
                    startHeight = getHeight();
                    int loc[] = new int[2];
                    getLocationOnScreen(loc);
                    downLeftMargin = params.leftMargin;
                    downTopMargin = params.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (view1 != null) {
                        view1.requestDisallowInterceptTouchEvent(true);
                    }
                    listener.onStickerScale(FitLayout.this);
                    // The drag angle is normalised to 0 to 360 and the sticker's rotation is
                    // subtracted, turning the drag into components along the sticker's own axes.
                    // With rotation 0, a drag of 30 right and 10 down gives w = startWidth + 60
                    // and h1 = startHeight + 20; with rotation 90, a drag of 30 down adds 60 to
                    // the width.
                    float currAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    if (currAngle < 0)
                        currAngle += 360;
                    int dx = (x - centerX);
                    int dy = (y - centerY);
                    int radius = (int) (Math.sqrt((dx * dx) + (dy * dy)) * Math.cos(Math.toRadians(currAngle - getRotation())));
                    double h = Math.sqrt((dx * dx) + (dy * dy));
                    y_cord = (int) (h * Math.sin(Math.toRadians(currAngle - getRotation())));
                    x_cord = radius;
                    int w = startWidth + 2 * x_cord;
                    int h1 = startHeight + 2 * y_cord;

                    if (textView.isOnPath()) {

                        // For example, with startDist 200, a current distance of 300 and
                        // startScale 1, the factor is 1.5. Values outside 0.5 to 5 leave the
                        // current scale unchanged, but scaleFactor keeps the computed value for
                        // ACTION_UP.
                        float currentDist = (float) Math.hypot(motionEvent.getRawX() - anchorX, motionEvent.getRawY() - anchorY);
                        scaleFactor = (currentDist / startDist) * startScale;

                        if (isInRange(scaleFactor, 0.50f, 5f)) {
                            setScaleX(scaleFactor);
                            setScaleY(scaleFactor);
                        }
                    } else {
                        View parent = (View) getParent();
                        if (type.equals("TEXT")) {
                            // Each dimension changes only if it stays above 50 px and no larger
                            // than the parent; otherwise it keeps its previous value. Types other
                            // than TEXT, IMAGE and GIF are never resized here.
                            if (w > 50 && w <= parent.getWidth()) {
                                params.width = w;
                            }
                            if (h1 > 50 && h1 <= parent.getHeight()) {
                                params.height = h1;
                            }
                        } else {
                            if (type.equals("IMAGE") || type.equals("GIF")) {
                                if (w > 50 && w <= parent.getWidth()) {
                                    params.width = w;
                                }
                                if (h1 > 50 && h1 <= parent.getHeight()) {
                                    params.height = h1;
                                }
                            }
                        }
                    }
                    setLayoutParams(params);
                    // A tiled background is rebuilt at the new size on every move, because the
                    // tile bitmap is made at a fixed pixel size.
                    if (!bgDrawable.equals("0")) {
                        viewWidth = getLayoutParams().width;
                        viewHeight = getLayoutParams().height;
                        setBgDrawable(bgDrawable);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The final size and margins are committed on release; marginPosition becomes
                    // "left,top" for later restore.
                    viewWidth = getLayoutParams().width;
                    viewHeight = getLayoutParams().height;
                    marginLeft = ((LayoutParams) getLayoutParams()).leftMargin;
                    marginTop = ((LayoutParams) getLayoutParams()).topMargin;
                    marginPosition = (marginLeft) + "," + (marginTop);

                    // Icon scale falls as the sticker grows, picked by the first range that
                    // matches: 1.6 gives 0.78 and anything above 3.5 gives 0.35. If no move
                    // happened, scaleFactor is still 0 and falls in the first range, giving 1.
                    if (textView.isOnPath()) {

                        // Shrink the control icons as the sticker grows
                        if (isInRange(scaleFactor, 0.00f, 1f)) {
                            scaleCallback.setScale(1f);
                        } else if (isInRange(scaleFactor, 1.00f, 1.25f)) {
                            scaleCallback.setScale(.90f);
                        } else if (isInRange(scaleFactor, 1.25f, 1.50f)) {
                            scaleCallback.setScale(.85f);

                        } else if (isInRange(scaleFactor, 1.5f, 1.75f)) {
                            scaleCallback.setScale(.78f);

                        } else if (isInRange(scaleFactor, 1.75f, 2.0f)) {
                            scaleCallback.setScale(.72f);

                        } else if (isInRange(scaleFactor, 2.0f, 2.25f)) {
                            scaleCallback.setScale(.65f);

                        } else if (isInRange(scaleFactor, 2.25f, 2.50f)) {
                            scaleCallback.setScale(.60f);

                        } else if (isInRange(scaleFactor, 2.50f, 2.75f)) {
                            scaleCallback.setScale(.55f);

                        } else if (isInRange(scaleFactor, 2.75f, 3.00f)) {
                            scaleCallback.setScale(.50f);

                        } else if (isInRange(scaleFactor, 3.00f, 3.25f)) {
                            scaleCallback.setScale(.45f);

                        } else if (isInRange(scaleFactor, 3.25f, 3.50f)) {
                            scaleCallback.setScale(.40f);

                        } else {
                            scaleCallback.setScale(.35f);

                        }


                        scaleCallback.show();
                    }
                    listener.onStickerScaleEnd(FitLayout.this);
                    break;
            }
            return true;
        }
    }

    /**
     * Only IMAGE and GIF load anything. Both size limits are set first so later resize checks use
     * the model's values.
     */
    public void loadImage(final StickerModel data, String imagePath) {
        minWidth = data.getItemMinWidth();
        maxWidth = data.getItemMaxWidth();

        if (type.equals("IMAGE")) {
            // override(512) asks Glide for a 512-pixel target in both dimensions, which bounds the
            // decoded bitmap size. The bitmap is delivered to the CustomTarget below.
            Glide.with(this).asBitmap().load(imagePath)
                    .override(512)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            textView.setText(data.getMainText());
                            textView.setVisibility(GONE);
                            imageView.setImageBitmap(resource);
                            if (data.getItemTintColor() != -1) {
                                imageView.setColorFilter(ColorHelper.withAlpha(data.getItemTintColor(), 70));
                            }
                            // sourceBitmap must be set before setBlur, which returns early without
                            // a source. Blur radii from 1 to 25 are applied, matching the radius
                            // range ScriptIntrinsicBlur accepts.
                            sourceBitmap = resource;
                            if (data.getItemBlur() != 0 && data.getItemBlur() <= 25) {
                                setBlur(data.getItemBlur());
                            }
                            if (data.getItemRotateX() != 0) {
                                imageView.setRotationX(data.getItemRotateX());
                            }
                            if (data.getItemRotateY() != 0) {
                                imageView.setRotationY(data.getItemRotateY());
                            }
                            // The flip flags are applied after the explicit rotations, so a flip
                            // overrides a stored X or Y rotation with 180.
                            if (data.isFlippedHorizontal()) {
                                imageView.setRotationY(180);
                            }
                            if (data.isFlippedVertical()) {
                                imageView.setRotationX(180);
                            }
                            imageView.setImageAlpha(data.getItemOpacity());
                            imageView.invalidate();

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // Glide calls this when the request is cleared; the placeholder may be
                            // null, which empties the image view.
                            imageView.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A path that cannot be loaded is reported to the listener.
                            if (listener != null) {
                                listener.onStickerLoadFailed(FitLayout.this);
                            }
                        }
                    });
        } else if (type.equals("GIF")) {
            // The GIF path loads straight into the image view, without tint, blur, rotation,
            // opacity or a failure callback.
            Glide.with(this).asGif().load(imagePath).into(imageView);
        }
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable with one; otherwise it renders
     * into a new ARGB bitmap of the intrinsic size. A drawable with no intrinsic size, reported as
     * -1, gets a 1 by 1 bitmap.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }

        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A solid colour replaces any tiled image, and bgDrawable returns to "0" so the scale handler
     * stops retiling.
     */
    public void setBackColor(int i) {
        bgDrawable = "0";
        this.bgColor = i;
        bgView.setImageBitmap(null);
        bgView.setBackgroundColor(i);
    }

    public void setBgAlpha(int i) {
        // Maps 0 to 255 onto view alpha; 128 gives about 0.50.
        bgView.setAlpha(((float) i) / 255.0f);
        bgAlpha = i;
    }

    /**
     * Colours the text view's own background and does not change bgColor or bgView.
     */
    public void setBgColor(Integer num) {
        this.textView.setBackgroundColor(num);
        this.textView.invalidate();
    }

    public void setBgDrawable(String eId) {
        this.bgDrawable = eId;
        this.bgColor = 0;
        // getIdentifier returns 0 when no drawable has this name. The tile is made at the current
        // viewWidth by viewHeight, and bgColor is reset to 0 so the background behind the tile is
        // transparent.
        int resDrawableId = getResources().getIdentifier(eId, "drawable", ctx.getPackageName());
        Bitmap bm = createTiledBitmap(ctx, resDrawableId, viewWidth, viewHeight);
        bgView.setImageBitmap(bm);
        bgView.setBackgroundColor(bgColor);
    }

    /**
     * Does nothing, and keeps the old blurRadius, when there is no usable source bitmap. Every
     * blur starts from sourceBitmap and ends up in imageView.
     */
    public void setBlur(int radius) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        } else {
            this.blurRadius = radius;
        }


        // Math.round on the int dimensions returns them unchanged, so the size stays the same. The
        // second bitmap is the output buffer for the blur.
        Bitmap bmp = Bitmap.createScaledBitmap(sourceBitmap, Math.round(sourceBitmap.getWidth()), Math.round(sourceBitmap.getHeight()), false);
        Bitmap result = Bitmap.createBitmap(bmp);

        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation allocIn = Allocation.createFromBitmap(renderScript, bmp);
        Allocation allocOut = Allocation.createFromBitmap(renderScript, result);

        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25 and throws otherwise; the
        // callers in this class only pass 1 to 25.
        script.setRadius(radius);
        script.setInput(allocIn);
        script.forEach(allocOut);
        allocOut.copyTo(result);
        // The script and both allocations are destroyed after each blur, so none of them outlive
        // this call.
        script.destroy();
        allocIn.destroy();
        allocOut.destroy();

        imageView.setImageBitmap(result);
    }

    public void setBorderVisibility(boolean visibility) {
        borderVisible = visibility;
        // Hiding always runs. Showing runs only while the border is not visible and the sticker is
        // not being removed, so a sticker being deleted cannot get its controls back.
        if (!visibility) {
            borderView.setVisibility(GONE);
            scaleIcon.setVisibility(GONE);
            deleteIcon.setVisibility(GONE);
            rotateIcon.setVisibility(GONE);
            editIcon.setVisibility(GONE);
            // A resource id of 0 removes the border drawable that init and the show branch set.
            setBackgroundResource(0);
        } else if (!(borderView.getVisibility() == VISIBLE) && !removing) {
            borderView.setVisibility(VISIBLE);
            scaleIcon.setVisibility(VISIBLE);
            deleteIcon.setVisibility(VISIBLE);
            rotateIcon.setVisibility(VISIBLE);
            editIcon.setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.sticker_border);
        }
    }

    public void setCurve(int c) {
        // Forwards the curve amount to the text view and keeps it in curveAmount.
        textView.setCurve(c);
        curveAmount = c;
        Rect textBounds = new Rect();
        textView.getPaint().getTextBounds(getText(), 0, getText().length(), textBounds);
        currentAngle = ((textBounds.width() * 3) - 3) - currentAngle;
        float rx = textBounds.width() / 6.2f;
        float r = (float) (rx + currentAngle);

        int cx = getWidth() / 2;
        int cy = (int) (getHeight() / 2 + (currentAngle * 1.05f));
        final RectF oval = new RectF(cx - r, cy - r,
                cx + r, cy + r);

    }

    /**
     * Turning the curve on makes the sticker a square half the display width wide, with 100 px
     * text padding. Turning it off resets this view's scale and the icon scale to 1, because
     * curved mode resizes by view scale instead of layout size.
     */
    public void setCurve(Boolean flag) {
        textView.setCurve(flag.booleanValue());
        if (flag) {
            this.getLayoutParams().width = (displayWidth / 2);
            this.getLayoutParams().height = (displayWidth / 2);
            textView.setPadding(100, 100, 100, 100);

        } else {
            setScaleX(1);
            setScaleY(1);
            scaleCallback.setScale(1);
            textView.setPadding(0, 0, 0, 0);
        }
        this.requestLayout();
        textView.invalidate();
    }

    public void clearGradient() {
        textView.getPaint().setShader(null);
        textView.invalidate();
    }

    public void setGradientBitmap(Bitmap gradientBitmap) {
        // MIRROR repeats the bitmap reflected in both directions, so text wider or taller than the
        // bitmap still gets colour.
        Shader linearGradient = new BitmapShader(gradientBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }

    /**
     * Restores an image sticker much as applyStickerData does a text one. mainText takes the
     * model's temp text while the hidden text view shows its main text, drawn in transparent
     * colour.
     */
    @SuppressLint("NewApi")
    public void setImageInfo(StickerModel data) {
        type = data.getItemType();
        viewWidth = data.getItemWidth();
        viewHeight = data.getItemHeight();

        minWidth = data.getItemMinWidth();
        minHeight = data.getItemMinHeight();

        maxWidth = data.getItemMaxWidth();
        maxHeight = data.getItemMaxHeight();
        mainText = data.getTempText();
        setText(data.getMainText(), false);
        setX(data.getItemPositionX());
        setY(data.getItemPositionY());
        setTextColor(Color.TRANSPARENT);
        bgAlpha = data.getTextBgAlpha();
        // setBlur needs sourceBitmap, which only loadImage's success callback sets, so the blur
        // here takes effect only when the bitmap is already loaded.
        if (data.getItemBlur() != 0 && data.getItemBlur() <= 25) {
            setBlur(data.getItemBlur());
        }
        if (data.getItemRotateX() != 0) {
            imageView.setRotationX(data.getItemRotateX());
        }
        if (data.getItemRotateY() != 0) {
            imageView.setRotationY(data.getItemRotateY());
        }
        if (data.isFlippedHorizontal()) {
            imageView.setRotationY(180);
        }
        if (data.isFlippedVertical()) {
            imageView.setRotationX(180);
        }
        if (data.getItemTintColor() != -1) {
            imageView.setColorFilter(ColorHelper.withAlpha(data.getItemTintColor(), 70));
        }
        imageView.setImageAlpha(data.getItemOpacity());

        // The margins come from this view's current marginPosition, "0,0" by default, not from the
        // model.
        String marginValue = marginPosition;
        String[] marginParts = marginValue.split(",");
        int marginLeft = Integer.parseInt(marginParts[0]);
        int marginTop = Integer.parseInt(marginParts[1]);
        ((LayoutParams) getLayoutParams()).leftMargin = marginLeft;
        ((LayoutParams) getLayoutParams()).topMargin = marginTop;

        getLayoutParams().width = viewWidth;
        getLayoutParams().height = viewHeight;
        setX(data.getItemPositionX());
        setY(data.getItemPositionY());

    }

    public void setIsStroke(Boolean stroke) {
        this.strokeEnabled = stroke;
        textView.setStroke(strokeEnabled);
    }

    public void setLeftRightShadow(int shadowX) {
        this.shadowX = shadowX;
        // Each shadow setter reapplies the whole layer from the stored fields; with a radius
        // (shadowProgress) of 0 the paint draws no shadow.
        textView.setShadowLayer(shadowProgress, shadowX, shadowY, shadowColor);
    }


    public void setLock(Boolean flag) {
        this.locked = flag;
    }

    // Colours the text one character at a time, cycling through the given colours
    public void setMulticolor(ArrayList<Integer> list) {
        SpannableString spannableString = new SpannableString(textView.getText());
        int counter = 0;
        for (int i = 0; i < spannableString.length(); i++) {
            char ch = spannableString.charAt(i);
            if (counter < list.size()) {
                spannableString.setSpan(new ForegroundColorSpan(list.get(counter)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                counter++;
            } else {
                spannableString.setSpan(new ForegroundColorSpan(list.get(0)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                counter = 1;
            }
        }
        // The shader is cleared so the per-character spans show instead of a gradient.
        textView.getPaint().setShader(null);
        textView.setText(spannableString);
        invalidate();
    }

    public void setRemoving(Boolean flag) {
        this.removing = flag;
    }

    /**
     * On the first call, if the screen is narrower than twice minWidth, the sticker is widened to
     * 2 × minWidth; layoutPending stays set while that check fails, so later calls check again.
     */
    public void setRotX(float rot) {
        rotated = true;
        if (layoutPending) {
            if (screenWidth < (minWidth * 2)) {
                LayoutParams params = (LayoutParams) getLayoutParams();
                params.width = minWidth * 2;
                setLayoutParams(params);
                invalidate();
                layoutPending = false;
            }
        }
        textView.setPadding(padding, padding, padding, padding);
        textView.setRotationX(rot);

    }

    public void setRotY(float rot) {
        rotated = true;
        textView.setPadding(padding, padding, padding, padding);
        textView.setRotationY(rot);
    }

    /**
     * Overloads View.setRotationY(float): a call with an int argument rotates only the text view,
     * while a float argument still rotates this whole layout.
     */
    public void setRotationY(int progress) {
        this.rotationY = progress;
        textView.setRotationY(progress);
        textView.invalidate();
    }

    /**
     * Makes the sticker a square of side i pixels and records that side in stickerSize,
     * stickerWidth and stickerHeight.
     */
    public void setStickerSize(int i) {
        stickerWidth = getLayoutParams().width;
        stickerHeight = getLayoutParams().height;
        this.stickerSize = i;
        LayoutParams p = (LayoutParams) this.getLayoutParams();
        p.height = i;
        p.width = i;
        stickerWidth = i;
        stickerHeight = i;

        this.setLayoutParams(p);
    }

    public void setTextAlpha(int value) {
        // Maps 0 to 100 onto view alpha, so 50 gives 0.5.
        textView.setAlpha(((float) value) / 100.0f);
        this.textAlpha = value;
    }

    public void setTextColor(int progress) {
        // Clears any gradient shader and resets the text to a plain string, which also drops
        // multicolour spans.
        textView.getPaint().setShader(null);
        this.textColor = progress;
        textView.setText(getText());
        textView.setTextColor(progress);
        invalidate();
    }

    public void setTextFont(String font) {
        // An empty name keeps the current font. Bare names are loaded from assets with a "fonts/"
        // prefix; names containing "fonts" are treated as a file path.
        if (!font.equals("")) {
            this.fontName = font;
            if (!font.contains("fonts")) {
                textView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/" + font));
            } else {
                textView.setTypeface(Typeface.createFromFile(font));
            }
        }
    }

    public void setTextShadowColor(int progress) {
        this.shadowColor = progress;
        // The stored colour takes the current shadowOpacity as its alpha before the shadow is
        // reapplied.
        this.shadowColor = ColorHelper.withAlpha(progress, shadowOpacity);
        textView.setShadowLayer(shadowProgress, shadowX, shadowY, shadowColor);
    }

    public void setTextShadowOpacity(int progress) {
        textView.getPaint().setShader(null);
        this.shadowOpacity = progress;
        // Replaces only the alpha of the stored shadow colour. This also clears the text shader,
        // which removes any gradient.
        this.shadowColor = ColorHelper.withAlpha(this.shadowColor, this.shadowOpacity);
        textView.setShadowLayer(shadowProgress, shadowX, shadowY, shadowColor);

    }

    public void setTextShadowProg(int progress) {
        this.shadowProgress = progress;
        textView.setShadowLayer(shadowProgress, shadowX, shadowY, shadowColor);
    }

    public void setTint(Integer num) {
        // Applies the colour as given, without storing tintColor or changing its alpha, unlike
        // setTintColor.
        imageView.setColorFilter(num);
        imageView.invalidate();
    }

    public void setTintColor(int progress) {
        this.tintColor = progress;
        // Stored for getTintColor and applied with alpha 70 via ColorHelper, the same value
        // loadImage uses for a model tint.
        imageView.setColorFilter(ColorHelper.withAlpha(this.tintColor, 70));
    }

    public void setTopBottomShadow(int shadowY) {
        this.shadowY = shadowY;
        textView.setShadowLayer(shadowProgress, shadowX, shadowY, shadowColor);
    }

    public void setTypeface(Typeface typeface2) {
        this.typeface = typeface2;
        textView.setTypeface(typeface2);
    }

    public void setsRotationX(int progress) {
        this.rotationX = progress;
        textView.setRotationX(progress);
        textView.invalidate();
    }

    public Bitmap createGradientBitmap(int[] cols) {
        // GradientDrawable's default orientation runs top to bottom. Because of setSize,
        // drawableToBitmap renders a 100 by 100 bitmap, for use with setGradientBitmap.
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(cols);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setSize(100, 100);
        return drawableToBitmap(gd);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init(Context context) {
        // The context is cast to Activity to reach the window manager, so a sticker can only be
        // built with an Activity context.
        ctx = context;
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;

        padding = DensityUtil.dpToPx(ctx, 50);

        Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // screenWidth is what setRotX compares against; aspectRatio is derived from the same size.
        aspectRatio = (float) screenWidth / screenHeight;

        textView = new CurvedTextView(ctx);
        imageView = new ImageView(ctx);
        scaleIcon = new ImageView(ctx);
        editIcon = new ImageView(ctx);
        borderView = new ImageView(ctx);
        deleteIcon = new ImageView(ctx);
        rotateIcon = new ImageView(ctx);
        bgView = new ImageView(ctx);


        iconSize = DensityUtil.dpToPx(ctx, 22);

        viewWidth = DensityUtil.dpToPx(ctx, 500);
        viewHeight = DensityUtil.dpToPx(ctx, 500);


        scaleIcon.setImageResource(R.drawable.ic_scale);
        editIcon.setImageResource(R.drawable.ic_edit);
        rotateIcon.setImageResource(R.drawable.ic_rotate);
        deleteIcon.setImageResource(R.drawable.ic_close);
        bgView.setImageResource(0);


        // The tags are what findViewWithTag in scaleCallback relies on; the text view's tag is not
        // in iconTags, so it is never scaled or hidden by it.
        textView.setTag("text_iv");
        imageView.setTag("image_iv");

        // The icons are fixed 60 by 60 px squares in the corners: edit top-left, delete top-right,
        // rotate bottom-left and scale bottom-right.
        RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(viewWidth, viewHeight);

        RelativeLayout.LayoutParams rel_btn2 = new RelativeLayout.LayoutParams(60, 60);
        rel_btn2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rel_btn2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams rel_btn3 = new RelativeLayout.LayoutParams(60, 60);
        rel_btn3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rel_btn3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // A single params object serves both textView and imageView, so the margins set on the
        // image in the IMAGE/GIF case below also apply to the hidden text view.
        RelativeLayout.LayoutParams rel_btn6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rel_btn6.addRule(RelativeLayout.END_OF);

        RelativeLayout.LayoutParams rel_btn4 = new RelativeLayout.LayoutParams(60, 60);
        rel_btn4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rel_btn4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams borderViewRadius = new RelativeLayout.LayoutParams(60, 60);
        RelativeLayout.LayoutParams bgViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setLayoutParams(rel_btn);
        RelativeLayout.LayoutParams rel_btn5 = new RelativeLayout.LayoutParams(60, 60);
        rel_btn5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rel_btn5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setBackgroundResource(R.drawable.sticker_border);
        // Add order sets the drawing order: the background first, then border, text and image,
        // with the icons on top so they receive taps first.
        addView(bgView);
        bgView.setLayoutParams(bgViewLayoutParams);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(borderView);
        borderView.setLayoutParams(borderViewRadius);
        borderView.setTag("border_iv");
        textView.setLayoutParams(rel_btn6);
        addView(textView);
        addView(imageView);
        textView.setTextColor(textColor);
        textView.setTextSize(400);
        imageView.setLayoutParams(rel_btn6);
        textView.setGravity(Gravity.CENTER);
        textView.setLineSpacing(0.1f, 0.8f);
        textView.setMinTextSize(1);

        addView(editIcon);
        editIcon.setLayoutParams(rel_btn4);
        editIcon.setTag("edit_iv");
        editIcon.setLayoutParams(rel_btn4);
        editIcon.setTag("edit_iv");

        // TEXT opens the editor, IMAGE and GIF flip. The click handler is chosen once here from the
        // type given at construction.
        if (type.equals("TEXT")) {

            // TEXT opens the editor through the listener, and IMAGE or GIF toggle the flip; other
            // types get no edit action.
            editIcon.setOnClickListener(this::onEditClick);
        } else if (type.equals("IMAGE") || type.equals("GIF")) {
            editIcon.setOnClickListener(this::onFlipClick);
        }

        deleteIcon.setLayoutParams(rel_btn5);
        deleteIcon.setTag("delete_iv");
        addView(deleteIcon);
        deleteIcon.setOnClickListener(new DeleteClickListener());

        rotateIcon.setTag("rotate_iv");
        addView(rotateIcon);
        rotateIcon.setLayoutParams(rel_btn3);
        rotateIcon.setOnTouchListener(rotateListener);

        addView(scaleIcon);
        scaleIcon.setLayoutParams(rel_btn2);
        scaleIcon.setTag("scale_iv");
        scaleIcon.setOnTouchListener(scaleListener);
        initialRotation = getRotation();

        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.sticker_scale_anim);

        zoomOutAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.sticker_scale_zoom_out);

        zoomInAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.sticker_scale_zoom_in);
        // The gesture detector has to exist before enableTouch hands it to the new
        // StickerTouchListener.
        initGestureDetector();

        touchEnabled = enableTouch(true);
        int paddingAmount = DensityUtil.dpToPx(ctx, 11);
        // Uniform auto-sizing from 1 to 500 sp in steps of 1 fits the text to the text view's
        // bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.textView, 1, 500, 1, TypedValue.COMPLEX_UNIT_SP);
        renderScript = RenderScript.create(ctx);
        switch (type) {
            case "TEXT":
                imageView.setVisibility(GONE);
                // With the default empty fontName this keeps the current typeface. A type matching
                // neither case leaves both the text and image views visible.
                setTextFont(fontName);
                break;

            case "IMAGE":
            case "GIF":
                editIcon.setImageResource(R.drawable.ic_flip);
                textView.setVisibility(GONE);
                RelativeLayout.MarginLayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                marginLayoutParams.setMargins(paddingAmount, paddingAmount, paddingAmount, paddingAmount);
                imageView.setLayoutParams(marginLayoutParams);
                break;
        }

    }

    /**
     * Lets the scale handler and setCurve control the tagged children without looking them up
     * themselves.
     */
    private interface ScaleCallback {
        void setScale(float scale);

        void show();

        void hide();
    }

    /**
     * The rotate and scale icons report start, repeated progress and end in that order for each
     * drag. Delete, edit, load failure and double tap are single events.
     */
    public interface StickerListener {
        void onStickerDelete(View view);

        void onStickerTouch(View view);

        void onStickerMove(View view);

        void onStickerUp(View view);

        void onStickerEdit(View view);

        void onStickerLoadFailed(View view);

        void onStickerRotateStart(View view);

        void onStickerRotate(View view);

        void onStickerRotateEnd(View view);

        void onStickerScaleStart(View view);

        void onStickerScale(View view);

        void onStickerScaleEnd(View view);

        void onTextDoubleTap();
    }

}
