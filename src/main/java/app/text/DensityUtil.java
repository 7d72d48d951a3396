/*
 * Converts dp to whole pixels with the system display density, truncating toward zero; e.g. 10 dp
 * at density 2.75 gives 27 px. The context must be non-null.
 */
package app.text;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class DensityUtil {
    public static final DensityUtil instance = new DensityUtil();

    private DensityUtil() {}

    public static final int dpToPx(Context c, int dp) {
        Intrinsics.checkNotNullParameter(c, "c");
        c.getResources();
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }
}
