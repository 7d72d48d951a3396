/*
 * Holds a single public integer constant named styleId.
 */
package app.res;

public final class ResIds {
    public static final int styleId = 2131886111;
}
