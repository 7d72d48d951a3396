/*
 * Defines one d_2 entry, additional_video_csi with 1L, and a single-element array holding it.
 */
package ads2;

public final class CsiConstants {
    public static final o6.d_2 additionalVideoCsi = new o6.d_2("additional_video_csi", 1L);
    public static final o6.d_2[] csiSignals = new o6.d_2[]{CsiConstants.additionalVideoCsi};
}
