/*
 * Stand-in for the image cropper library, which is not served here: a view that shows an image
 * fitted inside it with a crop window over it (written for this project from its callers).
 *
 * The window starts over the whole image and is dragged by its corners, by its edges (when the
 * aspect ratio is free) or moved from inside; the parts of the image outside it are dimmed, and
 * rule-of-thirds guidelines show as setGuidelines asks. rotateImage and the flips turn the image
 * itself (the window follows it), and getCroppedImage returns the pixels under the window, cut from
 * the turned image. Rotations are by multiples of 90 degrees, as exact pixel moves.
 *
 * setImageUriAsync reads and decodes the image at once, on the calling thread, applying its EXIF
 * rotation and sampling it down to at most 2048 pixels a side.
 */
package com.aemerse.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * This stub extends View and draws the image and the window itself, whereas the library's
 * CropImageView is a FrameLayout that holds a separate image view and crop overlay, so layout or
 * child-view code written against the library does not carry over here.
 */
public class CropImageView extends View {
    /** When the rule-of-thirds lines show inside the crop window. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private static final String TAG = "CropImageView";
    private static final int MAX_DECODE_SIDE = 2048;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT = 2;
    private static final int DRAG_TOP = 3;
    private static final int DRAG_RIGHT = 4;
    private static final int DRAG_BOTTOM = 5;
    private static final int DRAG_TOP_LEFT = 6;
    private static final int DRAG_TOP_RIGHT = 7;
    private static final int DRAG_BOTTOM_LEFT = 8;
    private static final int DRAG_BOTTOM_RIGHT = 9;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    /** The image as loaded and turned by the rotations and flips since. */
    private Bitmap shown;
    /** The crop window, in pixels of the shown image. */
    private final RectF cropRect = new RectF();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private Guidelines guidelines = Guidelines.ON_TOUCH;

    private int dragMode = DRAG_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = getResources().getDisplayMetrics().density;
        dimPaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.argb(170, 255, 255, 255));
        borderPaint.setStrokeWidth(2 * dp);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        guidelinePaint.setStrokeWidth(dp);
        cornerPaint.setColor(Color.WHITE);
    }

    // ---- the image -------------------------------------------------------------------------

    /** Loads the image at uri (see the file header); on failure the view is left empty. */
    public void setImageUriAsync(Uri uri) {
        // The library loads the image in the background and the picture appears some time after
        // this call returns; here the picture is already set when the call returns, and a failure
        // is only logged, which leaves an empty view.
        Bitmap bitmap = null;
        try {
            bitmap = decode(getContext().getContentResolver(), uri);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot load " + uri, e);
        }
        setImageBitmap(bitmap);
    }

    /** Shows bitmap unturned, with the crop window over all of it (or null for no image). */
    public void setImageBitmap(Bitmap bitmap) {
        shown = bitmap;
        resetWindow();
        invalidate();
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in != null) {
                orientation = new ExifInterface(in).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
        } catch (IOException | RuntimeException e) {
            // No readable EXIF data: the image stands as stored.
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return turnQuarters(bitmap, 1);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return turnQuarters(bitmap, 2);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return turnQuarters(bitmap, 3);
            default:
                return bitmap;
        }
    }

    // ---- turning ---------------------------------------------------------------------------

    /** Turns the image clockwise by degrees, a multiple of 90 (negative: anticlockwise). */
    public void rotateImage(int degrees) {
        if (shown == null) {
            return;
        }
        int turn = ((degrees % 360) + 360) % 360;
        if (turn == 0) {
            return;
        }
        int quarters = turn / 90;
        float w = shown.getWidth();
        float h = shown.getHeight();
        RectF r = new RectF(cropRect);
        if (quarters == 1) {
            cropRect.set(h - r.bottom, r.left, h - r.top, r.right);
        } else if (quarters == 2) {
            cropRect.set(w - r.right, h - r.bottom, w - r.left, h - r.top);
        } else {
            cropRect.set(r.top, w - r.right, r.bottom, w - r.left);
        }
        shown = turnQuarters(shown, quarters);
        if (fixedAspectRatio) {
            fitAspectRatioInside(new RectF(cropRect));
        }
        invalidate();
    }

    /** Mirrors the image left to right. */
    public void flipImageHorizontally() {
        if (shown == null) {
            return;
        }
        float w = shown.getWidth();
        cropRect.set(w - cropRect.right, cropRect.top, w - cropRect.left, cropRect.bottom);
        shown = flip(shown, true);
        invalidate();
    }

    /** Mirrors the image top to bottom. */
    public void flipImageVertically() {
        if (shown == null) {
            return;
        }
        float h = shown.getHeight();
        cropRect.set(cropRect.left, h - cropRect.bottom, cropRect.right, h - cropRect.top);
        shown = flip(shown, false);
        invalidate();
    }

    private static Bitmap turnQuarters(Bitmap source, int quarters) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        int newWidth = quarters % 2 == 0 ? w : h;
        int newHeight = quarters % 2 == 0 ? h : w;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx;
                int ny;
                if (quarters == 1) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (quarters == 2) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                out[ny * newWidth + nx] = in[y * w + x];
            }
        }
        return Bitmap.createBitmap(out, newWidth, newHeight, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap flip(Bitmap source, boolean horizontally) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx = horizontally ? w - 1 - x : x;
                int ny = horizontally ? y : h - 1 - y;
                out[ny * w + nx] = in[y * w + x];
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    // ---- the crop window -------------------------------------------------------------------

    /** Locks the window to aspectRatioX:aspectRatioY and fits it, centred, to the image. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Aspect ratio values must be greater than 0");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    /** With true the window keeps the aspect ratio set last (1:1 unless set). */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        if (fixedAspectRatio) {
            resetWindow();
        }
        invalidate();
    }

    /** Frees the window's aspect ratio; the window stays where it is. */
    public void clearAspectRatio() {
        fixedAspectRatio = false;
        aspectRatioX = 1;
        aspectRatioY = 1;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines == null ? Guidelines.OFF : guidelines;
        invalidate();
    }

    /** The crop window in pixels of the turned image, or null when there is no image. */
    public Rect getCropRect() {
        // The library gives this rectangle in pixels of the original source image, scaling back up
        // by the sample size it loaded with and undoing the rotation; this stub gives it in pixels
        // of the downsampled, turned image. For example, after a 4000-pixel-wide image is sampled
        // by 2, a window over all of it reads 0 to 2000 here.
        if (shown == null) {
            return null;
        }
        int left = clamp(Math.round(cropRect.left), 0, shown.getWidth() - 1);
        int top = clamp(Math.round(cropRect.top), 0, shown.getHeight() - 1);
        int right = clamp(Math.round(cropRect.right), left + 1, shown.getWidth());
        int bottom = clamp(Math.round(cropRect.bottom), top + 1, shown.getHeight());
        return new Rect(left, top, right, bottom);
    }

    /** The pixels under the crop window, cut from the turned image; null when there is none. */
    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        if (rect == null) {
            return null;
        }
        int w = rect.width();
        int h = rect.height();
        int[] pixels = new int[w * h];
        shown.getPixels(pixels, 0, w, rect.left, rect.top, w, h);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The window over the whole image, or the largest centred one of the locked ratio. */
    private void resetWindow() {
        if (shown == null) {
            cropRect.setEmpty();
            return;
        }
        RectF whole = new RectF(0, 0, shown.getWidth(), shown.getHeight());
        if (fixedAspectRatio) {
            fitAspectRatioInside(whole);
        } else {
            cropRect.set(whole);
        }
    }

    /** Sets the window to the largest rectangle of the locked ratio centred in bounds. */
    private void fitAspectRatioInside(RectF bounds) {
        float ratio = (float) aspectRatioX / aspectRatioY;
        float w = bounds.width();
        float h = w / ratio;
        if (h > bounds.height()) {
            h = bounds.height();
            w = h * ratio;
        }
        cropRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2,
                bounds.centerX() + w / 2, bounds.centerY() + h / 2);
    }

    // ---- drawing ---------------------------------------------------------------------------

    /** How many view pixels one image pixel takes; the image is fitted inside the padding. */
    private float scale() {
        float availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(availableW / shown.getWidth(), availableH / shown.getHeight());
    }

    private float offsetX(float scale) {
        float availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (availableW - shown.getWidth() * scale) / 2;
    }

    private float offsetY(float scale) {
        float availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (availableH - shown.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        float ox = offsetX(scale);
        float oy = offsetY(scale);
        RectF image = new RectF(ox, oy, ox + shown.getWidth() * scale, oy + shown.getHeight() * scale);
        canvas.drawBitmap(shown, null, image, bitmapPaint);

        RectF crop = new RectF(ox + cropRect.left * scale, oy + cropRect.top * scale,
                ox + cropRect.right * scale, oy + cropRect.bottom * scale);
        canvas.drawRect(image.left, image.top, image.right, crop.top, dimPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dimPaint);

        if (guidelines == Guidelines.ON
                || (guidelines == Guidelines.ON_TOUCH && dragMode != DRAG_NONE)) {
            for (int i = 1; i <= 2; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, guidelinePaint);
                canvas.drawLine(crop.left, y, crop.right, y, guidelinePaint);
            }
        }
        canvas.drawRect(crop, borderPaint);
        float corner = 4 * dp;
        canvas.drawCircle(crop.left, crop.top, corner, cornerPaint);
        canvas.drawCircle(crop.right, crop.top, corner, cornerPaint);
        canvas.drawCircle(crop.left, crop.bottom, corner, cornerPaint);
        canvas.drawCircle(crop.right, crop.bottom, corner, cornerPaint);
    }

    // ---- touch -----------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shown == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        float scale = scale();
        // Touch positions in image pixels.
        float x = (event.getX() - offsetX(scale)) / scale;
        float y = (event.getY() - offsetY(scale)) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = dragModeAt(x, y, 24 * dp / scale);
                lastX = x;
                lastY = y;
                invalidate();
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != DRAG_NONE) {
                    dragTo(x, y);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragMode != DRAG_NONE) {
                    performClick();
                }
                dragMode = DRAG_NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int dragModeAt(float x, float y, float reach) {
        RectF r = cropRect;
        boolean nearLeft = Math.abs(x - r.left) <= reach;
        boolean nearRight = Math.abs(x - r.right) <= reach;
        boolean nearTop = Math.abs(y - r.top) <= reach;
        boolean nearBottom = Math.abs(y - r.bottom) <= reach;
        if (nearLeft && nearTop) {
            return DRAG_TOP_LEFT;
        }
        if (nearRight && nearTop) {
            return DRAG_TOP_RIGHT;
        }
        if (nearLeft && nearBottom) {
            return DRAG_BOTTOM_LEFT;
        }
        if (nearRight && nearBottom) {
            return DRAG_BOTTOM_RIGHT;
        }
        boolean withinX = x > r.left - reach && x < r.right + reach;
        boolean withinY = y > r.top - reach && y < r.bottom + reach;
        if (!fixedAspectRatio) {
            if (nearLeft && withinY) {
                return DRAG_LEFT;
            }
            if (nearRight && withinY) {
                return DRAG_RIGHT;
            }
            if (nearTop && withinX) {
                return DRAG_TOP;
            }
            if (nearBottom && withinX) {
                return DRAG_BOTTOM;
            }
        }
        return r.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    private void dragTo(float x, float y) {
        float imageW = shown.getWidth();
        float imageH = shown.getHeight();
        float minSide = 32 * dp / scale();
        float minW = Math.min(minSide, imageW);
        float minH = Math.min(minSide, imageH);
        RectF r = cropRect;
        switch (dragMode) {
            case DRAG_MOVE:
                r.offset(clamp(x - lastX, -r.left, imageW - r.right),
                        clamp(y - lastY, -r.top, imageH - r.bottom));
                break;
            case DRAG_LEFT:
                r.left = clamp(x, 0, r.right - minW);
                break;
            case DRAG_RIGHT:
                r.right = clamp(x, r.left + minW, imageW);
                break;
            case DRAG_TOP:
                r.top = clamp(y, 0, r.bottom - minH);
                break;
            case DRAG_BOTTOM:
                r.bottom = clamp(y, r.top + minH, imageH);
                break;
            default: {
                // A corner: the opposite corner stays put.
                boolean left = dragMode == DRAG_TOP_LEFT || dragMode == DRAG_BOTTOM_LEFT;
                boolean top = dragMode == DRAG_TOP_LEFT || dragMode == DRAG_TOP_RIGHT;
                float anchorX = left ? r.right : r.left;
                float anchorY = top ? r.bottom : r.top;
                float maxW = left ? anchorX : imageW - anchorX;
                float maxH = top ? anchorY : imageH - anchorY;
                float w = clamp(left ? anchorX - x : x - anchorX, minW, maxW);
                float h = clamp(top ? anchorY - y : y - anchorY, minH, maxH);
                if (fixedAspectRatio) {
                    float ratio = (float) aspectRatioX / aspectRatioY;
                    h = w / ratio;
                    if (h > maxH) {
                        h = maxH;
                        w = h * ratio;
                    }
                }
                r.left = left ? anchorX - w : anchorX;
                r.right = left ? anchorX : anchorX + w;
                r.top = top ? anchorY - h : anchorY;
                r.bottom = top ? anchorY : anchorY + h;
                break;
            }
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
