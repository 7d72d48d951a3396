package model;

/**
 * One font of AppSettings' font list: fontName is the file in assets/fonts, path the asset path
 * ("fonts/<fontName>") that FontHelper.getTypeface opens. A locked font is unlocked by a
 * rewarded ad.
 */
public class FontItem {
    private final String fontName;
    private final String path;
    private boolean locked;

    public FontItem(String fontName, String path, boolean locked) {
        this.fontName = fontName;
        this.path = path;
        this.locked = locked;
    }

    /** File name in assets/fonts. */
    public String getFontName() { return fontName; }
    /** Same as getFontName (adapters' forms). */
    public String fileName() { return fontName; }
    public String getName() { return fontName; }

    /** Asset path, "fonts/<fontName>". */
    public String getPath() { return path; }

    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    /** Same as isLocked: the font list shows the premium badge for it. */
    public boolean isPremium() { return locked; }
}
