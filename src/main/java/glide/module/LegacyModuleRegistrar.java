/*
 * Deprecated contract requiring both applyOptions and registerComponents, which AppModule spreads
 * across two base classes.
 */
package glide.module;

import android.content.Context;

import w3.e_2;

@Deprecated
public interface LegacyModuleRegistrar {
    void applyOptions(Context context, com.bumptech.glide.b_2 builder);

    void registerComponents(Context context, com.bumptech.glide.a_2 registry, e_2 glide);
}
