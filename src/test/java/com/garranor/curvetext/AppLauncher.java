/*
 * Drives the app as a scripted session: launch() starts the first activity, then runs act() for
 * each step, with a settle() after the launch and after every step. settle() advances the
 * main-looper clock while background pool threads are busy. A stack of Screen entries mirrors the
 * activity back stack. follow() pushes activities that the top one starts in the app's own
 * package, and keeps the newest intent aimed elsewhere in external for the pick step. It also pops
 * finished screens and hands their result to the caller. report() walks the top window's views and
 * prints SCREEN, TEXT, TOAST, FILTERS and SCREENSHOT lines. Steps find views through view() and
 * target(), and stroke() delivers their touches in window coordinates.
 */
package com.garranor.curvetext;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the platform would: the launcher activity from the merged manifest (or the
 * activity named by -Dapp.activity), lets the clock run until it settles (at least -Dapp.settle ms
 * of the app's clock, then until the work the app started on its background threads has landed),
 * follows every activity it starts (delivering results back to the caller when one finishes), and
 * for each screen reached prints its activity, visible texts, toasts, the filters handed to a GPU
 * photo view, and writes target/screenshots/NN-Name.png.
 * -Dapp.steps runs user actions in order, comma-separated (the README lists them). A finger acts
 * through the window as a device delivers touches: on the view with that id name that is shown.
 * Named so that surefire's default includes skip it; RunApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xxhdpi", shadows = ShadowGPUImageView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * One entry of the mirrored back stack: the controller that drives the activity, the request
     * code it was started with (-1 when no result is expected), and the intent that started it,
     * which is passed back along with its result.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Intent intent;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Intent intent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    /** A step that can't find what it acts on: reported, and the run goes on. */
    private static final class StepError extends RuntimeException {
        StepError(String reason) {
            super(reason);
        }
    }

    /**
     * The last element is the top screen. The first element is the launched screen, and follow()
     * never pops it.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * The newest start request aimed outside the app's package, kept for the pick step. A later
     * request overwrites it, so only the newest one can be answered.
     */
    private ShadowActivity.IntentForResult external;
    /**
     * Counts reports, so screenshot names sort in the order they were taken: 01-, 02-, and so on.
     */
    private int shots;
    /**
     * Index into the application's list of shown toasts, up to which toasts have already been
     * printed; each toast is printed in one report only.
     */
    private int toastsReported;

    @Test
    public void launch() throws Exception {
        Intent intent;
        // An empty property means the manifest's launcher activity. Otherwise the value is a class
        // name, which is resolved in the application's package.
        String activity = System.getProperty("app.activity", "");
        if (activity.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
        }
        // -1 marks the first screen as not expecting a result.
        start(intent, -1);
        settle(Long.getLong("app.settle", 6000));
        // Splitting an empty property gives a single empty string, which the emptiness check
        // skips, so no steps run.
        for (String step : System.getProperty("app.steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("STEP " + step);
            try {
                // Only a StepError is caught. Any other exception, such as the one for an unknown
                // step, ends the test.
                act(step);
            } catch (StepError e) {
                System.out.println("STEP-ERROR " + step + " " + e.getMessage());
            }
            // Each step gets a full settle of its own, so its effect is reported as a new screen.
            settle(Long.getLong("app.settle", 6000));
        }
    }

    private void start(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create and resume, and makes it
        // visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Screen(controller, requestCode, intent));
        TestUtil.showWindow(controller.get());
        System.out.println("LAUNCHED " + cls.getName());
    }

    /**
     * Throws on an empty stack. follow() checks that the stack is not empty before it calls this
     * in its loop.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Runs the clock for at least millis, following new activities and finished ones, and on until
     * the work the app started on background threads has landed (real time for them, at most
     * -Dapp.settleCap ms), then reports the top screen.
     */
    private void settle(long millis) throws Exception {
        // A wall-clock deadline for waiting on busy workers. It is separate from t, which counts
        // time on the app's clock.
        long cap = System.currentTimeMillis() + Long.getLong("app.settleCap", 180000);
        int quiet = 0;
        // Runs until the minimum time has passed and three idle rounds in a row have been seen.
        // Example: with millis 6000 and no workers, each round adds 200 ms, so 30 rounds run and
        // the quiet count is already well past 3.
        for (long t = 0; t < millis || quiet < 3; ) {
            Thread worker = busyWorker();
            boolean busy = worker != null;
            // While a worker runs, the clock moves in 16 ms frames and the thread sleeps 20 ms of
            // real time, giving the worker time to post its result. Idle rounds use 200 ms steps.
            TestUtil.idle(busy ? 16 : 200);
            t += busy ? 16 : 200;
            if (busy) Thread.sleep(20);
            // When the last screen has finished, settle returns without a report.
            if (!follow()) return;
            // Any busy round resets the count, so three idle rounds must follow the last busy one.
            quiet = busy ? 0 : quiet + 1;
            // The cap ends the wait only while a worker is still busy. The printed stack shows
            // where that worker is.
            if (busy && System.currentTimeMillis() > cap) {
                System.out.println("SETTLE-CAP still running on " + worker + " " + java.util.Arrays.toString(worker.getStackTrace()));
                break;
            }
        }
        report();
    }

    /**
     * A worker thread of a pool (coroutine dispatchers, executors) that is running a task (not
     * waiting, as a library's housekeeping task does for good), or null.
     */
    private static Thread busyWorker() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            // Skips the calling thread and every thread that is waiting or sleeping.
            if (e.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) continue;
            boolean poolTask = false;
            // Frames run from the innermost call outward. A getTask frame met before runWorker
            // means the worker is only fetching its next task, so the scan of that thread stops
            // with poolTask still false.
            for (StackTraceElement f : e.getValue()) {
                String frame = f.getClassName() + "." + f.getMethodName();
                if (frame.equals("java.util.concurrent.ThreadPoolExecutor.getTask")) break;
                if (frame.equals("java.util.concurrent.ThreadPoolExecutor.runWorker")
                        || frame.equals("kotlinx.coroutines.scheduling.CoroutineScheduler$Worker.executeTask")) {
                    poolTask = true;
                }
            }
            // Returns the first busy worker found. The order of the map is unspecified, so which
            // thread gets reported can vary.
            if (poolTask) return e.getKey();
        }
        return null;
    }

    /** False when the last screen has finished. */
    private boolean follow() throws Exception {
        // Repeats until a pass changes nothing, so a chain of starts and finishes within one
        // settle round is followed all the way.
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            // Only explicit intents into the app's own package become new screens. The current top
            // is reported first, so its state just before it is left is captured.
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(top().getPackageName())) {
                report();
                start(next.intent, next.requestCode);
                changed = true;
            } else if (next != null) {
                System.out.println("EXTERNAL " + next.intent.getAction() + " " + next.intent.getData());
                external = next;
            }
            // A finished screen that is not the root is torn down and popped before its caller
            // becomes the top.
            if (top().isFinishing() && stack.size() > 1) {
                Screen done = stack.remove(stack.size() - 1);
                ShadowActivity doneShadow = shadowOf(done.controller.get());
                done.controller.pause().stop().destroy();
                Activity caller = top();
                // Only a screen started for a result hands its result code and data, with its
                // original intent, back to the caller.
                if (done.requestCode >= 0) {
                    shadowOf(caller).receiveResult(done.intent, doneShadow.getResultCode(), doneShadow.getResultIntent());
                }
                System.out.println("FINISHED " + done.controller.get().getClass().getName() + " -> " + caller.getClass().getName());
                changed = true;
            } else if (top().isFinishing()) {
                System.out.println("FINISHED " + top().getClass().getName() + " (last screen)");
                return false;
            }
        }
        return true;
    }

    private void report() throws Exception {
        Activity a = top();
        List<String> texts = new ArrayList<>();
        // Texts from the activity window come first, then those from the dialog showing over it.
        TestUtil.texts(a.getWindow().getDecorView(), texts);
        Dialog dialog = dialog(a);
        if (dialog != null) TestUtil.texts(dialog.getWindow().getDecorView(), texts);
        // Example: the third report on an activity whose simple name is Main gives 03-Main.
        String name = String.format(java.util.Locale.ROOT, "%02d-%s", ++shots, a.getClass().getSimpleName());
        System.out.println("SCREEN " + a.getClass().getName());
        System.out.println("TEXT " + String.join(" | ", texts));
        List<Toast> toasts = shadowOf(a.getApplication()).getShownToasts();
        // Prints only the toasts shown since the previous report.
        for (; toastsReported < toasts.size(); toastsReported++) {
            // The toast's text is read from the shadow's field named text.
            String text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsReported)), "text");
            System.out.println("TOAST " + text);
        }
        // Each GPU photo view that is shown prints its whole filter chain on one line.
        for (View v : views(a.getWindow().getDecorView(), v -> v instanceof GPUImageView && v.isShown())) {
            System.out.println("FILTERS " + filters(((GPUImageView) v).getFilter()));
        }
        System.out.println("SCREENSHOT " + TestUtil.screenshot(a, name).getAbsolutePath());
    }

    /** The filters of a chain, each with its class's simple name and its settings. */
    private static String filters(GPUImageFilter filter) {
        // Groups are flattened recursively, so nested groups print as one ' | '-joined list of
        // their leaf filters.
        if (filter instanceof GPUImageFilterGroup) {
            List<String> parts = new ArrayList<>();
            for (GPUImageFilter f : ((GPUImageFilterGroup) filter).getFilters()) parts.add(filters(f));
            return String.join(" | ", parts);
        }
        // A null filter prints as none. Its field loop then starts at GPUImageFilter and runs zero
        // times.
        StringBuilder out = new StringBuilder(filter == null ? "none" : filter.getClass().getSimpleName());
        // Walks up from the filter's class to GPUImageFilter, not including it, so only fields
        // that subclasses add are listed.
        for (Class<?> c = filter == null ? GPUImageFilter.class : filter.getClass(); c != GPUImageFilter.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Skips static fields and fields whose names mark GL locations, attributes,
                // uniforms, textures or buffers, which leaves the settings.
                if (Modifier.isStatic(f.getModifiers()) || f.getName().matches(".*(Location|Attribute|Uniform|Texture|Buffer).*")) continue;
                Object value = ReflectionHelpers.getField(filter, f.getName());
                // A bitmap prints as its size and mean colour. Field types other than the four
                // handled here print nothing.
                if (value instanceof Bitmap) {
                    Bitmap b = (Bitmap) value;
                    out.append(' ').append(f.getName()).append('=').append(b.getWidth()).append('x').append(b.getHeight())
                            .append(String.format(java.util.Locale.ROOT, " average=#%06X", average(b)));
                } else if (value instanceof Number || value instanceof Boolean) {
                    out.append(' ').append(f.getName()).append('=').append(value);
                } else if (value instanceof float[]) {
                    out.append(' ').append(f.getName()).append('=').append(java.util.Arrays.toString((float[]) value));
                } else if (value instanceof PointF) {
                    out.append(' ').append(f.getName()).append('=').append(((PointF) value).x).append('/').append(((PointF) value).y);
                }
            }
        }
        return out.toString();
    }

    /** The mean colour of a picture (RGB), which tells one picture from another. */
    private static int average(Bitmap b) {
        // Holds one int per pixel, so width times height must fit in an int.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        long r = 0, g = 0, bl = 0;
        for (int c : px) {
            r += Color.red(c);
            g += Color.green(c);
            bl += Color.blue(c);
        }
        // The max() avoids division by zero on an empty bitmap. Example: one pure red and one pure
        // blue pixel give sums 255, 0, 255, divided by 2 gives #7F007F.
        int n = Math.max(1, px.length);
        // The mask drops the alpha byte, so %06X prints exactly six hex digits.
        return Color.rgb((int) (r / n), (int) (g / n), (int) (bl / n)) & 0xFFFFFF;
    }

    private void act(String step) {
        Activity a = top();
        // The argument is everything after the first colon. kv splits it once at '=', so
        // 'type:name=a+b' gives ["name", "a+b"]. Steps that read kv[1] need the '=' part.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String[] kv = arg.split("=", 2);
        if (step.equals("back")) {
            a.onBackPressed();
        } else if (step.startsWith("start:")) {
            // The top screen starts the activity, and follow() picks it up during the next settle.
            a.startActivity(new Intent().setComponent(new ComponentName(a, arg)));
        } else if (step.startsWith("swipe:")) {
            View v = view(a, arg);
            float w = v.getWidth(), h = v.getHeight();
            // Eleven points from 10% to 90% of the width, 8% apart, rising on a half sine from
            // mid-height to 75% and back down. Example: i=5 gives x=0.5w and y=0.75h.
            float[] xs = new float[11], ys = new float[11];
            for (int i = 0; i <= 10; i++) {
                xs[i] = w * (0.1f + 0.08f * i);
                ys[i] = h * (0.5f + 0.25f * (float) Math.sin(Math.PI * i / 10));
            }
            stroke(v, xs, ys, 0);
        } else if (step.startsWith("swipeleft:")) {
            View v = view(a, arg);
            // Six points right to left at mid-height, at 90%, 74%, 58%, 42%, 26% and 10% of the
            // width.
            float[] xs = new float[6], ys = new float[6];
            for (int i = 0; i <= 5; i++) {
                xs[i] = v.getWidth() * (0.9f - 0.16f * i);
                ys[i] = v.getHeight() * 0.5f;
            }
            stroke(v, xs, ys, 0);
        } else if (step.equals("grant")) {
            // Grants every permission of the last request and answers it with zeros, which equal
            // PERMISSION_GRANTED.
            String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
            shadowOf(a.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, granted);
        } else if (step.equals("pick")) {
            if (external == null) throw new StepError("no other app was asked for a photo");
            // Answers the recorded external request with RESULT_OK and a file URI for a generated
            // photo.
            shadowOf(a).receiveResult(external.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(a))));
        } else if (step.equals("online") || step.equals("offline")) {
            TestUtil.setOnline(a, step.equals("online"));
        } else if (step.startsWith("wait:")) {
            // Advances the clock by the given number of milliseconds, without following screens;
            // the settle after the step does that.
            TestUtil.idle(Long.parseLong(arg));
        } else if (step.startsWith("click:")) {
            view(a, arg).performClick();
        } else if (step.startsWith("type:")) {
            ((EditText) view(a, kv[0])).setText(kv[1].replace('+', ' '));
        } else if (step.startsWith("item:")) {
            // kv[1] is the adapter position. The row is scrolled into view and tapped at its
            // centre.
            View row = item(view(a, kv[0]), Integer.parseInt(kv[1]));
            tap(row, 0.5f, 0.5f);
        } else if (step.startsWith("tap:")) {
            // The optional '=FX/FY' gives the tap point as fractions of the view's width and
            // height. The default is the centre.
            float[] at = kv.length > 1 ? pair(kv[1]) : new float[]{0.5f, 0.5f};
            tap(target(a, kv[0]), at[0], at[1]);
        } else if (step.startsWith("drag:") || step.startsWith("longdrag:")) {
            View v = target(a, kv[0]);
            float[] by = pair(kv[1]);
            float[] xs = new float[11], ys = new float[11];
            for (int i = 0; i <= 10; i++) {
                // The pair is an offset in pixels from the centre, covered in ten equal moves.
                // Example: 100/0 moves right 10 px at a time, ending 100 px right of the centre.
                xs[i] = v.getWidth() / 2f + by[0] * i / 10;
                ys[i] = v.getHeight() / 2f + by[1] * i / 10;
            }
            // A longdrag holds the finger still for the long-press timeout plus 100 ms before the
            // first move.
            stroke(v, xs, ys, step.startsWith("long") ? ViewConfiguration.getLongPressTimeout() + 100 : 0);
        } else if (step.startsWith("seek:")) {
            seek((SeekBar) view(a, kv[0]), Integer.parseInt(kv[1]));
        } else if (step.startsWith("check:")) {
            Dialog d = dialog(a);
            // Takes the first list found in the showing dialog, such as the list of a choice
            // dialog. kv is not used; the whole argument is the position.
            View list = d == null ? null : first(d.getWindow().getDecorView(), v -> v instanceof AbsListView);
            if (list == null) throw new StepError("no list in a showing dialog");
            tap(item(list, Integer.parseInt(arg)), 0.5f, 0.5f);
        } else if (step.startsWith("dialog:")) {
            Dialog d = dialog(a);
            if (d == null) throw new StepError("no dialog is showing");
            // A step ending in yes presses the positive button, and any other ending presses the
            // negative one.
            int which = step.endsWith("yes") ? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE;
            if (d instanceof AlertDialog) ((AlertDialog) d).getButton(which).performClick();
            else ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            // Not a StepError, so an unknown step ends the run instead of being reported.
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** "FX/FY" or "DX/DY" as two numbers. */
    private static float[] pair(String text) {
        // Splits once at '/'. Example: '0.2/0.8' gives [0.2, 0.8].
        String[] xy = text.split("/", 2);
        return new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
    }

    /** The dialog showing over the activity (one left by a screen that has gone is not on screen). */
    private static Dialog dialog(Activity a) {
        // Only the most recent dialog is considered.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        android.content.Context owner = d.getContext();
        // Unwraps context wrappers, such as a themed context, until it reaches an Activity or a
        // context that is not a wrapper, so the dialog can be matched to the activity that owns
        // it.
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner == a ? d : null;
    }

    /** Where (x, y) of the view lies in its window, through every parent's position and transformation. */
    private static float[] inWindow(View v, float x, float y) {
        Matrix m = new Matrix();
        // The matrix adds every parent's position, scroll and transform, so a view that is
        // scrolled, translated or scaled still maps to the right window point.
        v.transformMatrixToGlobal(m);
        float[] point = {x, y};
        m.mapPoints(point);
        return point;
    }

    /**
     * A finger on the window that holds the view: down, moves through the points, up. The points are
     * where the view is when the finger comes down (it may move under the finger).
     */
    private static void stroke(View v, float[] xs, float[] ys, long holdMillis) {
        View window = v.getRootView();
        float[][] p = new float[xs.length][];
        // All points are mapped before the finger comes down, so movement of the view during the
        // stroke does not shift the later points.
        for (int i = 0; i < xs.length; i++) p[i] = inWindow(v, xs[i], ys[i]);
        // Every event of the stroke shares this down time, as the events of one gesture do.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p[0][0], p[0][1], 0));
        // A hold time keeps the finger down without moving. Otherwise one 16 ms frame passes
        // before the first move.
        TestUtil.idle(holdMillis > 0 ? holdMillis : 16);
        for (int i = 1; i < xs.length; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, p[i][0], p[i][1], 0));
            // One frame between moves lets the app handle each move before the next arrives.
            TestUtil.idle(16);
        }
        float[] last = p[xs.length - 1];
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    private static void tap(View v, float fx, float fy) {
        // Converts the fractions to pixels. A single point makes stroke() send only the down and
        // up events.
        float x = v.getWidth() * fx, y = v.getHeight() * fy;
        stroke(v, new float[]{x}, new float[]{y}, 0);
    }

    /** The finger slides the bar's thumb from where it is to progress. */
    private static void seek(SeekBar bar, int progress) {
        int range = bar.getMax() - bar.getMin();
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float[] xs = new float[11], ys = new float[11];
        for (int i = 0; i <= 10; i++) {
            // Eleven points go from the current progress to the target. Each value is mapped to
            // the track between the paddings, and mirrored when the layout is right-to-left.
            // Example: min 0, max 100, progress 20 moving to 70, track 300 px, left padding 10:
            // i=5 gives value 45 and x = 10 + 300 × 0.45 = 145.
            float value = bar.getProgress() + (progress - bar.getProgress()) * i / 10f;
            float scale = (value - bar.getMin()) / range;
            if (bar.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) scale = 1 - scale;
            xs[i] = bar.getPaddingLeft() + width * scale;
            ys[i] = bar.getHeight() / 2f;
        }
        stroke(bar, xs, ys, 0);
    }

    /** Row or cell n of a list, scrolled into view; child n of another view group. */
    private static View item(View list, int n) {
        View row = null;
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(n);
            // Idling lets the scroll's layout run, so the view holder for that position exists
            // when it is looked up.
            TestUtil.idle(100);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            row = holder == null ? null : holder.itemView;
        } else if (list instanceof AdapterView) {
            ((AdapterView<?>) list).setSelection(n);
            TestUtil.idle(100);
            // getChildAt counts only visible children, so the position is taken relative to the
            // first visible one. Example: position 12 with 10 first visible is child 2.
            row = ((AdapterView<?>) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition());
        } else if (list instanceof ViewGroup) {
            // For other view groups, n is simply the index of the child.
            row = ((ViewGroup) list).getChildAt(n);
        }
        if (row == null) throw new StepError("no item " + n);
        return row;
    }

    /** ID, ID#N (item N of it) and ID#N@NAME / ID@NAME (the view with that id name or tag inside). */
    private static View target(Activity a, String spec) {
        // Example: 'list#3@title' finds list, takes its item 3, and then takes the view inside
        // that item whose id name or tag is title.
        String[] at = spec.split("@", 2);
        String[] hash = at[0].split("#", 2);
        View v = view(a, hash[0]);
        if (hash.length > 1) v = item(v, Integer.parseInt(hash[1]));
        if (at.length > 1) {
            // An id name that does not exist gives 0, and the tag lookup is used instead.
            int id = a.getResources().getIdentifier(at[1], "id", a.getPackageName());
            View inner = id != 0 ? v.findViewById(id) : null;
            v = inner != null ? inner : v.findViewWithTag(at[1]);
            // Only the inner view is checked for being shown here; view() has already checked the
            // outer one.
            if (v == null || !v.isShown()) throw new StepError("no shown view " + at[1] + " in " + at[0]);
        }
        return v;
    }

    /** The shown view with that id name: in the showing dialog first, else on the screen. */
    private static View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = dialog(a);
        List<View> found = new ArrayList<>();
        // Matches in the dialog are tried before those in the activity, so a dialog's view wins
        // over a view with the same id behind it.
        if (id != 0 && d != null) found.addAll(views(d.getWindow().getDecorView(), v -> v.getId() == id));
        if (id != 0) found.addAll(views(a.getWindow().getDecorView(), v -> v.getId() == id));
        for (View v : found) {
            // The view must be shown and have some area visible on screen. The first match that
            // qualifies wins.
            if (v.isShown() && v.getGlobalVisibleRect(new Rect())) return v;
        }
        // An id name that does not exist gives id 0, so nothing is found and this error is thrown.
        throw new StepError("no shown view " + idName + " on " + a.getClass().getSimpleName());
    }

    private static View first(View root, Predicate<View> test) {
        List<View> all = views(root, test);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Depth-first with each parent before its children, so first() returns the outermost match,
     * taken in child order.
     */
    private static List<View> views(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        if (test.test(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), test));
        }
        return out;
    }

    /** A 600x400 photo-like picture: a colour gradient with a few shapes. */
    private static File photo(Activity a) {
        // A fixed picture, so every pick gets the same pixels: a diagonal gradient between two
        // fixed colours, with a green circle drawn on top.
        Bitmap bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 600, 400, Color.rgb(30, 90, 160), Color.rgb(250, 200, 90), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 600, 400, paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(40, 120, 60));
        canvas.drawCircle(180, 260, 90, paint);
        // Written as picked.png in the activity's cache directory, replacing the file from any
        // earlier pick.
        File file = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            // I/O errors become unchecked, so they end the run instead of being reported as a step
            // error.
            throw new IllegalStateException(e);
        }
        return file;
    }
}
