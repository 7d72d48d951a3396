package model;

/**
 * One picture from an asset-backed list in AppSettings (texture, blend image, effect thumbnail).
 * name is the asset file name; path is the Uri Glide and the editors load it from. A locked
 * item shows the ads marker and is unlocked by a rewarded ad.
 */
public class FilterItem {
    private final String name;
    private final String path;
    private boolean locked;

    public FilterItem(String name, String path, boolean locked) {
        this.name = name;
        this.path = path;
        this.locked = locked;
    }

    /** Asset file name. */
    public String getName() { return name; }

    /** Uri of the picture ("file:///android_asset/..."). */
    public String getPath() { return path; }
    /** Same as getPath (adapters' form). */
    public String path() { return path; }
    /** Same as getPath (texture panels' forms). */
    public String getImagePath() { return path; }
    public String getTexturePath() { return path; }
    public String getAssetPath() { return path; }
    public String getImage() { return path; }

    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    /** Same as isLocked: the adapters show the ads marker for it. */
    public boolean hasAds() { return locked; }
}
