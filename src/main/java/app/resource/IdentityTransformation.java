/*
 * A stateless transformation that returns the resource it is given untouched and writes nothing
 * into the MessageDigest; one shared instance serves every type parameter through an unchecked
 * cast in get().
 */
package app.resource;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements z3.l_2<T> {
    private static final z3.l_2<?> TRANSFORMATION = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static <T> IdentityTransformation<T> get() {
        return (IdentityTransformation<T>) TRANSFORMATION;
    }


    @Override
    public void a(MessageDigest messageDigest) {
    }


    // Returns the resource unchanged.
    @Override
    public c4.c_2<T> b(Context context, c4.c_2<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
