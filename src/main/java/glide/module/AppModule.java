/*
 * Default app module: applyOptions does nothing, and isEnabled returns true unless overridden.
 */
package glide.module;

import android.content.Context;

public abstract class AppModule extends BaseGlideModule {
    public void applyOptions(Context context, com.bumptech.glide.b_2 builder) {
    }

    public boolean isEnabled() {
        return true;
    }
}
