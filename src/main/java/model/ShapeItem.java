package model;

/**
 * One shape of AppSettings' shape list: name is the asset file, path the Uri of its thumbnail.
 * A locked shape is unlocked by a rewarded ad.
 */
public class ShapeItem {
    private final String name;
    private final String path;
    private boolean locked;

    public ShapeItem(String name, String path, boolean locked) {
        this.name = name;
        this.path = path;
        this.locked = locked;
    }

    /** Asset file name. */
    public String getName() { return name; }

    /** Uri of the thumbnail ("file:///android_asset/..."). */
    public String getPath() { return path; }
    /** Same as getPath (adapter's form). */
    public String path() { return path; }

    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    /** Same as isLocked: the adapter shows the ads marker for it. */
    public boolean hasAds() { return locked; }
}
