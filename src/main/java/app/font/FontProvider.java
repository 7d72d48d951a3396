/*
 * Resolves a styled Typeface for a font request, loading it from the app's assets when the request
 * carries none. getTypeface first checks a cache keyed by family and style. On a miss,
 * loadTypeface tries a per-family cache, then the request's own typeface, then the asset
 * fonts/<family><extension>, and applyStyle derives the bold or italic variant. The asset manager
 * comes from the callback's view context and stays null when the callback isn't a View.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import util.Logger;

import java.util.HashMap;
import java.util.Map;

import delegate.FontDelegate;
import model.FontKey;
import model.FontRequest;

public class FontProvider {
    private final AssetManager assets;
    private final Map<FontKey<String>, Typeface> typefaceByKey = new HashMap<>();
    private final Map<String, Typeface> typefaceByName = new HashMap<>();
    /**
     * Reused for every lookup to avoid an allocation; it changes on each call, so it must never be
     * stored in the map.
     */
    private final FontKey<String> cacheKey = new FontKey<>();
    private String extension = ".ttf";

    public FontProvider(Drawable.Callback callback, FontDelegate delegate) {
        AssetManager assetManager = null;
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
        } else {
            assetManager = ((View) callback).getContext().getAssets();
        }
        this.assets = assetManager;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    private Typeface loadTypeface(FontRequest request) {
        String fontFamily = request.getFamily();
        Typeface typeface = typefaceByName.get(fontFamily);
        if (typeface != null) {
            return typeface;
        }
        request.getStyle();
        request.getName();
        Typeface typeface1 = request.getTypeface();
        // A request's own typeface is returned here without entering the per-family cache; only
        // getTypeface caches its styled result.
        if (typeface1 != null) {
            return typeface1;
        }
        // E.g. family Roboto with the default extension gives fonts/Roboto.ttf.
        String path = "fonts/" + fontFamily + extension;
        Typeface typeface2 = Typeface.createFromAsset(this.assets, path);
        typefaceByName.put(fontFamily, typeface2);
        return typeface2;
    }

    /**
     * Style comes from substrings of the style name, so "Bold Italic" or "BoldItalic" both give
     * BOLD_ITALIC; a typeface already in that style is returned as is.
     */
    private Typeface applyStyle(Typeface typeface, String fontStyle) {
        boolean italic = fontStyle.contains("Italic");
        boolean bold = fontStyle.contains("Bold");
        int typefaceStyle;
        if (italic && bold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        } else {
            typefaceStyle = Typeface.NORMAL;
        }
        if (typeface.getStyle() == typefaceStyle) {
            return typeface;
        }
        return Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface(FontRequest request) {
        cacheKey.set(request.getFamily(), request.getStyle());
        Typeface cacheTypeface = typefaceByKey.get(cacheKey);
        if (cacheTypeface != null) {
            return cacheTypeface;
        }
        Typeface typeface = applyStyle(loadTypeface(request), request.getStyle());
        // A fresh key, since cacheKey changes on the next call.
        FontKey<String> key = new FontKey<>();
        key.set(request.getFamily(), request.getStyle());
        typefaceByKey.put(key, typeface);
        return  typeface;
    }

    public void setDelegate(FontDelegate delegate) {}
}
