/*
 * Wraps one object as a resource: the constructor passes it through w4.k_2.d, get() hands it back,
 * d() reports its runtime class and c() always reports 1.
 */
package app.resource;

public class SimpleResource<T> implements c4.c_2<T> {
    protected final T data;

    public SimpleResource(T data) {
        this.data = w4.k_2.d(data);
    }

    // Nothing to release for a wrapped object.
    @Override
    public void b() {
    }

    @Override
    public final int c() {
        return 1;
    }

    @Override
    public Class<T> d() {
        return (Class<T>) this.data.getClass();
    }

    @Override
    public final T get() {
        return this.data;
    }
}
