package com.garranor.curvetext.Utils;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.shimmer.Shimmer;

/**
 * The library's shimmer layout with setDuration, which rebuilds the shimmer from the layout's
 * attributes with the given duration in milliseconds.
 */
public class ShimmerFrameLayout extends com.facebook.shimmer.ShimmerFrameLayout {
    private final AttributeSet attrs;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
    }

    public void setDuration(int duration) {
        setShimmer(new Shimmer.AlphaHighlightBuilder().consumeAttributes(getContext(), attrs)
                .setDuration(duration).build());
    }
}
