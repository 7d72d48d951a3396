package app.attrs;

import com.garranor.curvetext.R;

/**
 * Styleable attribute arrays read by the app's custom views.
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    /**
     * CurvedTextView's attributes: 0 shadowColor, 1 shadowDx, 2 shadowDy, 3 shadowRadius,
     * 4 outlineColor, 5 outlineSize.
     */
    public static final int[] curvedTextView = R.styleable.CurvedTextView;
}
