/*
 * Base module whose registerComponents hook does nothing until a subclass overrides it.
 */
package glide.module;

import android.content.Context;

import w3.e_2;

public abstract class BaseGlideModule {
    public void registerComponents(Context context, com.bumptech.glide.a_2 registry, e_2 glide) {
    }
}
