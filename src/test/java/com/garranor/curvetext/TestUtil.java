package com.garranor.curvetext;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;

/** Shared steps of the tests and the start command. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper's clock forward in 16 ms frames, giving background threads real time too. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (t % 160 == 0) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * For work on real background threads (GlobalScope, Dispatchers.IO/Default): runs the looper
     * and gives those threads real time until done holds or maxMillis of real time have passed.
     * A condition that can't be evaluated yet (e.g. the first element of a list still empty) is not met.
     */
    public static boolean waitUntil(java.util.function.BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!holds(done)) {
            if (System.currentTimeMillis() > end) return false;
            idle(16);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    private static boolean holds(java.util.function.BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** Robolectric leaves a new window invisible; the platform makes it visible when shown. */
    public static void showWindow(Activity activity) {
        try {
            ViewParent root = activity.getWindow().getDecorView().getParent();
            if (root == null) return;
            Method m = root.getClass().getDeclaredMethod("dispatchAppVisibility", boolean.class);
            m.setAccessible(true);
            m.invoke(root, true);
            idle(32);
        } catch (ReflectiveOperationException e) {
            // no ViewRootImpl: nothing to show
        }
    }

    /** The visible texts of a view tree, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /**
     * The host has no OpenGL, so a GPUImageView shows nothing: as the renderer's stand-in, the
     * picture it was given, unfiltered, becomes its background while the screenshot is drawn.
     */
    private static void showGpuImages(View view, boolean show) {
        if (view instanceof GPUImageView) {
            Bitmap picture = ReflectionHelpers.getField(((GPUImageView) view).getGPUImage(), "currentBitmap");
            if (picture != null) view.setBackground(show ? new BitmapDrawable(view.getResources(), picture) : null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) showGpuImages(group.getChildAt(i), show);
        }
    }

    /** Draws the activity's window into target/screenshots/NAME.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        showGpuImages(root, true);
        root.draw(new Canvas(bmp));
        showGpuImages(root, false);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return file;
    }

    /** The active network with or without internet (what AppSettings.isOnline reads). */
    public static void setOnline(android.content.Context context, boolean online) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** A finger tap (down, up) on the middle of a RecyclerView row, as the row's touch listeners see it. */
    public static void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /** The filter chain of the editor's GPU view once done accepts it (waits at most 5 s). */
    public static List<GPUImageFilter> chainWhen(Activity editor, Predicate<List<GPUImageFilter>> done) {
        GPUImageView gpu = editor.findViewById(R.id.imgv_gpuimageview);
        assertTrue(waitUntil(() -> gpu.getFilter() instanceof GPUImageFilterGroup
                && done.test(((GPUImageFilterGroup) gpu.getFilter()).getFilters()), 5000));
        return ((GPUImageFilterGroup) gpu.getFilter()).getFilters();
    }

    /** The visibility of the ads marker of grid cell i. */
    public static int badge(androidx.recyclerview.widget.RecyclerView grid, int i) {
        grid.scrollToPosition(i);
        idle(100);
        return grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtAdsFilter).getVisibility();
    }

    public static boolean has(List<GPUImageFilter> chain, Class<?> type) {
        for (GPUImageFilter f : chain) if (type.isInstance(f)) return true;
        return false;
    }

    public static AlertDialog latestDialog() {
        idle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
