package model;

/**
 * One shape of AppSettings' shape list: name is the asset file, path the Uri of its thumbnail.
 * A locked shape is unlocked by a rewarded ad.
 */
public class ShapeItem extends FilterItem {
    public ShapeItem(String name, String path, boolean locked) {
        super(name, path, locked);
    }
}
